/*
 * Checks, for each plug-in load state of the SDK core, what running a posted f on the main looper
 * leaves behind: whether the progress dialog still shows, which toast appeared, the load state,
 * the poll counter and the code the login callback got. waitForLoad fills the core's fields, posts
 * f the way startPay does and runs the looper until idle; time-based cases then advance the looper
 * clock.
 */
package com.fentenix.mpay.b;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final a sdk = new a();
    /**
     * One-slot array so the lambda can record the login result code; 0 means the callback never
     * ran.
     */
    private final int[] login = {0};

    /** Posts f as the SDK does, with the plug-in's load in the given state. */
    private void waitForLoad(int state) {
        sdk.loadState = state;
        sdk.activity = activity;
        sdk.progressDialog = ProgressDialog.show(activity, "", "");
        Handler handler = new Handler(Looper.getMainLooper());
        // Same arguments startPay passes, except an empty account and a lambda as the login
        // callback.
        handler.post(new f(sdk, handler, activity, "", (code, info) -> login[0] = code, true));
        // idle runs only tasks already due; delayed posts wait until a test advances the clock
        // with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedLoadClosesTheDialogAndReportsIt() {
        waitForLoad(3);
        assertFalse(sdk.progressDialog.isShowing());
        assertEquals("jar包加载异常!", ShadowToast.getTextOfLatestToast());
        // A failed load is expected to return the state to 0 without ever calling the login
        // callback.
        assertEquals(0, sdk.loadState);
        assertEquals(0, login[0]);
    }

    @Test
    public void givesUpAfterTwentyPolls() {
        waitForLoad(1);
        // With the load stuck at 1, the dialog must still show after 20 simulated seconds and be
        // gone after the 21st, with polls back at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(sdk.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(sdk.progressDialog.isShowing());
        assertEquals(0, sdk.polls);
    }

    @Test
    public void loadWithoutPluginAnswers2183() {
        waitForLoad(2);
        assertFalse(sdk.progressDialog.isShowing());
        // The callback must have run, since the recorded code is no longer 0.
        assertEquals(2183, login[0]);
    }
}
