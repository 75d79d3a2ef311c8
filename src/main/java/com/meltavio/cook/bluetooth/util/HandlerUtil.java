/*
 * Helpers that post a Message to the Handler it came from, carrying either text and a percent, a
 * view position and a percent, or any object.
 */
package com.meltavio.cook.bluetooth.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class HandlerUtil {
	/**
	 * Puts the keys "showText" and "percent" in the Bundle; the receiving handler must read the
	 * same keys.
	 */
	public static void sentMessage(Handler h,int msgIndex,String showText,int percent){
		Message msg = h.obtainMessage();
		msg.what = msgIndex;
		Bundle bundle = new Bundle();
		bundle.putString("showText", showText);
		bundle.putInt("percent", percent);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	/**
	 * Puts the keys "percent" and "position" in the Bundle, with no "showText" entry.
	 */
	public static void sentMessage(Handler h,int msgIndex,int viewPosition,int percent){
		Message msg = h.obtainMessage();
		msg.what = msgIndex;
		Bundle bundle = new Bundle();
		bundle.putInt("percent", percent);
		bundle.putInt("position", viewPosition);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	/**
	 * Puts data in msg.obj as is, so the receiver gets the same object reference.
	 */
	public static void sentMessage(Handler h,int msgIndex,Object data){
		Message msg = h.obtainMessage();
		msg.what = msgIndex;
		msg.obj = data;
		msg.sendToTarget();
	}
}
