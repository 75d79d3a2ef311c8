/*
 * Runs JPush alias and tag calls on the main looper. The value comes from msg.obj and the callback
 * from the given PushSet, and PushSet.myContext is used as the context.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.meltavio.cook.jpush.PushSet;

import java.util.Set;

/**
 * 在主线程调用 JPush：1001 设置别名，1002 设置标签
 */
public class PushHandler extends Handler {
	private final PushSet pushSet;

	public PushHandler(PushSet pushSet) {
		super(Looper.getMainLooper());
		this.pushSet = pushSet;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (msg.what == 1001) {
			// For 1001, obj must be a String. For 1002, it must be a Set of String, or the cast
			// throws ClassCastException. Other codes are ignored.
			JPushInterface.setAlias(PushSet.myContext, (String) msg.obj, PushSet.getAliasCallback(pushSet));
		} else if (msg.what == 1002) {
			JPushInterface.setTags(PushSet.myContext, (Set<String>) msg.obj, PushSet.getTagCallback(pushSet));
		}
	}
}
