// Stand-in for the thread-poster library, which no registry serves: runs each posted task on a
// pooled background thread.
package com.techyourchance.threadposter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundThreadPoster {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
