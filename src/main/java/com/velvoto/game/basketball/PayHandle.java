/*
 * Turns a PayMessage into a signed payment request, starts the SDK payment on Basketball.mThis,
 * and reports each outcome with its order number to native code through nativePayFinish. Result
 * code 1001 gives 1 when no signature comes back, 2 when appkey verifies it and 3 when it does
 * not. Result code 1003 gives 4, and any other code gives 5.
 */
package com.velvoto.game.basketball;

import android.util.Log;

import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.ifmgr.SDKApi;
import com.fentenix.mpay.tools.PayRequest;
import com.velvoto.game.basketball.msg.PayMessage;

public class PayHandle {
    public static String appid = "YOUR_APP_ID";
    /**
     * Used both to sign the outgoing request and to verify the signature returned in the callback,
     * so both must use the same key.
     */
    public static String appkey = "YOUR_APP_KEY";
    
    public PayHandle()
    {
    	return;
    }
    
    public void handle(PayMessage pMsg)
    {
    	// The product id is offset by 2 from the message type, so Type 1 buys ware 3; the price is
    	// always 60.
    	int waresid = 2 + pMsg.Type;
    	
    	startPay(waresid,60,pMsg.OrderNo,pMsg.PayCallbackUrl);
    }
    
    public void startPay(int waresid,int price,final String pOrderNo,final String pPayCallbackUrl)
    {
	PayRequest pay = new PayRequest();
	pay.addParam("notifyurl", pPayCallbackUrl);//回调地址
	pay.addParam("appid", appid);//应用id
	pay.addParam("waresid", waresid);//商品id
	pay.addParam("quantity", 1);//数量
	pay.addParam("exorderno", pOrderNo);//订单号
	pay.addParam("price", price);//价格
	pay.addParam("cpprivateinfo",  "");//角色信息 适用于支付成功提交通知
	// Signs only the parameters added so far, so every addParam must come before this call.
	String signStr = pay.genSignedUrlParamString(appkey);
	// Requires Basketball.mThis to be set, since it is the activity passed to the payment SDK.
	SDKApi.startPay(Basketball.mThis, signStr, new IPayResultCallback(){
	    @Override
	    public void onPayResult(int resultCode,String signvalue,String resultInfo)
	    {
	    	Log.d("resultInfo","resultInfo:" + resultInfo);
		   if (1001 == resultCode) 
		  {
			Log.d("xx","signvalue = " + signvalue);
			// A missing signature is reported as result 1 without any verification.
			if (signvalue == null) 
		      {
				Log.d("xx", "1.signValue is null ");
				nativePayFinish(1,pOrderNo);
		      }
			else
			{
			  Log.e("yyy",signvalue+" ");//获取到的签名字符串  接入方用 判断签名是否通过
              //验证返回是否合法
              boolean flag = PayRequest.isLegalSign(signvalue, appkey);
              if(flag){
            	//islegalsign 返回是否合法
                  Log.d("payexample", "2.islegalsign: true");
                  nativePayFinish(2,pOrderNo);
              }else{
            	  Log.d("fang", "return cancel");
            	  nativePayFinish(3,pOrderNo);
              }
		      }
		    }
		   else if (1003 == resultCode)
		   {
			   Log.d("fang", "return cancel");
			   nativePayFinish(4,pOrderNo);
		   } 
		   else
		  {
			  Log.d("fang", "return Error");
			   nativePayFinish(5,pOrderNo);
		  }
	    }
	});



    }
    private static native void nativePayFinish(final int pay_result, final String pOrderNo);
}
