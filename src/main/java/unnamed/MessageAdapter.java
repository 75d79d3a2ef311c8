/*
 * Binds each MessageMode to one list row through CommonAdapter's ViewHolder, and swaps the whole
 * backing list when updata is called.
 */
package unnamed;

import android.content.Context;

import com.meltavio.cook.R;
import com.meltavio.cook.activity.mine.MyMessageActivity;
import com.meltavio.cook.adapter.CommonAdapter;
import com.meltavio.cook.adapter.ViewHolder;
import com.meltavio.cook.mode.MessageMode;

import java.util.List;

/**
 * 通知列表行：标题、发送日期和时间、内容
 */
public class MessageAdapter extends CommonAdapter<MessageMode> {

	public MessageAdapter(MyMessageActivity activity, Context context, List<MessageMode> list, int layoutId) {
		super(context, list, layoutId);
	}

	/**
	 * 换成传入的整个数据集（页面每次传的就是它自己的全部记录）
	 */
	@Override
	public void updata(List<MessageMode> datas) {
		// Keeps the caller's list object itself rather than a copy, so later edits to that list
		// show on the next redraw.
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder helper, MessageMode item) {
		helper.setText(R.id.tv_title, item.getName());
		// Date and time are joined by a single space, and a null part prints as the text null.
		helper.setText(R.id.time_tv, item.getSendDate() + " " + item.getSendTime());
		helper.setText(R.id.tv_message, item.getContent());
	}
}
