/*
 * Runnable meant for a background executor. It posts onPreTraktCall to the main handler and runs
 * doBackgroundCall on the current thread. It then posts either onSuccess or onError back to the
 * main handler.
 */
package unnamed;

import com.meltavio.cook.network.BsfBackgroundExecutor;
import com.meltavio.cook.network.NetworkCallRunnable;

import retrofit.RetrofitError;

/**
 * 在线程池中执行 doBackgroundCall；onPreTraktCall、onSuccess、onError 投递到主线程
 */
public class NetworkCallTask<R> implements Runnable {
	private final NetworkCallRunnable<R> runnable;

	public NetworkCallTask(BsfBackgroundExecutor executor, NetworkCallRunnable<R> runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		// This is posted rather than run, so onPreTraktCall can run after doBackgroundCall has
		// already started.
		BsfBackgroundExecutor.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				runnable.onPreTraktCall();
			}
		});
		R result = null;
		RetrofitError error = null;
		// Only RetrofitError is caught. Any other runtime exception leaves run, and no result
		// callback is posted.
		try {
			result = runnable.doBackgroundCall();
		} catch (RetrofitError e) {
			error = e;
		}
		// Copied into final locals so the anonymous Runnable can capture them.
		final R r = result;
		final RetrofitError e = error;
		BsfBackgroundExecutor.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// A null result with no error still goes to onSuccess.
				if (e != null) {
					runnable.onError(e);
				} else {
					runnable.onSuccess(r);
				}
			}
		});
	}
}
