/*
 * Base for screens that share one layout with a slide-out left menu. onCreate drops the title bar,
 * locks the orientation, inflates base_activity_main and registers the screen with MyApplication.
 * Subclasses then call init, which runs their initView and bindEvent, and call initLeftBtnSliding
 * to wire up the menu. Several views and activityFlag are static, so every instance, and
 * setHeadName, works on the menu built most recently. Each menu entry starts its screen only when
 * activityFlag differs, so tapping the current entry does not stack a duplicate activity.
 */
package com.meltavio.cook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.cooking.OneKeyCookActivity;
import com.meltavio.cook.activity.login.LoginActivity;
import com.meltavio.cook.activity.mine.ApplicationEquipment;
import com.meltavio.cook.activity.mine.MoreInfoActivity;
import com.meltavio.cook.activity.mine.UserCenterActivity;
import com.meltavio.cook.activity.myorders.MyOrderActivity;
import com.meltavio.cook.activity.shopping.ShoppingActivity;
import com.meltavio.cook.activity.slidingMenuView.LeftSliderLayout;
import com.meltavio.cook.activity.slidingMenuView.LeftSliderLayout.OnLeftSliderLayoutStateListener;
import com.meltavio.cook.bluetooth.util.StringOperate;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.view.CircleImageView;
import com.meltavio.cook.view.LayoutLinear;
import com.meltavio.cook.view.LayoutRelative;
import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements
		OnLeftSliderLayoutStateListener, OnClickListener {
	protected Activity myActivity;
	protected Context myContext;
	protected LinearLayout menuBtn;
	public static LeftSliderLayout leftSliderLayout;
	public  LayoutLinear leftView;
	public static RelativeLayout main_head;

	private static CircleImageView head_img;
	public static TextView nickName;
	private TextView login_tishi;
	/**
	 * Records the menu entry opened last: 0 shopping, 2 one-key cook, 3 orders, 4 user center, 5
	 * more, 6 equipment. It starts at 4, so tapping the user center before any other entry only
	 * closes the menu.
	 */
	public static int activityFlag = 4;
	private DisplayImageOptions options;
	{
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_head)
				.showImageForEmptyUri(R.drawable.user_default_head)
				.showImageOnFail(R.drawable.user_default_head)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	private LayoutRelative userCenter;
	private LayoutRelative order;
	private LayoutRelative more;
	private LayoutRelative one_key_cook;
	private LayoutRelative shopping;
	// 功能里面的五个Tab
	private TextView devices_txt;
	private TextView one_key_cook_txt;
	private TextView my_orders_txt;
	private TextView more_txt;
	private Button application_microwave;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because the platform throws if a
		// feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.base_activity_main);
		// Paired with removeActivity in onDestroy, so MyApplication's list tracks this screen only
		// while it exists.
		MyApplication.getInstance().addActivity(this);
		myContext = this;
		myActivity = this;
	}

	/**
	 * Left empty so that a search request does nothing on these screens.
	 */
	@Override
	public void startSearch(String initialQuery, boolean selectInitialQuery,
			Bundle appSearchData, boolean globalSearch) {
	}

	/**
	 * initView runs before bindEvent so that listeners are attached to views that already exist.
	 */
	public void init() {
		initView();
		bindEvent();
	}

	public abstract void initView();

	public abstract void bindEvent();

	/**
	 * 初始化左边顶部图标默认显示事件
	 */
	protected void initLeftMenu(Context context) {
		// The static fields may still point at another screen's views; their drawing caches are
		// released before the fields are replaced with this screen's views.
		if (leftSliderLayout != null) {
			leftSliderLayout.destroyDrawingCache();
		}
		if (leftView != null) {
			leftView.destroyDrawingCache();
		}
		leftSliderLayout = (LeftSliderLayout) findViewById(R.id.main_slider_layout);
		leftView = (LayoutLinear) findViewById(R.id.main_layout_below);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels;
		int heightPixels = metric.heightPixels;
		// The menu panel takes 70% of the screen width; for example, a width of 1080 pixels gives
		// (int)(1080 * 3.5 / 5) = 756.
		int mSlidingWidth = (int) (screenWidth * 3.5 / 5);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				mSlidingWidth, FrameLayout.LayoutParams.MATCH_PARENT);
		leftView.setLayoutParams(params);
		leftSliderLayout.setLeftView(leftView);

		main_head = (RelativeLayout) findViewById(R.id.main_head);
		head_img = (CircleImageView) findViewById(R.id.head_img);
		
		shopping = (LayoutRelative) findViewById(R.id.shopping);
		one_key_cook = (LayoutRelative) findViewById(R.id.one_key_cook);
		order = (LayoutRelative) findViewById(R.id.order);
		userCenter = (LayoutRelative) findViewById(R.id.user_center);
		more = (LayoutRelative) findViewById(R.id.more);
		application_microwave = (Button) findViewById(R.id.application_microwave);
		
		nickName = (TextView) findViewById(R.id.nickName);
		login_tishi = (TextView) findViewById(R.id.login_tishi);
		
		//设置头像
		setHeadFace();

		
		// Login state is read once, when the menu is built. The click handlers below keep this
		// value, so a later login is seen only after initLeftMenu runs again.
		final String userId = MySharedPreferences.getStringValue(myContext, "UserId");
		head_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a saved UserId this opens LoginActivity with a slide-in; otherwise it
				// opens UserCenterActivity with no animation.
				openLeftSlider(false);
				
				if (userId == null || StringOperate.isEmpty(userId)) {
					Intent loginIntent = new Intent(BaseActivity.this, LoginActivity.class);
					startActivity(loginIntent);
					overridePendingTransition(
							R.anim.activity_right_to_left_in,
							R.anim.activity_right_to_left_out);
				} else {
					Intent it = new Intent(myActivity, UserCenterActivity.class);
					it.putExtra("fromWhere", "BaseActivity");
					startActivity(it);
					overridePendingTransition(0, 0);
				}
			}
		});

		// This entry and the ones below follow the same steps: close the slider, hide the panel
		// and, only if activityFlag holds another value, set the flag and start the screen with no
		// transition animation.
		shopping.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openLeftSlider(false);
				shopping.setSelected(true);
				leftView.setVisibility(View.GONE);
				if (activityFlag != 0) {
					activityFlag = 0;
					Intent it = new Intent(myActivity, ShoppingActivity.class);
					startActivity(it);
					shopping.setSelected(false);
					overridePendingTransition(0, 0);
				}
			}
		});

		one_key_cook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openLeftSlider(false);
				one_key_cook.setSelected(true);
				leftView.setVisibility(View.GONE);
				if (activityFlag != 2) {
					activityFlag = 2;
					Intent it = new Intent(myActivity, OneKeyCookActivity.class);
					startActivity(it);
					one_key_cook.setSelected(false);
					overridePendingTransition(0, 0);
				}
			}
		});

		order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openLeftSlider(false);
				order.setSelected(true);
				leftView.setVisibility(View.GONE);
				// Without a login the flag is still set to 3 and LoginActivity opens on every tap.
				// With a login, MyOrderActivity opens only when the flag was not already 3.
				if (userId == null || StringOperate.isEmpty(userId)) {

					if (activityFlag != 3) {
						activityFlag = 3;
						order.setSelected(false);
					}
				    Intent loginIntent = new Intent(BaseActivity.this,
							LoginActivity.class);
					startActivity(loginIntent);
					overridePendingTransition(
							R.anim.activity_right_to_left_in,
							R.anim.activity_right_to_left_out);
				} else {
					if (activityFlag != 3) {
						activityFlag = 3;
						Intent it = new Intent(myActivity,
								MyOrderActivity.class);
						startActivity(it);
						order.setSelected(false);
						overridePendingTransition(0, 0);
					}
				}
			}
		});

		userCenter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openLeftSlider(false);
				userCenter.setSelected(true);
				leftView.setVisibility(View.GONE);
				if (activityFlag != 4) {
					activityFlag = 4;
					Intent it = new Intent(myActivity,
							UserCenterActivity.class);
					startActivity(it);
					userCenter.setSelected(false);
					overridePendingTransition(0, 0);
				}
			}
		});

		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openLeftSlider(false);
				more.setSelected(true);
				leftView.setVisibility(View.GONE);
				if (activityFlag != 5) {
					activityFlag = 5;
					Intent it = new Intent(myActivity, MoreInfoActivity.class);
					it.putExtra("fromWhere","MainActivity");
					startActivity(it);
					more.setSelected(false);
					overridePendingTransition(0, 0);
				}
			}
		});
		
		
		application_microwave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openLeftSlider(false);
				application_microwave.setSelected(true);
				leftView.setVisibility(View.GONE);
				if (activityFlag != 6) {
					activityFlag = 6;
					// The button text turns grey when the equipment screen is opened; this handler
					// does not reset the colour.
					application_microwave.setTextColor(BaseActivity.this.getResources().getColor(R.color.left_grey));
					Intent it = new Intent(myActivity, ApplicationEquipment.class);
					startActivity(it);
					application_microwave.setSelected(false);
					overridePendingTransition(0, 0);
				}
			}
		});
		
	}
	
	/**
	 * 初始化整个左边菜单，设置拖动，显示，隐藏状态
	 */
	protected void initLeftBtnSliding(Context context) {
		initLeftMenu(context);
		menuBtn = (LinearLayout) findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The button is disabled while the toggle runs and enabled again before the
				// handler returns.
				menuBtn.setEnabled(false);
				if (leftSliderLayout.isOpen()) {
					leftSliderLayout.close();
					leftView.setVisibility(View.GONE);
				} else {
					leftSliderLayout.open();
					// On opening, focus moves from the slider to the panel so that key and touch
					// focus land inside the menu.
					leftView.setVisibility(View.VISIBLE);
					leftSliderLayout.setFocusable(false);
					leftSliderLayout.setFocusableInTouchMode(false);
					leftView.setFocusable(true);
					leftView.setFocusableInTouchMode(true);
					leftView.requestFocus();
					leftView.requestFocusFromTouch();

				}
				menuBtn.setEnabled(true);
			}
		});
	};

	@Override
	protected void onResume() {
		// The analytics agent is told of the resume, and of the pause below, with this screen's
		// context before the superclass call.
		MobclickAgent.onResume(myContext);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(myContext);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void OnLeftSliderLayoutStateChanged(boolean bIsOpen) {
	}

	@Override
	public boolean OnLeftSliderLayoutInterceptTouch(MotionEvent ev) {
		// Returning false leaves touch handling to the slider.
		return false;
	}

	@Override
	public void onLowMemory() {
		// Only the image loader's memory cache is freed; its disc cache is left as it is.
		ImageLoader.getInstance().clearMemoryCache();
		super.onLowMemory();
	}

	
	/**
	 * 设置头像
	 */
	public void setHeadFace() {
		String headerImg = MySharedPreferences.getStringValue(myContext,"HeaderImageUrl");
		String nickNameText = MySharedPreferences.getStringValue(myContext,"UserName");
		String userId =  MySharedPreferences.getStringValue(myContext,"UserId");
		// nickName is static and may still be null if no menu has been built, so it is looked up
		// in this screen's layout. login_tishi and head_img have no such fallback, so initLeftMenu
		// must run first.
		if(nickName == null){
			nickName = (TextView) findViewById(R.id.nickName);
		}
		// An empty UserId, as written by deleteLoginInfo, shows the R.string.more text and the
		// login hint and leaves the head image unchanged.
		if("".equals(userId)){
			nickName.setText(R.string.more);
			login_tishi.setVisibility(View.VISIBLE);
		}else{
			nickName.setText(nickNameText);
			login_tishi.setVisibility(View.GONE);

			// With no saved URL the default head drawable is set; otherwise the image loader
			// fetches the URL using the options above.
			if (headerImg == null || StringOperate.isEmpty(headerImg)) {
				head_img.setBackgroundResource(R.drawable.user_default_head);
			} else {
				ImageLoader.getInstance().displayImage(headerImg, head_img,options);
			}
		}

	}

	/**
	 * Uses the static leftSliderLayout set by initLeftMenu; calling this before then throws
	 * NullPointerException.
	 */
	public void openLeftSlider(boolean isToOpen) {
		if (isToOpen) {
			leftSliderLayout.open();
		} else {
			leftSliderLayout.close();
		}

	}

	public void enableSlider(boolean isEnable) {
		if (isEnable) {
			leftSliderLayout.enableSlide(true);
		} else {
			leftSliderLayout.enableSlide(false);
		}
	}
	
	/**
	 * 关闭当前页面；fromWhere 与 currentName 供调用方记录来源，这里不用
	 */
	public void myFinish(String fromWhere, String currentName, Context context) {
		finish();
	}

	/**
	 * Static, so it writes the title into the main_head of the menu built last, whichever activity
	 * calls it.
	 */
	public static void setHeadName(String titel){
		TextView flagImage_Text = (TextView) main_head
				.findViewById(R.id.title_text);
		flagImage_Text.setVisibility(View.VISIBLE);
		flagImage_Text.setText(titel);
	}
	
	@Override
	public void onBackPressed() {
		
			// The left-to-right animation replaces the default exit transition for this screen.
			finish();
			overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
		
		super.onBackPressed();

	}
	

	

}
