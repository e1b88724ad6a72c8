// Stand-in for the payment SDK's core (no registry serves the SDK): startPay shows the progress dialog p,
// loads the plug-in on thread g, and posts f, which waits for it and opens its login; a signed-in login pays.
package com.fentenix.mpay.b;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.plugin.PayPlugin;

public class a {
    static final int PAY_FAILED = 1002;
    // the plug-in's load: 0 not started, 1 loading, 2 loaded, 3 failed
    volatile int i;
    // how often f has polled for the load
    int q;
    ProgressDialog p;
    PayPlugin f_3;
    Activity j;

    public void startPay(final Activity activity, final String signedParams, final IPayResultCallback callback) {
        j = activity;
        p = ProgressDialog.show(activity, "", "...");
        if (i == 0) {
            i = 1;
            new a_2(this).a();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new f(this, handler, activity, null, new IAccountCallback() {
            @Override
            public void onCallBack(int resultCode, String info) {
                if (resultCode == PayPlugin.LOGIN_OK) {
                    f_3.pay(activity, signedParams, callback);
                } else {
                    callback.onPayResult(PAY_FAILED, null, info);
                }
            }
        }, true));
    }

    static void access$700(a sdk) {
        sdk.i = 0;
        sdk.q = 0;
    }

    static void access$1000(a sdk) {
        try {
            sdk.f_3 = new PayPlugin();
            sdk.i = 2;
        } catch (LinkageError e) {
            sdk.i = 3;
        }
    }

    static void d(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    static final class a_2 {
        final a this$0;

        a_2(a outer) {
            this$0 = outer;
        }

        void a() {
            new g(this).start();
        }
    }
}
