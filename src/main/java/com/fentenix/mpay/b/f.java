package com.fentenix.mpay.b;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.mpay.ifmgr.IAccountCallback;

final class f implements Runnable
  {
    final Handler a_3;
    //回调
		final IAccountCallback d;
		
		final boolean e;
		final Activity b;
		final String c_3;
		
		final a f;

    f(a mpaysdk, Handler handler1, Activity activity1, String account1,IAccountCallback callback1,boolean interactive)
    {
    	f = mpaysdk;
    	a_3 = handler1;
    	b = activity1;
    	c_3 = account1 ;
    	this.d = callback1;
    	 this.e = interactive;
    	return;
    }

    @Override
    public final void run()
    {
    	if (f.i == 2) 
      {
    		f.p.dismiss();
        a_3.removeCallbacks(this);
        if (f.f_3 != null)
        	f.f_3.loginUI(b, c_3, d, e);
        else
        	d.onCallBack(2183, "");
      } 
      // check again in a second until the retry count passes 20
      else if (f.i != 3 && f.q <= 20)
      {
        a_3.postDelayed(this, 1000L);
        ++f.q;
      }
      else
      {
        f.p.dismiss();
        a.access$700(f);
        a_3.removeCallbacks(this);
        com.fentenix.mpay.secmgr.c.c();
        a owner = f;
        a.d(f.j, "jar\u5305\u52a0\u8f7d\u5f02\u5e38!");
        com.fentenix.mpay.tools.c.a("########jar\u5305\u52a0\u8f7d\u5f02\u5e38", "########jar load error");
        com.fentenix.mpay.tools.c.a();
      }
    }
    
}
