// Stand-in for the payment SDK's login callback (no registry serves the SDK).
package com.fentenix.mpay.ifmgr;

public interface IAccountCallback {
    void onCallBack(int resultCode, String info);
}
