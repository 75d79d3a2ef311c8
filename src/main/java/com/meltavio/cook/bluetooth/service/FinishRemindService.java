/*
 * Background service that counts down every active cooking run and posts a notification when one
 * reaches zero. onCreate starts a Timer whose Task first fires after five seconds and then every
 * second. Each tick walks the shared GlobalVarUtil.cookingInfoLists by index, lowering remainTime
 * for entries above zero and notifying for the rest. Finished entries are gathered in finishList
 * and removed from the shared list only after the walk, so indices stay valid during the loop.
 * onDestroy cancels the timer.
 */
package com.meltavio.cook.bluetooth.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.meltavio.cook.bluetooth.mode.CookingInfo;
import com.meltavio.cook.util.GlobalVarUtil;
import com.ixlerex.weican.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FinishRemindService extends Service{
	/**
	 * Created once in onCreate; null means no countdown is running.
	 */
	private Timer timer =null;

	/**
	 * Raised before each notify, so every finished run gets its own notification id instead of
	 * replacing the previous one.
	 */
	private int id = 0;
	
	/**
	 * Collects finished runs; nothing clears it, so each removeAll also removes any earlier
	 * finished entries still present.
	 */
	List<CookingInfo> finishList = new ArrayList<CookingInfo>();
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		id = 0;
		
		if(timer==null){
			timer=new Timer();
			TimerTask task=new Task();
			timer.scheduleAtFixedRate(task, 5000, 1000);
		}
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("service is onStartCommand");
		// START_NOT_STICKY: the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// The countdown ends with the service.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		super.onDestroy();
	}

	class Task extends TimerTask{

		@Override
		public void run() {
			for(int i = 0;i < GlobalVarUtil.cookingInfoLists.size();i++){
				if(GlobalVarUtil.cookingInfoLists.get(i).getRemainTime() > 0){
					int time = GlobalVarUtil.cookingInfoLists.get(i).getRemainTime();
					time--;
					GlobalVarUtil.cookingInfoLists.get(i).setRemainTime(time);
				}else{
					// Runs with remainTime 0 or less land here; a run at 1 drops to 0 on one tick
					// and is notified on the next.
					id++;
					finishList.add(GlobalVarUtil.cookingInfoLists.get(i));
					NotificationManager manage = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					Intent intent = new Intent();
					PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
					// The text joins the device name and the recipe name, so getCookRecipe must be
					// non-null here or the tick throws.
					Notification notification = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_launcher).setTicker("消息简介").setContentTitle("烹饪完成").setContentText(GlobalVarUtil.cookingInfoLists.get(i).getDeviceName()+"烹饪"+GlobalVarUtil.cookingInfoLists.get(i).getCookRecipe().name+"完成").setContentIntent(pendingIntent).getNotification();
					// Auto-cancel removes the notification once it is tapped.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.sound = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.clock);
					// Vibration pattern: no delay, then vibrate for 2000 ms.
					notification.vibrate = new long[]{0, 2000};
					manage.notify(id, notification);
				}
			

			}
			GlobalVarUtil.cookingInfoLists.removeAll(finishList);
		}
		
	}

}
