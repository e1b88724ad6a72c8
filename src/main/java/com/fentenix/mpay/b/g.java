package com.fentenix.mpay.b;

import android.os.Looper;

final class g extends Thread
  {

    final a.a_2 a_3;

    g(a.a_2 outer)
    {
    	super();
    	a_3 = outer;
    }

    @Override
    public final void run()
    {
      Looper.prepare();
      a.access$1000(a_3.this$0);
      Looper.loop();
    }
  }
