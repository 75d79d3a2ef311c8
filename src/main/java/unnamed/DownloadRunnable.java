/*
 * Downloads the update package and reports progress through the manager's handler. It marks the
 * manager as downloading, resets progress to 0, and names the file cook_ plus the version and
 * .apk, then streams the url into savePath plus that name. The loop stops when the stream ends or
 * when something clears the downloading flag. Whether the download counts as complete depends on
 * that flag still being set at the end.
 */
package unnamed;

import android.os.Handler;

import com.meltavio.cook.activity.upadate.UpdateManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到 savePath：进度变化时发 1，下载完成发 2；
 * 出错或被取消时发 UpdateManager.FILE_INCOMPLETE
 */
public class DownloadRunnable implements Runnable {
	private final UpdateManager manager;

	public DownloadRunnable(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		Handler handler = UpdateManager.getHandler(manager);
		UpdateManager.setDownloading(manager, true);
		UpdateManager.setProgress(manager, 0);
		UpdateManager.setFileName(manager, "cook_" + UpdateManager.updateInfo.version_no + ".apk");
		boolean complete = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(UpdateManager.updateInfo.url).openConnection();
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(UpdateManager.getSavePath() + UpdateManager.getFileName(manager));
			byte[] buffer = new byte[4096];
			long count = 0;
			int read;
			while (UpdateManager.isDownloading(manager) && (read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				count += read;
				// Progress is a whole percentage: for example, 1,000,000 of 4,000,000 bytes gives
				// 25. An unknown length (-1) keeps it at 0.
				int progress = length > 0 ? (int) (count * 100 / length) : 0;
				// Message 1 is sent only when the whole percent changes, so a download sends at
				// most about 101 progress messages rather than one per 4 KB buffer.
				if (progress != UpdateManager.getProgress(manager)) {
					UpdateManager.setProgress(manager, progress);
					handler.sendEmptyMessage(1);
				}
			}
			out.close();
			in.close();
			// The download is complete only if the flag is still set; a cancel that cleared it
			// during the loop counts as incomplete even though the loop ended normally.
			complete = UpdateManager.isDownloading(manager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag is cleared on every path, including after an exception, before the final
		// message is sent.
		UpdateManager.setDownloading(manager, false);
		handler.sendEmptyMessage(complete ? 2 : UpdateManager.FILE_INCOMPLETE);
	}
}
