// Stand-in for the payment SDK's plug-in, the billing and sign-in service (not rebuilt): its login signs in;
// its pay answers unpaid, 1003 (cancel), unless a test's own call to setAnswer has set another answer.
package com.fentenix.mpay.plugin;

import android.app.Activity;

import com.fentenix.mpay.ifmgr.IAccountCallback;
import com.fentenix.mpay.ifmgr.IPayResultCallback;

public class PayPlugin {
    public static final int LOGIN_OK = 1001;
    private static int answerCode = 1003;
    private static String answerSignvalue = null;

    public static void setAnswer(int code, String signvalue) {
        answerCode = code;
        answerSignvalue = signvalue;
    }

    public void loginUI(Activity activity, String account, IAccountCallback callback, boolean interactive) {
        callback.onCallBack(LOGIN_OK, account);
    }

    public void pay(Activity activity, String signedParams, IPayResultCallback callback) {
        callback.onPayResult(answerCode, answerSignvalue, "pay answered " + answerCode);
    }
}
