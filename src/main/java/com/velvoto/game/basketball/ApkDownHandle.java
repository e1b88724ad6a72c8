/*
 * Downloads an APK from the message's URL on a background thread into the app's files directory as
 * download.apk, then fires a view intent typed as a package archive so the system installer opens
 * it. The static flag is raised before the thread starts and lowered after the install intent is
 * sent, or after any IOException during the copy.
 */
package com.velvoto.game.basketball;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxHandler.ApkDownloadMessage;

public class ApkDownHandle {
    /**
     * Volatile because the download thread writes it while other threads, such as key handling,
     * read it.
     */
    public static volatile boolean sBeginDownload = false;

    public void handle(final Context context, final ApkDownloadMessage pMsg)
    {
    	sBeginDownload = true;
    	new Thread(new Runnable() {
    		@Override
    		public void run() {
    			File apk = new File(context.getFilesDir(), "download.apk");
    			try (InputStream in = new URL(pMsg.url).openStream();
    					OutputStream out = new FileOutputStream(apk)) {
    				byte[] buffer = new byte[8192];
    				for (int n; (n = in.read(buffer)) > 0; )
    					out.write(buffer, 0, n);
    			} catch (IOException e) {
    				e.printStackTrace();
    				sBeginDownload = false;
    				return;
    			}
    			Intent intent = new Intent(Intent.ACTION_VIEW);
    			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startActivity(intent);
    			sBeginDownload = false;
    		}
    	}).start();
    }
}
