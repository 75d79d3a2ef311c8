/*
 * Reads the installed version name and sends it to the update check. It shows an update dialog,
 * downloads the new package on a background thread, and starts the installer only when the
 * downloaded archive has this app's package name and signing certificates. The handler, click
 * listener and download runnable are each built with this instance. They reach its private state
 * only through the public static accessors, so the dialog views, progress, download flag and file
 * name are shared among them. showUpdateDialog needs the static updateInfo filled in beforehand,
 * and installApk and deleteFiles rely on fileName having been set.
 */
package com.meltavio.cook.activity.upadate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.util.FileConstant;
import com.meltavio.cook.util.MySharedPreferences;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import unnamed.DownloadRunnable;
import unnamed.UpdateClickListener;
import unnamed.UpdateHandler;

/**
 * 应用程序更新工具包
 */
public class UpdateManager {
	private Context context;
	private Dialog dialog;
	private String versionName = "";
	public static final int FILE_INCOMPLETE = 5;

	private LinearLayout contentLayout;
	private EditText remarkEdit;
	private ProgressBar progressBar;
	private TextView versionText;
	private TextView titleText;
	private TextView progressText;
	private Button confirmButton;
	private Button updateButton;
	private Button cancelButton;
	private RelativeLayout progressLayout;

	private int progress;
	private Thread downloadThread;
	private boolean downloading = false;
	/**
	 * Shared by every instance; it must be non-null, with a non-null isUpdate, before
	 * showUpdateDialog runs, because both are dereferenced directly there.
	 */
	public static UpdateInfo updateInfo;
	/**
	 * Ends in a separator so a file name can be appended directly; startDownload creates the
	 * directory when it is absent.
	 */
	private static String savePath = FileConstant.FILE_VHOME + "apk"
			+ File.separator;
	private String fileName;

	/**
	 * Field initializers run before the constructor body, so context is still null when these
	 * helpers are constructed; anything they read through getContext must wait until after
	 * construction.
	 */
	private Handler handler = new UpdateHandler(UpdateManager.this);
	private View.OnClickListener clickListener = new UpdateClickListener(
			UpdateManager.this);
	private Runnable downloadTask = new DownloadRunnable(UpdateManager.this);

	public UpdateManager(Context context) {
		this.context = context;
	}

	// 以下静态方法供下载处理器与点击监听器访问内部状态
	public static Context getContext(UpdateManager manager) {
		return manager.context;
	}

	public static void setDialog(UpdateManager manager, Dialog dialog) {
		manager.dialog = dialog;
	}

	public static Dialog getDialog(UpdateManager manager) {
		return manager.dialog;
	}

	public static String getSavePath() {
		return savePath;
	}

	public static void setFileName(UpdateManager manager, String fileName) {
		manager.fileName = fileName;
	}

	public static String getFileName(UpdateManager manager) {
		return manager.fileName;
	}

	public static ProgressBar getProgressBar(UpdateManager manager) {
		return manager.progressBar;
	}

	public static TextView getTitleText(UpdateManager manager) {
		return manager.titleText;
	}

	public static TextView getProgressText(UpdateManager manager) {
		return manager.progressText;
	}

	public static Button getConfirmButton(UpdateManager manager) {
		return manager.confirmButton;
	}

	public static Button getUpdateButton(UpdateManager manager) {
		return manager.updateButton;
	}

	public static Button getCancelButton(UpdateManager manager) {
		return manager.cancelButton;
	}

	public static RelativeLayout getProgressLayout(UpdateManager manager) {
		return manager.progressLayout;
	}

	public static void setProgress(UpdateManager manager, int progress) {
		manager.progress = progress;
	}

	public static int getProgress(UpdateManager manager) {
		return manager.progress;
	}

	public static void setDownloading(UpdateManager manager, boolean downloading) {
		manager.downloading = downloading;
	}

	public static boolean isDownloading(UpdateManager manager) {
		return manager.downloading;
	}

	public static Handler getHandler(UpdateManager manager) {
		return manager.handler;
	}

	public static void openUpdateDialog(UpdateManager manager) {
		manager.showUpdateDialog();
	}

	public static void beginDownload(UpdateManager manager) {
		manager.startDownload();
	}

	public static void launchInstall(UpdateManager manager) {
		manager.installApk();
	}

	public static void deleteDownloadedFiles(UpdateManager manager, File file) {
		manager.deleteFiles(file);
	}

