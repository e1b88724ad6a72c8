/*
 * Starts the Basketball activity under Robolectric and checks its static entry points and key
 * handling against device state faked through shadows. The cases cover the network toast shown
 * three seconds after start, channel codes from UMENG_CHANNEL metadata, connectTest status codes
 * against a local HTTP server, device identifiers, and the exit and download dialogs. The static
 * helpers startGame, idle and press are shared with MessagesTest and PayTest, so changing them
 * changes those tests too.
 */
package com.velvoto.game.basketball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class BasketballTest {
    /**
     * The same application whose system services the shadows fake and the game reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates, starts and resumes a fresh activity each call.
     */
    static Basketball startGame() {
        return Robolectric.buildActivity(Basketball.class).setup().get();
    }

    /**
     * Runs only main-looper tasks that are already due.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pop that a game started just now shows 3 s later. */
    private static String popAfterThreeSeconds() throws InterruptedException {
        // Sleeps 3.3 s of real time, 0.3 s past the 3 s delay, then runs whatever is waiting on
        // the main looper.
        Thread.sleep(3300);
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void setNetwork(int type, NetworkInfo.State state) {
        // The new entry is marked available, with subtype 0 and no detailed state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
                ShadowNetworkInfo.newInstance(null, type, 0, true, state));
    }

    @Test
    public void startKeepsScreenOnReadsChannelAndPopsNetworkState() throws Exception {
        Basketball game = startGame();
        // Tests the single FLAG_KEEP_SCREEN_ON bit, since the window flags hold other bits as
        // well.
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Default package metadata gives channel cyAd_201 and log tag "1".
        assertEquals("cyAd_201", Basketball.getChannelCode());
        assertEquals("1", Basketball.getLogPrintTag());
        String pop = popAfterThreeSeconds();
        // what the game showed, for the README's start command
        System.out.println("pop: " + pop);
        // The shadow's default active network is mobile, so the toast names 2G/3G.
        assertEquals("正在使用2G/3G网络", pop);
    }

    @Test
    public void networkPopTellsWifiOrNone() throws Exception {
        // Wi-Fi connected must take precedence in the toast text.
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        startGame();
        assertEquals("正在使用WIFI网络", popAfterThreeSeconds());
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        // With both Wi-Fi and mobile disconnected, the no-network toast is expected.
        setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        startGame();
        assertEquals("未检测到网络连接", popAfterThreeSeconds());
        // a device without mobile data has no such network at all
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // A missing mobile entry must give the same toast rather than an error.
        startGame();
        assertEquals("未检测到网络连接", popAfterThreeSeconds());
    }

    @Test
    public void channelFollowsUmengChannel() {
        // Each pair is a metadata value and its expected code, e.g. cy202 gives cyAd91_202 and
        // plain cy gives cyAd_200.
        String[][] cases = {{"cy202", "cyAd91_202"}, {"cy203", "LQ203_203"}, {"cy204", "cyAd_204"}, {"cy", "cyAd_200"}};
        for (String[] c : cases) {
            // The value is changed in the installed package info before each start, so every new
            // start must read it again.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("UMENG_CHANNEL", c[0]);
            startGame();
            assertEquals(c[1], Basketball.getChannelCode());
        }
    }

    /**
     * Treats "1" as unsettled and polls every 50 ms for at most 100 tries, about 5 s.
     */
    private static String awaitConnect(String url) throws InterruptedException {
        String status = Basketball.connectTest(url);
        for (int i = 0; i < 100 && status.equals("1"); i++) {
            Thread.sleep(50);
            status = Basketball.connectTest(url);
        }
        return status;
    }

    @Test
    public void connectTestTellsTheAnswer() throws Exception {
        startGame();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /ok answers 200; every other path gets 404, and -1 means the response has no
            // body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Order matters: /ok first answers 1 and settles at 2; /missing straight after still
            // answers 2, an empty URL answers 0, and only polling /missing then settles at 3.
            assertEquals("1", Basketball.connectTest(base + "/ok"));
            assertEquals("2", awaitConnect(base + "/ok"));
            assertEquals("2", Basketball.connectTest(base + "/missing"));
            assertEquals("0", Basketball.connectTest(""));
            assertEquals("3", awaitConnect(base + "/missing"));
            Basketball.connectTest("");
            int closedPort;
            // Binding to port 0 and closing again yields a port with nothing listening, so that
            // connect is refused.
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            assertEquals("3", awaitConnect("http://127.0.0.1:" + closedPort + "/"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void deviceIdAndMacAddressComeFromTheDevice() {
        startGame();
        // The device id can only be read once READ_PHONE_STATE is granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("12:34:56:78:9a:bc");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("356938035643809", Basketball.getDeviceId_2());
        assertEquals("12:34:56:78:9a:bc", Basketball.getMacAddress());
    }

    static void press(Basketball game, int keyCode) {
        // Calls onKeyDown directly, then runs posted tasks so that any dialog or toast it causes
        // can be asserted.
        game.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    static void answerExit(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Checks the title first so the click lands on the exit dialog and not on some other one.
        assertEquals("确认退出吗？", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void backKeyAsksBeforeEndingTheGameAndRemovesTheOverlay() {
        Basketball game = startGame();
        // Puts an overlay up first so confirming the exit can be seen to remove it.
        Basketball.showWebView("http://127.0.0.1/notice", 1, 10, 20, 300, 200);
        press(game, KeyEvent.KEYCODE_BACK);
        // The negative button must leave the game running.
        answerExit(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        press(game, KeyEvent.KEYCODE_BACK);
        answerExit(AlertDialog.BUTTON_POSITIVE);
        assertNull(game.getWindow().getDecorView().findViewWithTag("ll"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void setBackKeyDownReplacesTheDialog() {
        Basketball game = startGame();
        // First argument 0 with a message swaps the dialog for that toast; with an empty message
        // nothing new shows, so the count stays 1; 1 brings the dialog back.
        Basketball.setBackKeyDown(0, "请先完成本局");
        press(game, KeyEvent.KEYCODE_BACK);
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals("请先完成本局", ShadowToast.getTextOfLatestToast());
        Basketball.setBackKeyDown(0, "");
        press(game, KeyEvent.KEYCODE_BACK);
        assertEquals(1, ShadowToast.shownToastCount());
        Basketball.setBackKeyDown(1, "");
        press(game, KeyEvent.KEYCODE_BACK);
        answerExit(AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void keyDuringDownloadSendsUserHome() {
        Basketball game = startGame();
        // The flag is static and lives on across tests, so it is reset in finally even if the key
        // press throws.
        ApkDownHandle.sBeginDownload = true;
        try {
            press(game, KeyEvent.KEYCODE_BACK);
        } finally {
            ApkDownHandle.sBeginDownload = false;
        }
        // Back during a download must send the user home and show the downloading dialog, without
        // finishing the game.
        Intent home = shadowOf(game).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals("正在下载中，请稍候。。。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(game.isFinishing());
    }

    @Test
    public void volumeKeysMoveMusicVolume() {
        Basketball game = startGame();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 means no volume UI; from 5, one up gives 6 and two downs give 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        press(game, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        press(game, KeyEvent.KEYCODE_VOLUME_DOWN);
        press(game, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void showOpensTheGame() {
        Activity otherScreen = Robolectric.buildActivity(Activity.class).setup().get();
        // Launching from another activity must start an intent whose component is Basketball.
        Basketball.show(otherScreen);
        assertEquals(Basketball.class.getName(), shadowOf(otherScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
