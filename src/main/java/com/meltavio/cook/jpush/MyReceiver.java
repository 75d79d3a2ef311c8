/*
 * Handles JPush broadcasts: every broadcast first sets the HaveNewMessage flag and sends
 * JPUSH_NEW_MESSAGE, and then the action decides the work. A custom message with msgType "0" is
 * parsed into ScroeBean entries, which are queued on MyApplication.myScroeList, and then
 * ShowScoreDialogEvent is posted. A received notification plays the app's sound if it belongs to
 * the stored UserId; otherwise all JPush notifications are cleared. An opened notification that
 * belongs to that user is routed by startActivityFromPush, which reads its pushType and fills the
 * instance fields before starting the target activity.
 */
package com.meltavio.cook.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.cooking.OneKeyCookActivity;
import com.meltavio.cook.activity.mine.MyMessageActivity;
import com.meltavio.cook.activity.mine.UserCenterActivity;
import com.meltavio.cook.activity.myorders.MyOrderActivity2;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.shopping.OrderMealActivity;
import com.meltavio.cook.activity.shopping.ShengcanActivity;
import com.meltavio.cook.activity.shouye.ChouJiangActivity;
import com.meltavio.cook.business.UrlManager;
import com.meltavio.cook.mode.ScroeBean;
import com.meltavio.cook.mode.event.ShowScoreDialogEvent;
import com.meltavio.cook.util.MySharedPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * Scratch values that startActivityFromPush fills from one opened notification's extras, each
     * reset to "" or -1 when its key is absent.
     */
    private String orderId, urlState;
    private String url, title;
    private int activityType;

    @Override
    public void onReceive(Context context, Intent intent) {
        final Bundle bundle = intent.getExtras();
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        
        // This runs before the action is checked, so every broadcast, including registration and
        // connection changes, sets HaveNewMessage and sends JPUSH_NEW_MESSAGE.
        MySharedPreferences.setBoolean(context, "HaveNewMessage", true);
        Intent sendIntent = new Intent("JPUSH_NEW_MESSAGE");
        context.sendBroadcast(sendIntent);
        
        // The registration id is only logged here and not stored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);
                        
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // If the extras JSON is absent, is not valid JSON or lacks msgType, type stays "" and
            // the message goes no further.
            String msgType = intent.getExtras().getString("cn.jpush.android.EXTRA"), type = "";
        	if(!TextUtils.isEmpty(msgType)){
        		try {
					JSONObject param = new JSONObject(msgType);
					type = param.getString("msgType");
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
            
            // msgType "0" means the message body is a JSON array of score entries.
            if(!TextUtils.isEmpty(type) && "0".equals(type)){
            	//显示评价
            	try {
            		String jsonstr = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            		Gson gson = new Gson();
            		// A body that is not a JSON array throws here and is caught, so nothing is
            		// queued and no event is posted.
            		JsonArray array = new JsonParser().parse(jsonstr).getAsJsonArray();
            		ArrayList<ScroeBean> beans = new ArrayList<ScroeBean>();
            		for (JsonElement jsonElement : array) {
            			ScroeBean bean = gson.fromJson(jsonElement, ScroeBean.class);
            			beans.add(bean);
            		}
            		MyApplication.getInstance();
					// The whole batch is appended as one list before the event is posted, so a
					// subscriber handling ShowScoreDialogEvent finds it already queued.
					MyApplication.myScroeList.add(beans);
					EventBus.getDefault().post(new ShowScoreDialogEvent());
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            }
            
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            
            String pushMessage = bundle.get(JPushInterface.EXTRA_EXTRA).toString();
            if(!TextUtils.isEmpty(pushMessage) && pushMessage != null){
            	JSONObject param;
				try {
					param = new JSONObject(pushMessage);
					String userId = param.getString("userId");
		            // The sound plays only when the notification has no userId or its userId
		            // equals the UserId stored in preferences; otherwise every JPush notification
		            // the app shows is cleared.
		            if(TextUtils.isEmpty(userId) || userId.equals(MySharedPreferences.getStringValue(MyApplication.getInstance(),"UserId"))){
		            	//播放声音
		            	AudioManager mAudioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		        		// 返回当前AudioManager对象的最大音量值
		        		float audioMaxVolumn = mAudioManager
		        				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		        		float volumnCurrent = mAudioManager
		        				.getStreamVolume(AudioManager.STREAM_MUSIC);
		        		// Playback follows the current music volume, e.g. current 6 of max 15
		        		// gives 0.4, used for both channels.
		        		float volumnRatio = volumnCurrent / audioMaxVolumn;
		        		MyApplication.getInstance().sound.play(MyApplication.getInstance().soundId,
		        				volumnRatio, volumnRatio, 1, 0, 1.0f);
		            }else{
		            	JPushInterface.clearAllNotifications(MyApplication.getInstance());
		            }
					
				} catch (JSONException e) {
					// Extras that are not JSON or have no userId throw in the try, and the sound
					// is still played, so such notifications are treated as this user's.
					e.printStackTrace();
					AudioManager mAudioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
	        		// 返回当前AudioManager对象的最大音量值
	        		float audioMaxVolumn = mAudioManager
	        				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        		float volumnCurrent = mAudioManager
	        				.getStreamVolume(AudioManager.STREAM_MUSIC);
	        		float volumnRatio = volumnCurrent / audioMaxVolumn;
	        		MyApplication.getInstance().sound.play(MyApplication.getInstance().soundId,
	        				volumnRatio, volumnRatio, 1, 0, 1.0f);
				}
            	
            }
            
            
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
            // EXTRA_EXTRA holds the JSON that decides both the owner check and where the click
            // leads.
            String extra = bundle.get(JPushInterface.EXTRA_EXTRA).toString();
            try {
				JSONObject param = new JSONObject(extra);
				String userId = param.getString("userId");
				// A click on a notification for another user starts nothing.
				if(TextUtils.isEmpty(userId) || userId.equals(MySharedPreferences.getStringValue(MyApplication.getInstance(),"UserId"))){
					if(!TextUtils.isEmpty(extra) && extra != null){
	    	    		startActivityFromPush(context, extra); 
	    	    	}else{
	    	    		Intent i = new Intent();
	    	            i.setClass(context, MainActivity.class);
	    	            i.putExtra("fromWhere", "JpushMyReceiver");
	    	            // NEW_TASK is needed because a receiver's context is not an Activity, and
	    	            // CLEAR_TOP brings an existing MainActivity forward and removes the
	    	            // activities above it.
	    	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	    	                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	            context.startActivity(i);
	    	    	}
				}
			} catch (JSONException e) {
				// Extras without a userId still get routed: JSON text goes to
				// startActivityFromPush and is dispatched on its pushType, while empty text opens
				// MainActivity.
				e.printStackTrace();
				if(!TextUtils.isEmpty(extra) && extra != null){
    	    		startActivityFromPush(context, extra); 
    	    	}else{
    	    		Intent i = new Intent();
    	            i.setClass(context, MainActivity.class);
    	            i.putExtra("fromWhere", "JpushMyReceiver");
    	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
    	                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	            context.startActivity(i);
    	    	}
    	    	
			}
            
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        	
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
        	// The connection flag defaults to false when the extra is missing and is only logged.
        	boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        	Log.w("JPush", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // The notification id is read as an int and the connection flag as a boolean, matching how
        // those extras are stored; any other key goes through getString, which gives null for a
        // non-string value.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
            	sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        	
        return sb.toString();
    }
    
    
	/**
	 * 获取不到key返回空字符串
	 */
	protected String getString(JSONObject obj, String key) {
		// JSONObject gives the text "null" for a JSON null, so that text is mapped to "" as well
		// as a missing key is.
		try {
			String object = obj.getString(key);
			if (!"null".equals(object) && object != null) {
				return object;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	// 根据key取值，取不到返回 -1
	protected int getInt(JSONObject object, String key) {
		// get throws on a missing key and every exception is caught, so a missing key, a JSON null
		// or a value getInt cannot coerce all give -1.
		int value = -1;
		try {
			if (object.get(key) != null
					&& !object.get(key).toString()
							.equalsIgnoreCase("null"))
				value = object.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	// 根据key取值,取不到返回 0
	protected double getDouble(JSONObject object, String key) {
		// The value's text is parsed, so both "3.5" and 3.5 give 3.5, while a missing, null or
		// unparseable value gives 0.
		double value = 0;
		try {
			if (object.get(key) != null
					&& !object.get(key).toString()
							.equalsIgnoreCase("null")) {
				value = Double.valueOf(object.get(key).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Like getDouble but parsed with Long.valueOf, so a fractional value such as "2.5" throws and
	 * gives 0.
	 */
	protected long getLong(JSONObject object, String key) {
		long value = 0;
		try {
			if (object.get(key) != null
					&& !object.get(key).toString()
							.equalsIgnoreCase("null")) {
				value = Long.valueOf(object.get(key).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * 跳转到指定界面
	 * */
	private void startActivityFromPush(Context context, String extras) {
		
	    	try {
				JSONObject myExtra = new JSONObject(extras);
				String pushType = getString(myExtra, "pushType");
				// pushType is required: getString gives "" when it is absent, Integer.valueOf("")
				// throws, and the method falls to the catch without starting anything.
				int pusheType = Integer.valueOf(pushType);
				Intent i = new Intent();
				switch (pusheType) {
				
				// pushType 1 opens the order detail page for orderId; urlState is read but not put
				// on the intent.
				case 1:
					//跳转到订单详情页面
					if (myExtra.has("urlstate")) {
						urlState = getString(myExtra, "urlstate");
					}else {
						urlState = "";
					}
					if (myExtra.has("orderId")) {
						orderId = getString(myExtra, "orderId");
					}else {
						orderId = "";
					}
					i.setClass(context, MyOrderDetailActivity2.class);
					i.putExtra("orderId", orderId);
					i.putExtra("fromWhere", "JpushMyReceiver");
					// EXCLUDE_FROM_RECENTS keeps a page opened from a notification out of the
					// recent-tasks list.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(i);
					break;
				case 2:
					//跳转到活动界面
					if (myExtra.has("url")) {
						url = getString(myExtra, "url");
					}else {
						url = "";
					}
					if (myExtra.has("title")) {
						title = getString(myExtra, "title");
					}else {
						title = "";
					}
					if(myExtra.has("activityType")){
						// activityType arrives as text; a non-numeric value throws, and the catch
						// then starts no activity.
						activityType = Integer.valueOf(getString(myExtra, "activityType"));
					}else{
						activityType = -1;
					}
					// A non-empty url takes priority over activityType, e.g. url "" with
					// activityType 2 opens MyOrderActivity2, but any url opens ChouJiangActivity
					// with that url and title.
					if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase("null")
							&& url != null) {
						i.setClass(context, ChouJiangActivity.class);
						i.putExtra("Title", title);
						i.putExtra("Adv_url", url);
					}else{
						switch (activityType) {
						case 0:
							//外卖
							int iOrderType = MySharedPreferences.getIntValue(MyApplication.getInstance(), "lastOrderType", 0);
							// lastOrderType 0, which is also the default when it is unset, picks
							// OrderMealActivity; any other value picks ShengcanActivity.
							if(iOrderType==0){
								i.setClass(context, OrderMealActivity.class);
							}else{
								i.setClass(context, ShengcanActivity.class);
							}
							break;
						case 1:
							//一键烹饪
							i.setClass(context, OneKeyCookActivity.class);
							break;
						case 2:
							//我的订单
							i.setClass(context, MyOrderActivity2.class);
							break;
						case 3:
							//个人中心
							i.setClass(context, UserCenterActivity.class);
							break;
						case 4:
							//我的福包
							i.setClass(context, ChouJiangActivity.class);
							i.putExtra("Adv_url", UrlManager.URL_Business + "/bsfapp/user/packs");
							i.putExtra("IsLogin", 1);
							// putExtra replaces a value stored under the same key, so this
							// fromWhere is overwritten with "JpushMyReceiver" before the activity
							// starts.
							i.putExtra("fromWhere", UserCenterActivity.class.getSimpleName());	
							break;
						case 5:
							//消息页面
							i.setClass(context, MyMessageActivity.class);
							break;
						default:
							i.setClass(context, MainActivity.class);
							break;
						}
					}
					
					// Shared by every pushType 2 route, so each target sees fromWhere
					// "JpushMyReceiver".
					i.putExtra("fromWhere", "JpushMyReceiver");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(i);
					break;
				// Any other pushType, e.g. 3, opens MainActivity using CLEAR_TOP instead of
				// EXCLUDE_FROM_RECENTS.
				default:
					i.setClass(context, MainActivity.class);
					i.putExtra("fromWhere", "JpushMyReceiver");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	    	                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
					break;
				} 
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
	       
	       
		
	}
}
