/*
 * Runs requests on the main thread: each Message's what code picks an action and its obj carries
 * the matching payload, covering toasts, a web overlay, event logging, vibration, APK download,
 * payment, clipboard and file deletion. Because the handler is bound to the main looper, callers
 * on any thread can post, and the view and system-service work still happens on the UI thread. The
 * overlay is state shared with the activity: the frame layout child tagged "ll" and the activity's
 * mWebViewExt are created, replaced and cleared together.
 */
package org.cocos2dx.lib;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velvoto.game.basketball.ApkDownHandle;
import com.velvoto.game.basketball.PayHandle;
import com.velvoto.game.basketball.Utils;
import com.velvoto.game.basketball.msg.ClipboardMessage;
import com.velvoto.game.basketball.msg.DelFileMessage;
import com.velvoto.game.basketball.msg.PayMessage;

import java.io.File;

public class Cocos2dxHandler extends Handler {
    private final Cocos2dxActivity mActivity;

    public Cocos2dxHandler(Cocos2dxActivity activity) {
        // Uses the main looper whatever thread constructs it, so handleMessage always runs on the
        // UI thread.
        super(Looper.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes not listed are ignored; each case casts obj to its own payload type, so a code
        // sent with a different payload throws ClassCastException.
        switch (msg.what) {
        case 3:
            // Only the message text is shown; the dialog title is carried but not used.
            Utils.showPop(mActivity, ((DialogMessage) msg.obj).message);
            break;
        case 4:
            showWebView((WebViewMessage) msg.obj);
            break;
        case 5:
            TcMessage tc = (TcMessage) msg.obj;
            // Fields are joined with commas under tag cyTc, e.g. type 1, shoot, level1, score 3
            // logs "1,shoot,level1,score 3".
            Log.i("cyTc", tc.type + "," + tc.eventId + "," + tc.eventLabel + "," + tc.eventMsg);
            break;
        case 6:
            ((Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(((VibrateMessage) msg.obj).milliseconds);
            break;
        case 7:
            // The download runs on its own thread, so this case returns at once.
            new ApkDownHandle().handle(mActivity, (ApkDownloadMessage) msg.obj);
            break;
        case 8:
            new PayHandle().handle((PayMessage) msg.obj);
            break;
        case 9:
            ((ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("", ((ClipboardMessage) msg.obj).Content));
            break;
        case 10:
            // The boolean result of delete is ignored, so a missing file is simply a no-op.
            new File(((DelFileMessage) msg.obj).Path).delete();
            break;
        }
    }

    /** Type 0 removes the overlay tagged "ll"; any other shows the url in its place. */
    private void showWebView(WebViewMessage m) {
        // Keeps at most one overlay: any existing one is removed before deciding whether to add
        // another.
        View old = mActivity.mFramelayout.findViewWithTag("ll");
        if (old != null) {
            mActivity.mFramelayout.removeView(old);
            // mWebViewExt is non-null whenever an "ll" view exists, because both are assigned
            // together at the end of this method.
            mActivity.mWebViewExt.destroy();
            mActivity.mWebViewExt = null;
        }
        // Clearing when no overlay exists is also a no-op.
        if (m.type == 0) {
            return;
        }
        WebView webView = new WebView(mActivity);
        webView.loadUrl(m.url);
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setTag("ll");
        // The web view fills the linear layout; the layout's own size and position come from the
        // message.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Values are pixels and the margins place the top-left corner, e.g. x 10, y 20, width 300,
        // height 200 puts a 300x200 box 10 px from the left and 20 px from the top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m.width, m.height);
        params.leftMargin = m.x;
        params.topMargin = m.y;
        mActivity.mFramelayout.addView(layout, params);
        mActivity.mWebViewExt = webView;
    }

    public static class DialogMessage {
        public String title;
        public String message;

        public DialogMessage(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    /**
     * Payload for code 4; type 0 clears the overlay, and any other type shows url in the given
     * rectangle.
     */
    public static class WebViewMessage {
        public int type;
        public String url;
        public int x, y, width, height;

        public WebViewMessage(int type, String url, int x, int y, int width, int height) {
            this.type = type;
            this.url = url;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    public static class TcMessage {
        public int type;
        public String eventId, eventLabel, eventMsg;

        public TcMessage(int type, String eventId, String eventLabel, String eventMsg) {
            this.type = type;
            this.eventId = eventId;
            this.eventLabel = eventLabel;
            this.eventMsg = eventMsg;
        }
    }

    /**
     * Payload for code 6; the duration is passed straight to Vibrator.vibrate.
     */
    public static class VibrateMessage {
        public int milliseconds;

        public VibrateMessage(int milliseconds) {
            this.milliseconds = milliseconds;
        }
    }

    /**
     * Payload for code 7, the address the APK is downloaded from.
     */
    public static class ApkDownloadMessage {
        public String url;

        public ApkDownloadMessage(String url) {
            this.url = url;
        }
    }
}
