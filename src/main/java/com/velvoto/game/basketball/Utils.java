/*
 * Shows a short toast with the given message on the given context.
 */
package com.velvoto.game.basketball;

import android.content.Context;
import android.widget.Toast;

public class Utils {
    public static void showPop(Context context, String message)
    {
    	Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
