/*
 * Polls the shared sdk object's loadState once a second on the given handler, so the caller must
 * post it the first time. At state 2 it dismisses the progress dialog and opens the plugin's login
 * UI, or reports 2183 to the callback when there is no plugin. At state 3, or once the poll count
 * passes 20, it resets loading and shows an error.
 */
package com.fentenix.mpay.b;

import android.app.Activity;
import android.os.Handler;

import com.fentenix.mpay.ifmgr.IAccountCallback;

final class f implements Runnable
  {
    final Handler handler;
    //回调
		final IAccountCallback callback;
		
		final boolean interactive;
		final Activity activity;
		final String account;
		
		final a sdk;

    f(a mpaysdk, Handler handler1, Activity activity1, String account1,IAccountCallback callback1,boolean interactive)
    {
    	sdk = mpaysdk;
    	handler = handler1;
    	activity = activity1;
    	account = account1 ;
    	this.callback = callback1;
    	 this.interactive = interactive;
    	return;
    }

    @Override
    public final void run()
    {
    	if (sdk.loadState == 2) 
      {
    		sdk.progressDialog.dismiss();
        // Clears any pending copy of this runnable so the poll loop ends here.
        handler.removeCallbacks(this);
        if (sdk.plugin != null)
        	sdk.plugin.loginUI(activity, account, callback, interactive);
        else
        	callback.onCallBack(2183, "");
      } 
      // check again in a second until the retry count passes 20
      else if (sdk.loadState != 3 && sdk.polls <= 20)
      {
        // Only polls decides when to stop; with it at 0 the runnable reposts 21 times (0 through
        // 20) before failing, about 21 seconds.
        handler.postDelayed(this, 1000L);
        ++sdk.polls;
      }
      else
      {
        sdk.progressDialog.dismiss();
        a.resetLoad(sdk);
        handler.removeCallbacks(this);
        com.fentenix.mpay.secmgr.c.c();
        a.showError(sdk.activity, "jar\u5305\u52a0\u8f7d\u5f02\u5e38!");
        com.fentenix.mpay.tools.c.a("########jar\u5305\u52a0\u8f7d\u5f02\u5e38", "########jar load error");
        com.fentenix.mpay.tools.c.a();
      }
    }
    
}
