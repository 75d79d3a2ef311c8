/*
 * Lazily builds two shared fixed-size pools on first request, one of five threads and one of two;
 * the synchronized getters stop two racing callers from each making a pool.
 */
package com.meltavio.cook.business;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理：长任务池（如支付）与短任务池（如解析数据）
 */
public class ThreadManager {
	private static ThreadPoolProxy longPool;
	private static ThreadPoolProxy shortPool;

	public static synchronized ThreadPoolProxy getLongPool() {
		if (longPool == null) {
			longPool = new ThreadPoolProxy(5);
		}
		return longPool;
	}

	public static synchronized ThreadPoolProxy getShortPool() {
		if (shortPool == null) {
			shortPool = new ThreadPoolProxy(2);
		}
		return shortPool;
	}

	public static class ThreadPoolProxy {
		private final ExecutorService pool;

		private ThreadPoolProxy(int size) {
			pool = Executors.newFixedThreadPool(size);
		}

		public void execute(Runnable runnable) {
			// A null task is dropped here, since the executor would throw NullPointerException for
			// it.
			if (runnable != null) {
				pool.execute(runnable);
			}
		}
	}
}
