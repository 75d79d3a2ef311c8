/*
 * Binds each gift to its row: the title comes from msg, the text from info, and the button label
 * from btn. The button is enabled only while code is 0. Its click passes the holder, the item and
 * the item's type to the activity's claim or draw method.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.meltavio.cook.R;
import com.meltavio.cook.activity.mine.LibaoActivity;
import com.meltavio.cook.adapter.CommonAdapter;
import com.meltavio.cook.adapter.ViewHolder;
import com.meltavio.cook.mode.LibaoMode;

import java.util.List;

/**
 * 礼包行：标题、说明和按钮；code 为 0 的礼包可以领取或抽奖，其余按钮不可用
 */
public class LibaoAdapter extends CommonAdapter<LibaoMode> {
	private final LibaoActivity activity;

	public LibaoAdapter(LibaoActivity activity, Context context, List<LibaoMode> list, int layoutId) {
		super(context, list, layoutId);
		this.activity = activity;
	}

	@Override
	public void convert(final ViewHolder helper, final LibaoMode item) {
		helper.setText(R.id.tv_title, item.getMsg());
		helper.setText(R.id.tv_message, item.getInfo());
		Button button = helper.getView(R.id.btn_submit);
		button.setText(item.getBtn());
		// When a reply handler sets code to 1 and redraws the list, this line disables the button.
		button.setEnabled(item.getCode() == 0);
		// A new listener is set on every bind because rows are recycled. Capturing the current
		// item keeps a reused button from acting on an earlier gift.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.toChouJiang(helper, item, item.getType());
			}
		});
	}
}
