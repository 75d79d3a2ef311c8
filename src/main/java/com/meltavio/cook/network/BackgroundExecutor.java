package com.meltavio.cook.network;

/**
 * Accepts either a NetworkCallRunnable or a BackgroundCallRunnable for an implementation to run.
 */
public interface BackgroundExecutor {

    <R> void execute(NetworkCallRunnable<R> runnable);

    <R> void  execute(BackgroundCallRunnable<R> runnable);
}
