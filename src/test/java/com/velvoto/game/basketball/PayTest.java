/*
 * Runs recharge on a started game and works out which pay-result path PayHandle took from the log
 * lines it writes, with the plug-in's answer set through PayPlugin.setAnswer. recharge advances
 * the main looper one simulated second at a time and maps the first recognised log message to 1 to
 * 5, where 0 means none turned up within 25 polls. The After method puts back the default answer,
 * 1003 with no sign value, because the answer is static and would otherwise carry over into later
 * tests.
 */
package com.velvoto.game.basketball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fentenix.mpay.plugin.PayPlugin;
import com.fentenix.mpay.tools.PayRequest;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @After
    public void unpaid() {
        PayPlugin.setAnswer(1003, null);
    }

    /** Recharges on a running game and returns the result that PayHandle logs as it calls nativePayFinish. */
    private static int recharge() throws InterruptedException {
        // Clears earlier log lines so that a previous recharge's result cannot match.
        ShadowLog.clear();
        Basketball.recharge(1, "ORDER1", "http://127.0.0.1/pay/notify");
        for (int poll = 0; poll < 25; poll++) {
            // Each poll advances the looper clock 1 s, then sleeps 20 ms of real time for work on
            // other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            boolean signed = false;
            for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
                // Once any line tagged yyy has been seen, a later cancel maps to 3; a cancel
                // without one maps to 4.
                signed |= log.tag.equals("yyy");
                switch (log.msg) {
                case "1.signValue is null ": return 1;
                case "2.islegalsign: true": return 2;
                case "return cancel": return signed ? 3 : 4;
                case "return Error": return 5;
                }
            }
            Thread.sleep(20);
        }
        return 0;
    }

    private static String signed(String orderNo, String appkey) {
        PayRequest request = new PayRequest();
        request.addParam("exorderno", orderNo);
        // Passed as a number, so the signing is tested with a non-string value.
        request.addParam("price", 60);
        return request.genSignedUrlParamString(appkey);
    }

    @Test
    public void rechargeAnswersUnpaid() throws Exception {
        BasketballTest.startGame();
        assertEquals(4, recharge());
    }

    @Test
    public void payResultsReachNativeCode() throws Exception {
        BasketballTest.startGame();
        // Signed with PayHandle's key gives 2, with another key 3, with no sign value 1, and code
        // 6001 gives 5.
        PayPlugin.setAnswer(1001, signed("ORDER1", PayHandle.appkey));
        int paid = recharge();
        PayPlugin.setAnswer(1001, signed("ORDER1", "OTHER_KEY"));
        int forged = recharge();
        PayPlugin.setAnswer(1001, null);
        int unsigned = recharge();
        PayPlugin.setAnswer(6001, null);
        int failed = recharge();
        assertArrayEquals(new int[] {2, 3, 1, 5}, new int[] {paid, forged, unsigned, failed});
    }

    @Test
    public void signatureFailsWhenAValueOrTheKeyChanges() {
        String signedParams = signed("ORDER1", "KEY");
        assertTrue(PayRequest.isLegalSign(signedParams, "KEY"));
        // Changing one signed value, or the key, must make the check fail.
        assertFalse(PayRequest.isLegalSign(signedParams.replace("ORDER1", "ORDER2"), "KEY"));
        assertFalse(PayRequest.isLegalSign(signedParams, "KEY2"));
    }
}
