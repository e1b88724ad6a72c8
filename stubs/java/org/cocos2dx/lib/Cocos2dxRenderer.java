// Stand-in for the cocos2d-x engine's renderer (not rebuilt): ending the game finishes the activity.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxRenderer {
    private final Activity mActivity;

    public Cocos2dxRenderer(Activity activity) {
        mActivity = activity;
    }

    public void handleOnEnd() {
        mActivity.finish();
    }
}
