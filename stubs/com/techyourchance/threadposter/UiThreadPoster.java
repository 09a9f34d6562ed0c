// Stand-in for the thread-poster library, which no registry serves: runs each posted task on the
// main (UI) thread.
package com.techyourchance.threadposter;

import android.os.Handler;
import android.os.Looper;

public class UiThreadPoster {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
