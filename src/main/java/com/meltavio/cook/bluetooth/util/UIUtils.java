/*
 * UI helpers built on the application context in MyApplication.myContext: they run work on the
 * main thread, show toasts from any thread, and convert between dp and px by screen density. One
 * static Handler on the main Looper carries all posted work.
 */
package com.meltavio.cook.bluetooth.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.meltavio.cook.MyApplication;

/**
 * UI 线程与尺寸相关的工具
 */
public class UIUtils {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private static Context getContext() {
		return MyApplication.myContext;
	}

	/**
	 * 已在主线程时直接执行，否则投递到主线程
	 */
	public static void runInMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Runs inline on the main thread; from other threads the work runs later, in the order
			// it was posted.
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	/**
	 * 任意线程都可调用的 toast
	 */
	public static void showToastSafe(final String text) {
		runInMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToastSafe(int resId) {
		showToastSafe(getContext().getString(resId));
	}

	public static int dip2px(float dip) {
		// Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 is 4.5, giving 5.
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(float px) {
		return (int) (px / getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
