/*
 * Main-thread Handler that turns UpdateManager's messages into UI steps. The new-version message
 * opens the update dialog, and 1 copies the current progress into the bar and the percentage text.
 * 2 closes the dialog and starts the install, and FILE_INCOMPLETE closes it and deletes the files
 * under the save path. Any other message is ignored.
 */
package unnamed;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltavio.cook.activity.upadate.UpdateManager;

import java.io.File;

/**
 * 版本更新的消息：发现新版本时弹出更新框；下载中刷新进度（1），下载完成后安装（2），
 * 下载未完成（FILE_INCOMPLETE）时删掉残留文件
 */
public class UpdateHandler extends Handler {
	private final UpdateManager manager;

	public UpdateHandler(UpdateManager manager) {
		// Bound to the main looper, so messages sent from a download thread are handled on the
		// thread that owns the views.
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 20160340:// 有新版本
			UpdateManager.openUpdateDialog(manager);
			break;
		case 1:
			int progress = UpdateManager.getProgress(manager);
			UpdateManager.getProgressBar(manager).setProgress(progress);
			UpdateManager.getProgressText(manager).setText(progress + "%");
			break;
		case 2:
			dismiss();
			UpdateManager.launchInstall(manager);
			break;
		case UpdateManager.FILE_INCOMPLETE:
			dismiss();
			UpdateManager.deleteDownloadedFiles(manager, new File(UpdateManager.getSavePath()));
			break;
		default:
			break;
		}
	}

	/**
	 * Checks for null and for showing, since the dialog may never have been opened or may already
	 * be closed.
	 */
	private void dismiss() {
		Dialog dialog = UpdateManager.getDialog(manager);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
