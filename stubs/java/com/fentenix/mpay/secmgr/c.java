// Stand-in for the payment SDK's security manager (no registry serves the SDK): nothing to clean up here.
package com.fentenix.mpay.secmgr;

public class c {
    public static void c() {
    }
}
