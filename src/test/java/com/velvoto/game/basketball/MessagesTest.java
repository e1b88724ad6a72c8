/*
 * Calls each static Basketball entry point that posts work to the main looper, runs the looper,
 * then checks the effect on the device: toast, web overlay, log line, vibration, APK file and
 * install intent, clipboard and file deletion. Each test gets a freshly started game from the
 * field initializer. The download tests also wait in real time for ApkDownHandle's background
 * thread, using its static flag as the signal that it has finished.
 */
package com.velvoto.game.basketball;

import static com.velvoto.game.basketball.BasketballTest.idle;
import static com.velvoto.game.basketball.BasketballTest.startGame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * JUnit makes a new instance per test, so every test gets its own started game.
     */
    private final Basketball game = startGame();

    private View overlay() {
        // Finds the overlay by its tag anywhere in the window's view tree.
        return game.getWindow().getDecorView().findViewWithTag("ll");
    }

    @Test
    public void showPopoShowsTheMessage() {
        Basketball.showPopo("进球了");
        idle();
        assertEquals("进球了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showWebViewPlacesOneOverlayAndRemovesIt() {
        Basketball.showWebView("http://127.0.0.1/a", 1, 0, 0, 100, 100);
        // Both calls are queued before idle, so the second must replace the first and leave a
        // single overlay.
        Basketball.showWebView("http://127.0.0.1/notice", 1, 10, 20, 300, 200);
        idle();
        ViewGroup shown = (ViewGroup) overlay();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shown.getLayoutParams();
        assertArrayEquals(new int[] {10, 20, 300, 200},
                new int[] {params.leftMargin, params.topMargin, params.width, params.height});
        // Two children: the GL surface view and the one overlay.
        assertEquals(2, ((ViewGroup) shown.getParent()).getChildCount());
        // The web view is the tagged layout's first child and must hold the second URL.
        assertEquals("http://127.0.0.1/notice", shadowOf((WebView) shown.getChildAt(0)).getLastLoadedUrl());
        // Type 0 clears the overlay; the other arguments are ignored.
        Basketball.showWebView("", 0, 0, 0, 0, 0);
        idle();
        assertNull(overlay());
    }

    @Test
    public void cyTcLogsTheEvent() {
        Basketball.cyTc(1, "shoot", "level1", "score 3");
        idle();
        // Fields arrive joined with commas under tag cyTc.
        assertEquals("1,shoot,level1,score 3", ShadowLog.getLogsForTag("cyTc").get(0).msg);
    }

    @Test
    public void vibrateVibrates() {
        Basketball.vibrate(150);
        idle();
        // The shadow vibrator records the last duration requested.
        assertEquals(150, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    private static void awaitDownload() throws InterruptedException {
        idle();
        // Waits up to 100 tries of 50 ms, about 5 s, for the thread to lower the flag; the assert
        // fails if it is still raised.
        for (int i = 0; i < 100 && ApkDownHandle.sBeginDownload; i++) {
            Thread.sleep(50);
        }
        assertFalse(ApkDownHandle.sBeginDownload);
    }

    @Test
    public void apkDownloadSavesAndInstalls() throws Exception {
        byte[] apk = "PK apk bytes".getBytes();
        boolean[] flagWhileRunning = new boolean[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            // Read inside the request, which proves the flag was raised while the download was
            // running.
            flagWhileRunning[0] = ApkDownHandle.sBeginDownload;
            // An exact content length lets the client read the whole body and stop at its end.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            Basketball.apkDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk");
            awaitDownload();
        } finally {
            server.stop(0);
        }
        assertTrue(flagWhileRunning[0]);
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's file URI must point at a copy holding exactly the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void failedApkDownloadClearsTheFlag() throws Exception {
        // Nothing listens on port 1, so the connect fails, the flag drops and no install intent is
        // sent.
        Basketball.apkDownload("http://127.0.0.1:1/game.apk");
        awaitDownload();
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void setClipboardHoldsTheContent() {
        Basketball.setClipboard("ROOM 8848");
        idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item must carry the text as given.
        assertEquals("ROOM 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void delFileDeletesTheFile() throws Exception {
        File save = new File(game.getFilesDir(), "save.dat");
        // The file must be newly created so that its disappearance proves the deletion.
        assertTrue(save.createNewFile());
        Basketball.DelFile(save.getPath());
        idle();
        assertFalse(save.exists());
    }
}
