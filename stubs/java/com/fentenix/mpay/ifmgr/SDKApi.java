// Stand-in for the payment SDK's entry point (no registry serves the SDK).
package com.fentenix.mpay.ifmgr;

import android.app.Activity;

import com.fentenix.mpay.b.a;

public class SDKApi {
    private static final a core = new a();

    public static void startPay(Activity activity, String signedParams, IPayResultCallback callback) {
        core.startPay(activity, signedParams, callback);
    }
}
