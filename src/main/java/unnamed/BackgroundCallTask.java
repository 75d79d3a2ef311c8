/*
 * Runnable for a worker thread. It posts preExecute to the main handler, runs runAsync on the
 * calling thread, then posts postExecute with the result.
 */
package unnamed;

import com.meltavio.cook.network.BackgroundCallRunnable;
import com.meltavio.cook.network.BsfBackgroundExecutor;

/**
 * 在线程池中执行 runAsync；preExecute、postExecute 投递到主线程
 */
public class BackgroundCallTask<R> implements Runnable {
	private final BackgroundCallRunnable<R> runnable;

	public BackgroundCallTask(BsfBackgroundExecutor executor, BackgroundCallRunnable<R> runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		BsfBackgroundExecutor.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				runnable.preExecute();
			}
		});
		// preExecute is only posted, so runAsync may start before it runs. Both posts go to the
		// same handler and keep their order. An exception in runAsync skips postExecute.
		final R result = runnable.runAsync();
		BsfBackgroundExecutor.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				runnable.postExecute(result);
			}
		});
	}
}
