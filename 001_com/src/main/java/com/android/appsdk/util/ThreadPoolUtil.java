/*
 * Gives one process-wide cached thread pool whose submit runs work off the main thread and posts
 * the outcome back through a main-Looper Handler.
 */
package com.android.appsdk.util;

import android.os.Handler;
import android.os.Looper;

import com.android.appsdk.helper.LogTag;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    private static final ThreadPoolUtil instance = new ThreadPoolUtil();
    /**
     * A cached pool starts a new thread whenever none is idle and reuses idle ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolUtil getInstance() {
        return instance;
    }

    /**
     * Runs the callable in the background and hands its result, or null when it threw, to the main thread.
     */
    public <T> void submit(final Callable<T> callable, final OnTaskCompleted<T> onTaskCompleted) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    LogTag.d("ThreadPoolUtil", e.toString());
                }
                // A final copy, since the inner Runnable can only capture final locals.
                final T done = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback can't tell a failed call from one that returned null.
                        onTaskCompleted.onCompleted(done);
                    }
                });
            }
        });
    }

    public interface OnTaskCompleted<T> {
        void onCompleted(T result);
    }
}
