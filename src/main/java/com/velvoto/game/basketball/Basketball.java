/*
 * A Cocos2d-x activity whose static methods are the entry points the native "basketball" library
 * calls. Most of them wrap their arguments in a Message with a what code from 3 to 10 and send it
 * to the inherited mHandler. They need onCreate to have stored mThis first. onCreate reads the
 * channel from the manifest to choose a PlatformInfo and schedules a one-shot task for three
 * seconds later. connectTest runs a single background HTTP probe whose status callers read by
 * calling it again. onKeyDown intercepts back, volume and all keys while an APK download runs.
 */
package com.velvoto.game.basketball;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.velvoto.game.basketball.msg.ClipboardMessage;
import com.velvoto.game.basketball.msg.DelFileMessage;
import com.velvoto.game.basketball.msg.PayMessage;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHandler;

public class Basketball extends Cocos2dxActivity
{
  

  /**
   * Holds 200 until parseVersionCode runs, and falls back to 200 whenever parsing fails.
   */
  public static int versionCode = 200;
  /**
   * Matches the fallback branch in parseVersionCode, so the value is the same whether or not
   * parsing has run.
   */
  public static PlatformInfo sPlatformInfo = new PlatformInfo(0,"cyAd");

  /**
   * Assigned in onCreate. Every static helper below dereferences it, so calling one before
   * onCreate throws a NullPointerException.
   */
  public static Basketball mThis;
  /**
   * setBackKeyDown sets these two together, and mCanBackDown only turns false there. So onKeyDown
   * reads mBackDownMsg only after it has been assigned.
   */
  public static boolean mCanBackDown;
  public static String mBackDownMsg;
  /**
   * Shared between the caller of connectTest and the probe thread; it returns to 0 only when
   * connectTest gets an empty url.
   */
  private static int mConnectStatus; 
  
  static
  {
    // Runs during class initialization, so the native library is loaded before any Basketball
    // instance exists.
    System.loadLibrary("basketball");
  }
  
  
  
  public static void show(Context paramContext)
  {
    paramContext.startActivity(new Intent(paramContext, Basketball.class));
  }
  
  
  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //不自动锁屏
    this.getSystemService(AUDIO_SERVICE);
    mThis = this;
    mCanBackDown = true;
    mConnectStatus = 0;
    
    parseVersionCode();

