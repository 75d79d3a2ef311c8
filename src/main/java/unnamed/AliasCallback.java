/*
 * Logs each alias result code. On code 6002, it posts message 1001 with the alias to the PushSet's
 * handler, delayed by 60,000 ms.
 */
package unnamed;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import com.meltavio.cook.jpush.PushSet;

import java.util.Set;

/**
 * 设置别名的结果：超时（6002）时一分钟后重试
 */
public class AliasCallback implements TagAliasCallback {
	private final PushSet pushSet;

	public AliasCallback(PushSet pushSet) {
		this.pushSet = pushSet;
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		Log.d("JPush", "set alias " + alias + ": " + code);
		if (code == 6002) {
			// The alias rides in the message's obj field, so the delayed message carries the same
			// value.
			PushSet.getHandler(pushSet).sendMessageDelayed(PushSet.getHandler(pushSet).obtainMessage(1001, alias), 60 * 1000);
		}
	}
}
