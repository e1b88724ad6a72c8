/*
 * Base activity whose screen is a frame layout holding the GL surface view, plus a handler bound
 * to the main thread that requests are posted to. The layout and web view fields are protected so
 * that handler can add, replace and remove a web overlay above the game view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFramelayout;
    protected Cocos2dxGLSurfaceView mGLSurfaceView;
    protected Cocos2dxHandler mHandler;
    protected WebView mWebViewExt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Cocos2dxHandler(this);
        mFramelayout = new FrameLayout(this);
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        mFramelayout.addView(mGLSurfaceView);
        setContentView(mFramelayout);
    }
}
