/*
 * One click listener for all buttons of the UpdateManager dialog, told apart by view id. Back
 * dismisses the dialog and exits the app when updateInfo.isUpdate is "1". Select-file hides both
 * choice buttons, retitles the dialog, shows the progress layout and starts the download. Submit
 * clears the downloading flag and dismisses.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.upadate.UpdateManager;

/**
 * 更新框的按钮：“下次再说/退出App”关闭更新框（强制更新时退出应用）；“立即更新”显示进度并开始下载；
 * 下载中的“取消”停止下载并关闭更新框
 */
public class UpdateClickListener implements View.OnClickListener {
	private final UpdateManager manager;

	public UpdateClickListener(UpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View v) {
		Dialog dialog = UpdateManager.getDialog(manager);
		switch (v.getId()) {
		case R.id.update_btn_back:
			dialog.dismiss();
			// The dialog is dismissed in both cases; only a forced update also ends the app.
			if ("1".equals(UpdateManager.updateInfo.isUpdate)) {
				MyApplication.getInstance().exit();
			}
			break;
		case R.id.update_btn_select_file:
			UpdateManager.getConfirmButton(manager).setVisibility(View.GONE);
			UpdateManager.getUpdateButton(manager).setVisibility(View.GONE);
			UpdateManager.getTitleText(manager).setText("正在下载新版本");
			UpdateManager.getProgressLayout(manager).setVisibility(View.VISIBLE);
			UpdateManager.beginDownload(manager);
			break;
		case R.id.update_btn_submit:
			UpdateManager.setDownloading(manager, false);
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
}
