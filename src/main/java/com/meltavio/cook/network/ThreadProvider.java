/*
 * Builds BackgroundExecutors: one backed by a fixed pool of twice the CPU count plus one threads,
 * the other by a single thread that runs jobs one at a time in order.
 */
package com.meltavio.cook.network;

import java.util.concurrent.Executors;

public class ThreadProvider {

    public static BackgroundExecutor provideMultiThreadExecutor() {
        final int cpuCores = Runtime.getRuntime().availableProcessors();

        // Each call creates a new pool; with 4 cores that is 4 * 2 + 1 = 9 threads.
        return new BsfBackgroundExecutor(Executors.newFixedThreadPool((cpuCores * 2) + 1));
    }

    public static BackgroundExecutor provideParseJsonThreadExecutor() {
        return new BsfBackgroundExecutor(Executors.newSingleThreadExecutor());
    }
}
