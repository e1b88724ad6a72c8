// Stand-in for the payment SDK's core (no registry serves the SDK): startPay shows the progress dialog,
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
    volatile int loadState;
    // how often f has polled for the load
    int polls;
    ProgressDialog progressDialog;
    PayPlugin plugin;
    Activity activity;

    public void startPay(final Activity activity, final String signedParams, final IPayResultCallback callback) {
        this.activity = activity;
        progressDialog = ProgressDialog.show(activity, "", "...");
        if (loadState == 0) {
            loadState = 1;
            new PluginLoader(this).start();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new f(this, handler, activity, null, new IAccountCallback() {
            @Override
            public void onCallBack(int resultCode, String info) {
                if (resultCode == PayPlugin.LOGIN_OK) {
                    plugin.pay(activity, signedParams, callback);
                } else {
                    callback.onPayResult(PAY_FAILED, null, info);
                }
            }
        }, true));
    }

    static void resetLoad(a sdk) {
        sdk.loadState = 0;
        sdk.polls = 0;
    }

    static void loadPlugin(a sdk) {
        try {
            sdk.plugin = new PayPlugin();
            sdk.loadState = 2;
        } catch (LinkageError e) {
            sdk.loadState = 3;
        }
    }

    static void showError(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    static final class PluginLoader {
        final a sdk;

        PluginLoader(a outer) {
            sdk = outer;
        }

        void start() {
            new g(this).start();
        }
    }
}
