// Stand-in for the payment SDK's logging tool (no registry serves the SDK).
package com.fentenix.mpay.tools;

import android.util.Log;

public class c {
    public static void a(String message, String englishMessage) {
        Log.e("mpay", message + " / " + englishMessage);
    }

    public static void a() {
    }
}
