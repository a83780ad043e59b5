package com.android.appsdk.dispatcher;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs its tasks one after another, in the order added, on a background thread.
 */
public class SerialTaskExecutor {
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public SerialTaskExecutor() {
        executor.allowCoreThreadTimeOut(true);
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
