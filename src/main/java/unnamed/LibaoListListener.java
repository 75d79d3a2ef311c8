/*
 * Handler on the main looper that receives the result of the gift list request. Every message
 * hides the progress view first. A message with what 20160330 carries the list in obj, which
 * replaces the activity's list before a redraw. A message with what 20160331 shows obj as toast
 * text, and any other value only hides the spinner.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.meltavio.cook.activity.mine.LibaoActivity;
import com.meltavio.cook.mode.LibaoMode;
import com.meltavio.cook.util.ViewUtil;

import java.util.List;

/**
 * 礼包列表的回复（VolleyManager.querryLibaolist）：存下列表并显示
 */
public class LibaoListListener extends Handler {
	private final LibaoActivity activity;

	public LibaoListListener(LibaoActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		LibaoActivity.getProgressView(activity).setVisibility(View.GONE);
		if (msg.what == 20160330) {
			// The cast is unchecked, so obj must be a List of LibaoMode.
			LibaoActivity.setLibaoList(activity, (List<LibaoMode>) msg.obj);
			LibaoActivity.updateListFrom(activity);
		} else if (msg.what == 20160331) {
			ViewUtil.showToast(LibaoActivity.getContext(activity), String.valueOf(msg.obj));
		}
	}
}
