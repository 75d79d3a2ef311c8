/*
 * Holds process-wide state and sets up shared services when the process starts: the Volley queue,
 * the image loader, the main-thread references and the notification sound. The static helpers read
 * myContext or settings, so they assume onCreate has already run. Login details are kept in three
 * places at once: the "My_USER_ID" preferences, the MySharedPreferences store and the static User*
 * fields. setUserInfo fills all three, and deleteLoginInfo empties them along with the cart and
 * the Costants caches. Screens register in activityList so that exit can finish them all.
 */
package com.meltavio.cook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.meltavio.cook.bluetooth.mode.Device;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.mode.AddressItem;
import com.meltavio.cook.mode.ScroeBean;
import com.meltavio.cook.mode.User;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	private RequestQueue requestQueue;
	/**
	 * Each BaseActivity adds itself in onCreate and removes itself in onDestroy, so the list holds
	 * the screens that are still alive.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private static MyApplication instance;
	public static DisplayImageOptions defaultOptions;
	public static Context myContext;
	public static Device currentDevice;
	public static ArrayList<Device> deviceList;
	public static String UserId = "";
	public static String HeaderImageUrl = "";
	public static String UserEmail = "";
	public static String UserAccout = "";
	public static String UserName = "";
	private static final String CONTENT = "login_content";
	private static SharedPreferences settings = null;
	/**
	 * Filled in onCreate, which runs on the main thread, so these hold that thread's id, Looper
	 * and Thread object.
	 */
	private static int mMainTheadId;
	private static Handler mMainThreadHandler = null;
	private static Looper mMainThreadLooper = null;
	private static Thread mMainThead = null;
	// 点餐页上次选中的收餐地址
	public static AddressItem.AddressBean last_AddressBean;
	// 推送来的评分，每条推送一批
	public static List<List<ScroeBean>> myScroeList = new ArrayList<List<ScroeBean>>();
	// 推送通知的提示音
	public SoundPool sound;
	public int soundId;

	public MyApplication() {
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first because initImageLoader below reads myContext.getCacheDir(), and the
		// static login helpers read myContext later; moving this line down would make those calls
		// fail on null.
		myContext = getApplicationContext();
		// setUserInfo and deleteLoginInfo edit settings without a null check, so it must be
		// assigned here before either is called.
		settings = myContext.getSharedPreferences("My_USER_ID", Context.MODE_PRIVATE);
		requestQueue = Volley.newRequestQueue(myContext);
		initImageLoader(getApplicationContext());

		// Created inside onCreate on the main thread, so this Handler is bound to the main Looper
		// and its posts run on the UI thread.
		mMainThreadHandler = new Handler();
		mMainThreadLooper = getMainLooper();
		mMainThead = Thread.currentThread();
		mMainTheadId = android.os.Process.myTid();

		
		deviceList = new ArrayList<Device>();
		// At most one stream plays at a time. load works in the background and returns the id that
		// sound.play needs.
		sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = sound.load(this, R.raw.beep, 1);
		
		//统计的
		MobclickAgent.setSessionContinueMillis(5000);
	}

	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public RequestQueue getVolleyRequest() {
		return requestQueue;
	}

	private static com.meltavio.cook.dao.DaoSession daoSession;

	// 购物车数据库（GOODS 表）的会话，全局一份
	public static synchronized com.meltavio.cook.dao.DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			daoSession = new com.meltavio.cook.dao.DaoMaster(new com.meltavio.cook.dao.DaoMaster.DevOpenHelper(
					context.getApplicationContext(), "cook_goods.db", null).getWritableDatabase()).newSession();
		}
		return daoSession;
	}

	// 未登录（没有保存 UserId）时为 true
	public static boolean isLogin() {
		return TextUtils.isEmpty(MySharedPreferences.getStringValue(myContext, "UserId"));
	}

	// 没有保存默认收餐地址时为 true，此时点餐页要重新定位
	public static boolean isSaveAddress() {
		return MySharedPreferences.getObject(myContext, "AddressBean", AddressItem.AddressBean.class) == null;
	}

	// Not getMainThreadHandler: a static method of that name cannot hide ContextWrapper's (Android 15)
	public static Handler getMainHandler() {
		return mMainThreadHandler;
	}

	public static Looper getMainThreadLooper() {
		return mMainThreadLooper;
	}

	public static Thread getMainThread() {
		return mMainThead;
	}

	public static int getMainThreadId() {
		return mMainTheadId;
	}

	/**
	 * ImageLoader.init must run before any displayImage call, which is why onCreate calls this
	 * before any screen starts. Images fade in over 200 ms, and RGB_565 uses 2 bytes per pixel
	 * instead of the 4 used by ARGB_8888.
	 */
	public static void initImageLoader(Context mContext) {

		defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.liebiaonone) // resource or drawable
				.showImageForEmptyUri(R.drawable.liebiaonone) // resource or drawable)
				.showImageOnFail(R.drawable.liebiaonone) // resource or drawable
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();

		// Three download threads run at Thread.NORM_PRIORITY - 2, that is 5 - 2 = 3, and LIFO
		// order serves the most recently requested images first. The disc cache is kept in the
		// app's cache directory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
				.threadPoolSize(3)
				
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSizePercentage(13)
				.discCache(new UnlimitedDiscCache(myContext.getCacheDir()))
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(defaultOptions)
				.writeDebugLogs()
				.build();

		ImageLoader.getInstance().init(config);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** Forgets a destroyed activity, however often it was added. */
	public void removeActivity(Activity activity) {
		activityList.removeAll(Collections.singleton(activity));
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

	public DisplayImageOptions getImageOptions() {
		return defaultOptions;
	}

	/**
	 * Writes the same user to both preference stores and to the static fields, so screens reading
	 * any of them agree. Any stored "password" entry is removed rather than written. user must be
	 * non-null.
	 */
	public static void setUserInfo(User user) {
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putString("id", user.getId());
		 editor.putString("account", user.account);
		 editor.putString("name", user.name);
		 editor.remove("password");
		 editor.putString("realName", user.realName);
		 editor.putString("roleID", user.roleID);
		 editor.putString("status",user.status);
		 editor.putString("headerImageUrl",user.headerImageUrl);
		 editor.putString("email",user.email);
		 editor.commit();
		 
		// 其他界面从 MySharedPreferences 读这些登录信息
		MySharedPreferences.getSharedPref(myContext).edit().putString("UserId", user.id)
				.putString("UserName", user.name).putString("HeaderImageUrl", user.headerImageUrl)
				.putString("UserAccout", user.account).putString("UserEmail", user.email).commit();
		// These static copies start as empty strings in a new process and hold the user only after
		// this call.
		UserId = user.id;
		UserName = user.name;
		HeaderImageUrl = user.headerImageUrl;
		UserAccout = user.account;
		UserEmail = user.email;

	}
	
	/**
	 * Clears the saved user and device keys, resets the MySharedPreferences copies and empties the
	 * in-memory caches. Those keys are set to "" rather than removed; that is enough, because
	 * isLogin and BaseActivity.setHeadFace both treat an empty UserId as logged out.
	 */
	public static void deleteLoginInfo() {
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(CONTENT);
		editor.remove("id");
		editor.remove("account");
		editor.remove("name");
		editor.remove("password");
		editor.remove("realName");
		editor.remove("roleID");
		editor.remove("status");
		editor.remove("headerImageUrl");
		editor.remove("email");
		
		editor.remove("CurDeviceId");
		editor.remove("CurDeviceCusName");
		editor.remove("CurDeviceAdress");
		editor.commit();
		
		MySharedPreferences.getSharedPref(myContext).edit().putString("UserId", "").commit();
		MySharedPreferences.getSharedPref(myContext).edit().putString("UserName", "").commit();
		MySharedPreferences.getSharedPref(myContext).edit().putString("HeaderImageUrl", "").commit();
		MySharedPreferences.getSharedPref(myContext).edit().putString("UserAccout", "").commit();
		MySharedPreferences.getSharedPref(myContext).edit().putString("UserEmail", "").commit();
		MySharedPreferences.getSharedPref(myContext).edit().putString("CurDeviceId", "").commit();
		MySharedPreferences.getSharedPref(myContext).edit().putString("CurDeviceAdress", "").commit();
		MySharedPreferences.getSharedPref(myContext).edit().putString("CurDeviceCusName", "").commit();
		
		// The null check covers a cart that was never created. Clearing keeps the same list
		// object, so anything holding that reference sees it empty.
		if(GlobalVarUtil.ShoppingCart != null && GlobalVarUtil.ShoppingCart.size()>0){
			GlobalVarUtil.ShoppingCart.clear();
		}
		
		// The lists are cleared in place and user and currentDevice are set to null, so code that
		// reads Costants afterwards sees no device and no user.
		Costants.deviceList.clear();
		Costants.isLoginSuccess = false;
		Costants.currentDevice = null;
		Costants.sqJiluList.clear();
		Costants.todayOrderList.clear();
		Costants.weekOrderList.clear();
		Costants.allOrderList.clear();
		Costants.user = null;
	}

}
