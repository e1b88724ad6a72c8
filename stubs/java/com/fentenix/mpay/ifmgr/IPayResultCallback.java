// Stand-in for the payment SDK's pay result callback (no registry serves the SDK).
package com.fentenix.mpay.ifmgr;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signvalue, String resultInfo);
}
