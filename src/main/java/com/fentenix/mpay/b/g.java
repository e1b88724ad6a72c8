/*
 * Gives a new thread its own Looper, loads the loader's sdk through a.loadPlugin, then loops so
 * that handlers created there get messages.
 */
package com.fentenix.mpay.b;

import android.os.Looper;

final class g extends Thread
  {

    final a.PluginLoader loader;

    g(a.PluginLoader outer)
    {
    	super();
    	loader = outer;
    }

    @Override
    public final void run()
    {
      Looper.prepare();
      a.loadPlugin(loader.sdk);
      Looper.loop();
    }
  }
