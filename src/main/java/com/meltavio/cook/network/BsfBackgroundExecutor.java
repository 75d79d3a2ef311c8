/*
 * Implements BackgroundExecutor by wrapping each runnable in a NetworkCallTask or a
 * BackgroundCallTask and submitting it to the ExecutorService given at construction. How many jobs
 * run at once depends only on that service.
 */
package com.meltavio.cook.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

import unnamed.BackgroundCallTask;
import unnamed.NetworkCallTask;

public class BsfBackgroundExecutor implements BackgroundExecutor {

    private final ExecutorService executor;
    /**
     * Static, so every instance and every caller of getMainHandler share one Handler bound to the
     * main Looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public BsfBackgroundExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public <R> void execute(NetworkCallRunnable<R> runnable) {
        executor.execute(new NetworkCallTask<>(this, runnable));
    }

    @Override
    public <R> void execute(BackgroundCallRunnable<R> runnable) {
        executor.execute(new BackgroundCallTask<>(this, runnable));
    }

}
