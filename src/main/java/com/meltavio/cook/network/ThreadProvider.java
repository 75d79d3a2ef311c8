package com.meltavio.cook.network;

import java.util.concurrent.Executors;

public class ThreadProvider {

    public static BackgroundExecutor provideMultiThreadExecutor() {
        // Pool size is twice the core count plus one, e.g. 4 cores give 9 threads.
        final int mCpuCores = Runtime.getRuntime().availableProcessors();

        final BackgroundExecutor executor =
                new BsfBackgroundExecutor(Executors.newFixedThreadPool((mCpuCores * 2) + 1));
        return executor;
    }

    /**
     * One thread, so JSON parsing tasks run one at a time in submission order.
     */
    public static BackgroundExecutor provideParseJsonThreadExecutor() {
        final BackgroundExecutor jsonParseExecutor =
                new BsfBackgroundExecutor(Executors.newSingleThreadExecutor());
        return jsonParseExecutor;
    }
}