	/**
	 * Stores the installed version name in Costants.APP_VERSION and passes it with the user id,
	 * manufacturer and model to the update check, handing over the handler so the reply can come
	 * back through it. An empty stored user id is sent as "default". If the package lookup throws,
	 * no request is sent.
	 */
	public void checkApkVersion() {
		final String packName = context.getPackageName();
		String user_id = MySharedPreferences.getStringValue(context, "UserId");
		if (user_id.equals("")) {
			user_id = "default";
		}
		try {
			versionName = context.getPackageManager().getPackageInfo(packName,
					0).versionName;
			Costants.APP_VERSION = versionName;
			VolleyManager.getInstance().checkUpdate(versionName, handler,
					user_id, Build.MANUFACTURER,
					Build.MODEL);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (updateInfo == null) {

		}

	}

	/**
	 * Returns at once if the Activity context is finishing; a new dialog is built only when none
	 * exists or the current one is hidden, so calling this while the dialog is visible does
	 * nothing.
	 */
	private void showUpdateDialog() {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
		}
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(context);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.activity_setting_item_appgrade_dialog, null);

			contentLayout = (LinearLayout) layout
					.findViewById(R.id.update_layout_content);
			progressBar = (ProgressBar) layout
					.findViewById(R.id.update_progressBar_progress);
			versionText = (TextView) layout.findViewById(R.id.tv_version);
			remarkEdit = (EditText) layout
					.findViewById(R.id.update_edit_version);
			remarkEdit.setText(updateInfo.remark);
			titleText = (TextView) layout.findViewById(R.id.update_text_title);
			progressText = (TextView) layout
					.findViewById(R.id.update_text_progress);
			progressLayout = (RelativeLayout) layout
					.findViewById(R.id.update_layout_progress);

			confirmButton = (Button) layout.findViewById(R.id.update_btn_back);
			// Any isUpdate value other than "1" gives the postpone label; which action a click
			// takes is decided by the shared click listener.
			confirmButton.setText(updateInfo.isUpdate.equals("1") ? "退出App"
					: "下次再说");

			updateButton = (Button) layout
					.findViewById(R.id.update_btn_select_file);

			cancelButton = (Button) layout.findViewById(R.id.update_btn_submit);

			confirmButton.setOnClickListener(clickListener);
			updateButton.setOnClickListener(clickListener);
			cancelButton.setOnClickListener(clickListener);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(layout);
			dialog.getWindow()
					.setBackgroundDrawableResource(android.R.color.transparent);
			// Makes the dialog nine tenths of the screen width with integer math, e.g. a
			// 1080-pixel display gives 1080 * 9 / 10 = 972. The cast requires the context to be an
			// Activity.
			int w = ((Activity) context).getWindowManager().getDefaultDisplay()
					.getWidth();
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			p.width = w * 9 / 10;
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(p);
			// Back presses and outside taps do not dismiss it, so it has to be closed from code
			// such as the buttons' listener.
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Each call starts a fresh thread running the same download runnable, after making sure the
	 * save directory exists.
	 */
	private void startDownload() {
		File file = new File(savePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		downloadThread = new Thread(this.downloadTask);
		downloadThread.start();
	}

	/**
	 * Starts the system package installer on savePath plus fileName only when that file exists and
	 * passes the signature check, and otherwise does nothing. FLAG_ACTIVITY_NEW_TASK lets the
	 * start work from a context that is not an Activity.
	 */
	private void installApk() {
		File file = new File(savePath + this.fileName);

		if (file.exists() && matchesInstalledSignature(file)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Returns true only when the archive can be parsed, carries at least one signature, has this
	 * app's package name, and has the same set of signatures as the installed app. Comparing
	 * HashSets ignores order and duplicates, so {A, B} matches {B, A}. A failed lookup returns
	 * false.
	 */
	private boolean matchesInstalledSignature(File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !context.getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo installedInfo = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installedInfo.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Looks only at the direct children of the given directory and removes just the entry whose
	 * path equals savePath plus fileName. If that entry is a directory, the method recurses into
	 * it, where again only a child with that exact path would be deleted. Any deletion failure is
	 * swallowed.
	 */
	private void deleteFiles(File file) {
		File[] nFiles = file.listFiles();
		if (nFiles != null) {
			for (File nFile : nFiles) {
				if (nFile.getPath().equals(savePath + this.fileName)) {
					if (nFile.isDirectory()) {
						this.deleteFiles(nFile);
					} else if (nFile.exists()) {
						try {
							nFile.delete();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}
}
