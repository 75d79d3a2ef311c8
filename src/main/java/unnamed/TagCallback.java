/*
 * JPush tag-setting callback. It logs every result code; for code 6002 it posts message 1002,
 * carrying the same tags, to the PushSet handler with a 60 000 ms delay.
 */
package unnamed;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import com.meltavio.cook.jpush.PushSet;

import java.util.Set;

/**
 * 设置标签的结果：超时（6002）时一分钟后重试
 */
public class TagCallback implements TagAliasCallback {
	private final PushSet pushSet;

	public TagCallback(PushSet pushSet) {
		this.pushSet = pushSet;
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		Log.d("JPush", "set tags " + tags + ": " + code);
		if (code == 6002) {
			// The tags travel as the message object, so the handler receives the very set that was
			// tried.
			PushSet.getHandler(pushSet).sendMessageDelayed(PushSet.getHandler(pushSet).obtainMessage(1002, tags), 60 * 1000);
		}
	}
}