    Timer timer = new Timer();
    // Runs the task once, on the Timer's own thread, three seconds after creation.
    timer.schedule(task, 3000);
  }
  
  private void parseVersionCode()
  {
      // Starts from the default so that any failure below leaves 200.
      int tempVersionCode = 200;
      
      try {
          ApplicationInfo info = this.getPackageManager().getApplicationInfo(
		           this.getPackageName(), PackageManager.GET_META_DATA);
		   String umChannelValue = info.metaData.getString("UMENG_CHANNEL");
		   // Drops the first two characters and parses the rest. For example, a channel of "ab202"
		   // gives 202. A missing metaData bundle or key, a value shorter than two characters, or
		   // non-digits all throw and land in the catch.
		   tempVersionCode = Integer.parseInt(umChannelValue.substring(2));
      } catch (Exception ex) {
          tempVersionCode = 200;
      }

      versionCode = tempVersionCode;

      // Only 202 and 203 give distinct platforms; 200, 201 and every other code get the same
      // PlatformInfo.
      if(versionCode == 201)
    	  sPlatformInfo = new PlatformInfo(0,"cyAd");
      else if(versionCode == 202)
    	  sPlatformInfo = new PlatformInfo(1,"cyAd91");
      else if(versionCode == 203)
    	  sPlatformInfo = new PlatformInfo(3,"LQ203");
      else
    	  sPlatformInfo = new PlatformInfo(0,"cyAd");

      Log.d("versionCode","versionCode:" + versionCode + ",platform:" + sPlatformInfo.toString());
  }

  public static String getChannelCode()
  {
	  // Joins PlatformInfo.toString() and the version with an underscore, for example X_202 when
	  // toString gives X.
	  return sPlatformInfo.toString() + "_" + versionCode;
  }
  
  public static String getLogPrintTag()
  {
	  return "1";
  }

  private void checkNetworkInfo()
  {
	  ConnectivityManager conMan = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	  NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	  // Wi-Fi is checked first; mobile is looked at only when Wi-Fi is absent or not connected.
	  // Both lookups may return null, which counts as not connected.
	  if(wifiInfo != null && wifiInfo.getState() == State.CONNECTED){
		  Utils.showPop(this, "正在使用WIFI网络");
	  }else{
	 	 NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	 	 if(mobileInfo != null && mobileInfo.getState() == State.CONNECTED){//使用3G
			Utils.showPop(this, "正在使用2G/3G网络");
	 	 }else{
	 		Utils.showPop(this, "未检测到网络连接");
	 	 }
	  }
  }

  public static String connectTest(String url)
  {//0:未进入URL，1:进入URL但未返回结果，2:连接成功，3:连接失败
	  final String conUrl = url;
	  String retValue = "";
	  // An empty url resets the probe. It stops a live thread, drops the reference, sets the
	  // status to 0 and returns "0".
	  if(conUrl.equals(""))
	  {
		  if(netTestThread != null)
		  {
			  try {
				if(netTestThread.isAlive())
					netTestThread.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			  netTestThread = null;
		  }
		  mConnectStatus = 0;
		  retValue = "0";
	  }else{

		  // A new probe starts only from status 0. While the status is 1, 2 or 3, calls just
		  // return it, so a caller must pass "" to reset before probing again. For example,
		  // connectTest(u) returns "1" and keeps returning "1" until the thread finishes, then "2"
		  // or "3".
		  if(mConnectStatus == 0)
		  {
			  mConnectStatus = 1;
			  netTestThread = new Thread(new Runnable() {

				@Override
				public void run() {

					Log.d("", "start mConnectStatus:" + mConnectStatus);
	  		
					HttpGet getMethod = new HttpGet(conUrl);
					
					HttpParams httpParameters = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is
					// established.
					int timeoutConnection = 5000;
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							timeoutConnection);
					// Set the default socket timeout (SO_TIMEOUT)
					// in milliseconds which is the timeout for waiting for data.
					int timeoutSocket = 5000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
					HttpClient httpClient = new DefaultHttpClient(httpParameters);
					int status;
					try {
					    HttpResponse response = httpClient.execute(getMethod);
					    int resCode = response.getStatusLine().getStatusCode();
					    Log.i("", "resCode = " + resCode); //获取响应码
					    // Reads the whole body before the connection manager is shut down below.
					    Log.i("", "result = " + EntityUtils.toString(response.getEntity(), "utf-8"));//获取响应内容
					    // Any code other than 200 counts as failure, the same as the two caught
					    // exceptions.
					    if(resCode == 200)
					    	status = 2;
					    else
					    	status = 3;
					} catch (ClientProtocolException e) {
						e.printStackTrace();
				    	status = 3;
					} catch (IOException e) {
						e.printStackTrace();
				    	status = 3;
					}
					httpClient.getConnectionManager().shutdown();
					// Only the thread still registered may store its result. A probe abandoned by
					// a reset, or replaced by a later one, cannot overwrite the newer status.
					if(netTestThread == Thread.currentThread())
						mConnectStatus = status;
					
					Log.d("", "end mConnectStatus:" + mConnectStatus);

				}
				  
			  });
			  
			  netTestThread.start();
		  }

		  retValue = mConnectStatus + "";
	  }
      
      return retValue;
  }
  
    /**
     * Set by connectTest on the caller's thread and compared inside the probe thread to decide
     * whose result counts.
     */
    private static Thread netTestThread = null;

  public static String getDeviceId_2()
  {

		// Requires mThis; it returns whatever TelephonyManager reports, unchanged.
		return ((TelephonyManager) mThis.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
  }

  public static String getMacAddress()
  {
	  // Requires mThis; it returns the MAC address from the current Wi-Fi connection info as
	  // reported.
	  WifiManager wifi = (WifiManager)mThis.getSystemService(Context.WIFI_SERVICE);
	  WifiInfo info = wifi.getConnectionInfo();
	  return info.getMacAddress();
  }

  public static void setBackKeyDown(int canBackDown,String backDownMsg)
  {
	  // A value of 0 blocks the back key; any other value allows it.
	  if(canBackDown == 0)
	      mCanBackDown = false;
	  else
	      mCanBackDown = true;
	  
	  mBackDownMsg = backDownMsg;
	  
	  return;
  }
  
  /**
   * Created with the activity and scheduled once from onCreate.
   */
  TimerTask task = new TimerTask() {   
      @Override  
      public void run() {   
          Message msg = new Message();   
          // Sends message 11 with an empty obj to the inherited handler.
          msg.what = 11;
          msg.obj = "";
          mThis.mHandler.sendMessage(msg);
          
          // checkNetworkInfo shows a popup, so it is moved from the Timer thread to the UI thread.
          Basketball.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				checkNetworkInfo();
			}
		});
      }   
  };   

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  { 
	  boolean ret = true;

	  Log.d("","keyCode:" + keyCode);
	  // While a download runs, every key sends the user to the home screen, shows a waiting dialog
	  // and is consumed.
	  if(ApkDownHandle.sBeginDownload)
	  {
		  Intent i = new Intent(Intent.ACTION_MAIN);
		  i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  i.addCategory(Intent.CATEGORY_HOME);
		  startActivity(i);
		  
		  new AlertDialog.Builder(this).setTitle("正在下载中，请稍候。。。").setIcon(android.R.drawable.ic_dialog_info).show();
	  }else{
		   switch (keyCode) { 
           case KeyEvent.KEYCODE_BACK: 
        	   // When back is blocked, the key is consumed, with a popup only if the message is
        	   // non-empty.
        	   if(!mCanBackDown)
        	   {
        		   if(!mBackDownMsg.equals(""))
        		       Utils.showPop(this, mBackDownMsg);
        		   
        		   return ret;
        	   }

        	   // On confirm, children tagged "ll" are removed and the web view is destroyed before
        	   // the renderer's handleOnEnd is called. Cancel does nothing.
        	   new AlertDialog.Builder(this).setTitle("确认退出吗？")   
				.setIcon(android.R.drawable.ic_dialog_info)   
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
				@Override   
				public void onClick(DialogInterface dialog, int which) 
				{   
					// 点击"确认"后的操作

					if(mWebViewExt!=null)
	  				{
	  					for(int i=0;i<mFramelayout.getChildCount();i++)
	  					{
	  						Object obj=mFramelayout.getChildAt(i).getTag();
	  						if(obj!=null&&obj.equals("ll"))
	  						{
	  							mFramelayout.removeView(mFramelayout.getChildAt(i));
	  							mWebViewExt.destroy();
	  			      	   }
	  					}
	  				}
					Basketball.this.mGLSurfaceView.mCocos2dxRenderer.handleOnEnd();
					
				}   
			})   
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {   

				public void onClick(DialogInterface dialog, int which) 
				{   

				}   
			})   
				.show();   

 		return ret; 
           case KeyEvent.KEYCODE_VOLUME_UP: 
           case KeyEvent.KEYCODE_VOLUME_DOWN: {   
 			  AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);   
 			  //取得当前音量   
 			  int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);    
 			  // Moves STREAM_MUSIC up or down one step from its current level, shows the system
 			  // volume UI and consumes the key.
 			  if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)  
               {  
 				  mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1,AudioManager.FLAG_SHOW_UI);  
               } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {   
            	   mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1,AudioManager.FLAG_SHOW_UI);  
               } 
 			  
 		      return ret; 
 		   } 
           default: break;  
 	}
		   
	       // Keys not handled above fall through to the Cocos2dxActivity default handling.
	       ret = super.onKeyDown(keyCode, event);
	  }

	  return ret;   
  } 
  
  /**
   * Each helper from here to DelFile only builds a Message and sends it to mHandler, so native
   * code may call them from any thread. The what value (3 to 10) selects the handler's case and
   * must match it.
   */
  public static void showPopo(String pMessage)
  {
	  Message msg = new Message();
      msg.what = 3;
      msg.obj = new Cocos2dxHandler.DialogMessage("",pMessage);
      mThis.mHandler.sendMessage(msg);
      
      return;
  }
  
  public static void showWebView(String url,int type,int x,int y,int width,int height)
  {
	  Message msg = new Message();
      msg.what = 4;
      msg.obj = new Cocos2dxHandler.WebViewMessage(type,url,x,y,width,height);
      mThis.mHandler.sendMessage(msg);
      
      return;
  }
  
  public static void cyTc(int type,String eventId,String eventLabel,String eventMsg)
  {
	  Message msg = new Message();
      msg.what = 5;

      msg.obj = new Cocos2dxHandler.TcMessage(type,eventId,eventLabel,eventMsg);
      mThis.mHandler.sendMessage(msg);
      
      return;
  }

  public static void vibrate(int milliseconds)
  {
	  Message msg = new Message();
      msg.what = 6;
      msg.obj = new Cocos2dxHandler.VibrateMessage(milliseconds);
      mThis.mHandler.sendMessage(msg);

      return;
  }
  public static void apkDownload(String apkUrl)
  {
	  Message msg = new Message();
      msg.what = 7;
      msg.obj = new Cocos2dxHandler.ApkDownloadMessage(apkUrl);
      mThis.mHandler.sendMessage(msg);
      
      return;
  }
  
  public static void recharge(int pType,String pOrderNo,String pPayCallbackUrl)
  {
	  Message msg = new Message();
      msg.what = 8;
      // PayMessage is the type that PayHandle.handle takes; it carries the type, order number and
      // callback URL.
      msg.obj = new PayMessage(pType,pOrderNo,pPayCallbackUrl);
      mThis.mHandler.sendMessage(msg);
      
      return;
  }

  public static void setClipboard(String content)
  {
	  Message msg = new Message();
      msg.what = 9;
      msg.obj = new ClipboardMessage(content);
      mThis.mHandler.sendMessage(msg);

      return;
  }
  
  public static void DelFile(String pPath)
  {
	  
	  	Message msg = new Message();
      msg.what = 10;
      msg.obj = new DelFileMessage(pPath);
      mThis.mHandler.sendMessage(msg);

      return;
  }
  
	 
 }
