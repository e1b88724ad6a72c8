// Stand-in for the cocos2d-x engine's GL view (the engine is not rebuilt): a plain view holding the renderer.
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    public Cocos2dxRenderer mCocos2dxRenderer;

    public Cocos2dxGLSurfaceView(Activity activity) {
        super(activity);
        mCocos2dxRenderer = new Cocos2dxRenderer(activity);
    }
}
