/*
 * Drives the home screen: an auto-scrolling advert gallery with position dots, a square promo
 * image, a special-goods list, shortcut and category buttons, a device-switching title popup and a
 * slide-out menu. Network requests go through VolleyManager, and their replies land on two
 * handlers: mHandler takes adverts, and myHandler (UIHandler) takes devices, specials and the
 * invite code. A device-list reply is turned into a GET_DEVICE_OK broadcast, which MainBroadcast
 * catches to pick the current device, store it under the CurDevice* preference keys and reload the
 * specials. Gallery auto-advance is a Timer task that waits on the shared objLock while paused and
 * posts to mTimerHandler on the main thread. onResume refreshes most of this state each time the
 * screen returns, and onDestroy undoes the registrations made in onCreate and initView.
 */
package com.meltavio.cook.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.cooking.OneKeyCookActivity;
import com.meltavio.cook.activity.login.LoginActivity;
import com.meltavio.cook.activity.mine.MyQiaoBaoActivity;
import com.meltavio.cook.activity.myorders.MyOrderActivity;
import com.meltavio.cook.activity.shopping.GoodsDetails;
import com.meltavio.cook.activity.shopping.ShoppingActivity;
import com.meltavio.cook.activity.shopping.ShoppingCart;
import com.meltavio.cook.activity.shouye.ChouJiangActivity;
import com.meltavio.cook.adapter.AdvertGalleryAdapter;
import com.meltavio.cook.adapter.SerialNamberListAdapter;
import com.meltavio.cook.adapter.ShouTeHuiListAdapter;
import com.meltavio.cook.bluetooth.BluetoothUtil;
import com.meltavio.cook.bluetooth.mode.Device;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.bluetooth.util.StringOperate;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.mode.GuanGaoYeMode;
import com.meltavio.cook.mode.event.ShowScoreDialogEvent;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;
import com.meltavio.cook.view.AdvertGallery;
import com.meltavio.cook.view.CircularProgress;
import com.meltavio.cook.view.MyListView;
import com.meltavio.cook.view.diaglog.DialogManager;
import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;
import m.framework.network.NetworkHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: MainActivity
 * @Description: 主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * getAdvert posts this code when its request throws. Its value 1 matches no case in mHandler,
     * so the message falls to the default branch, which hides the gallery and shows placeholder
     * banners.
     */
    private static final int ADVERRT = 0x0001;
    private MainActivity mactivity;
    private Context mContext;
    /**
     * pauseTimer sets this flag, and stopTimer and resumeTimer clear it. While it is true, the
     * next GalleryTimerTask run blocks on objLock instead of advancing the gallery.
     */
    private boolean isPause = false;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Static monitor shared by GalleryTimerTask, which waits on it, and resumeTimer, which calls
     * notifyAll on it. Both must synchronize on this same object, or wait/notifyAll throw
     * IllegalMonitorStateException.
     */
    private static final Object objLock = new Object();
    private LinearLayout gallery_point_linear;
    private LinearLayout first_btn_content;
    private LinearLayout second_btn_content;
    private LinearLayout thr_btn_content;
    private LinearLayout four_btn_content;
    private RelativeLayout kinds_item_content1;
    private RelativeLayout kinds_item_content2;
    private RelativeLayout kinds_item_content3;
    private RelativeLayout kinds_item_content4;
    private AdvertGallery image_wall_gallery;
    private ScrollView main_scroll_content;
    public MainBroadcast mainBro;
    /**
     * Index of the dot currently drawn yellow in gallery_point_linear. changePointView reads it to
     * grey out the old dot and then stores the new index.
     */
    private int positon = 0;
    /**
     * Pixel sizes read once in initView. showPopUp derives the device popup's width and horizontal
     * offset from screenWidth.
     */
    private int screenWidth;
    private int screenHeight;
    private MyListView tehui_listview;
    private ShouTeHuiListAdapter teHuiAdapter;
    private String currentDeviceName;
    private SerialNamberListAdapter mSerialNamberListAdapter;
    private TextView login;
    private boolean isLogin = false;
    private TextView title_text;
    private ImageView title_img;
    private RelativeLayout title_txt_content;
    private PopupWindow popupWindow;
    /**
     * Receives the device-list, special-goods and service-error replies. It is created as a field
     * during construction, so it is bound to the main thread's looper and its handleMessage runs
     * there.
     */
    private UIHandler myHandler = new UIHandler();
    public static String TEST_IMAGE;
    private static final String FILE_NAME = "pic_lovely_cats.jpg";
    public static String TEST_IMAGE_URL;
    /**
     * Filled by initTestText, keyed by each entry's snsplat number.
     */
    public static HashMap<Integer, String> TEST_TEXT;
    private CircularProgress public_progressbar;
    private RelativeLayout layout_gallery;
    public List<GuanGaoYeMode> advertisementInfo;
    public List<String> imageUrls;
    public List<Goods> todayTehui;
    /**
     * Static promo advert. Its cover is loaded into today_tehui_top_img, and tapping that image
     * opens it through toWebActivity. Nothing in this class assigns it.
     */
    public static GuanGaoYeMode advertMid;
    private Button first_btn, second_btn, four_btn, thr_btn;
    private TextView more_canpin;
    /**
     * Copied from Build.MODEL in onCreate, but only when that value is non-null.
     */
    public static String mPhoneModel;
    public static boolean isback = false;
    /**
     * Refreshed from preferences in onCreate, onResume, getAdvert and toWebActivity. onClick's
     * login checks and GetInviteCode use whatever value it held at the last refresh.
     */
    private String userId;
    private String inviteCode;
    private ShoppingCart shoppingcart;
    private ImageView today_tehui_top_img;
    // 商品分类
    private final int ZHONGKOUWEI = 0;
    /**
     * Category codes that onClick passes to ShoppingActivity as the "kinds" extra, one per
     * category card.
     */
    public final int XIAOQINGXING = 1;
    public final int SHICAOZU = 2;
    public final int SHIROUZU = 3;
    // 使用universal-image-loader读取网络图片
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.xiaobannernone) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.xiaobannernone) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.xiaobannernone) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
            // 设置图片以如何的编码方式显示
            .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .build(); // 创建配置过得DisplayImageOption对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.getInstance().addActivity(this);
        mactivity = (MainActivity) this.getParent();
        mContext = this;
        // initData must follow setContentView because it looks up views in activity_main. It also
        // starts the first special-goods request.
        initData();
        init();
        userId = MySharedPreferences.getStringValue(mContext, "UserId");
        // 初始化SDK
        ShareSDK.initSDK(this);
        ShareSDK.setConnTimeout(20000);
        ShareSDK.setReadTimeout(20000);
        // initGalleryView looks up layout_gallery and the gallery, and onResume uses both as soon
        // as it runs, so this call must stay in onCreate.
        initGalleryView();

        // 初始化分享数据
        initImagePath();

        // umeng自动更新
        UmengUpdateAgent.update(this);
        if (Build.MODEL != null) {// 获取手机型号
            mPhoneModel = Build.MODEL;
        }
        // Without this registration onEventMainThread never receives ShowScoreDialogEvent.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * 推送的积分消息（MyReceiver 存入 myScroeList）：逐批弹出积分对话框
     */
    public void onEventMainThread(ShowScoreDialogEvent event) {
        // Drains the shared MyApplication.myScroeList from its head, one dialog per entry: three
        // queued entries give three dialogs and leave the list empty. EventBus runs this on the
        // main thread because the method is named onEventMainThread.
        while (!MyApplication.myScroeList.isEmpty()) {
            DialogManager.showScroeDialog(this, MyApplication.myScroeList.remove(0));
        }
    }

    @Override
    public void initView() {
        // The receiver for the three actions below is registered on this activity and unregistered
        // in onDestroy. GET_DEVICE_OK comes from UIHandler after a device-list reply; the other
        // two actions stop or restart the gallery timer.
        mainBro = new MainBroadcast();
        IntentFilter infi = new IntentFilter();
        infi.addAction("GET_DEVICE_OK");
        infi.addAction("mIsOpenToTrue");
        infi.addAction("mIsOpenToFalse");
        mContext.registerReceiver(mainBro, infi);
        // Screen size is read once here and kept for showPopUp's width and offset arithmetic.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
    }

    private void initData() {
        main_scroll_content = (ScrollView) findViewById(R.id.main_scroll_content);
        // Small initial scroll offset; onResume scrolls back to the very top each time the screen
        // returns.
        main_scroll_content.smoothScrollTo(0, 20);
        title_txt_content = (RelativeLayout) this.findViewById(R.id.title_txt_content);
        title_text = (TextView) findViewById(R.id.title_text);
        title_img = (ImageView) this.findViewById(R.id.title_img);
        login = (TextView) findViewById(R.id.login);
        login.setOnClickListener(this);

        first_btn = (Button) this.findViewById(R.id.first_btn);
        second_btn = (Button) this.findViewById(R.id.second_btn);
        thr_btn = (Button) this.findViewById(R.id.thr_btn);
        four_btn = (Button) this.findViewById(R.id.four_btn);

        first_btn_content = (LinearLayout) this.findViewById(R.id.first_btn_content);
        second_btn_content = (LinearLayout) this.findViewById(R.id.second_btn_content);
        thr_btn_content = (LinearLayout) this.findViewById(R.id.thr_btn_content);
        four_btn_content = (LinearLayout) this.findViewById(R.id.four_btn_content);

        kinds_item_content1 = (RelativeLayout) findViewById(R.id.kinds_item_content1);
        kinds_item_content2 = (RelativeLayout) findViewById(R.id.kinds_item_content2);
        kinds_item_content3 = (RelativeLayout) findViewById(R.id.kinds_item_content3);
        kinds_item_content4 = (RelativeLayout) findViewById(R.id.kinds_item_content4);

        tehui_listview = (MyListView) findViewById(R.id.tehui_listview);

        today_tehui_top_img = (ImageView) findViewById(R.id.today_tehui_top_img);
        more_canpin = (TextView) findViewById(R.id.more_canpin);

        shoppingcart = (ShoppingCart) findViewById(R.id.shopping_cart);
        // 判断是否已登录
        String userId = MySharedPreferences.getStringValue(mContext, "UserId");
        if (Costants.isLoginSuccess || (!TextUtils.isEmpty(userId))) {
            login.setVisibility(View.GONE);
        }

        getTodaySpecialGoods();
    }

    // 获取今日特惠
    private void getTodaySpecialGoods() {
        // Starts the task only when the network is up; otherwise it shows a toast and the list
        // keeps what it already showed. Results arrive on myHandler as UIHandler codes.
        if (CommonUtil.isNetworkAvailable(mContext)) {
            new GetTodaySpecialGoods().execute();
        } else {
            ViewUtil.showToast(mContext, R.string.network_exception);
        }
    }

    /*
     * 通过访问网络请求得到设备列表
     */
    private void getDiveceList(String userId) {
        // Fetches only while the shared device list or current device is still unset, so later
        // onResume calls do not refetch once both are set. The reply reaches UIHandler, which
        // broadcasts GET_DEVICE_OK.
        if (Costants.deviceList == null || Costants.currentDevice == null) {
            if (CommonUtil.isNetworkAvailable(mContext)) {
                VolleyManager.getInstance().getDeviceList(myHandler, userId);
            } else {
                ViewUtil.showToast(mContext, R.string.network_exception);
            }
        }
    }

    @Override
    protected void onResume() {
        main_scroll_content.smoothScrollTo(0, 0);
        // The cart view is reloaded on every resume, so changes made on other screens show up
        // here.
        shoppingcart.initCart(); // 初始化购物车
        activityFlag = 10;
        System.currentTimeMillis();
        // Adverts are requested on every resume, not only on the first one.
        getAdvert();

        // Rebuilds the left menu and rebinds menuBtn each time the screen resumes.
        initLeftBtnSliding(mContext);
        // 设置头像
        setHeadFace();

        userId = MySharedPreferences
                .getStringValue(MyApplication.myContext, "UserId");
        // With a stored user, the current device is chosen at once if devices are already loaded.
        // Otherwise they are fetched, and the GET_DEVICE_OK broadcast runs parseGetDeviceData when
        // the reply comes.
        if (!TextUtils.isEmpty(userId)) {
            login.setVisibility(View.GONE);
            if (Costants.deviceList != null && Costants.deviceList.size() > 0) {
                parseDeviceSize();
            } else {
                // 获取设备列表
                getDiveceList(userId);
            }
        } else {
            login.setVisibility(View.VISIBLE);
        }

        // 设置标题
        currentDeviceName = MySharedPreferences.getStringValue(mContext,
                "CurDeviceCusName");
        // With no stored device name the title shows the default text. Otherwise it shows that
        // name, and the drop-down arrow title_img appears only with more than one loaded device,
        // matching the check that guards showPopUp in onClick.
        if (StringOperate.isEmpty(currentDeviceName)) {
            title_img.setVisibility(View.GONE);
            this.setHeadName(getResources().getString(R.string.main_title_text));
        } else {
            title_img.setVisibility(View.GONE);
            this.setHeadName(currentDeviceName);
            if (Costants.deviceList != null && Costants.deviceList.size() > 1) {
                title_img.setVisibility(View.VISIBLE);
            }
        }

        inviteCode = MySharedPreferences.getStringValue(mContext,
                "InviteCode");
        // The invite code is requested only when none is stored; GetInviteCode sends the userId
        // read a few lines above.
        if (inviteCode == null || StringOperate.isEmpty(inviteCode)) {
            new GetInviteCode().execute();
        }

        // Puts focus on the gallery container, as the menu-close path in initLeftBtnSliding does
        // after taking focus back from leftView.
        layout_gallery.setFocusable(true);
        layout_gallery.requestFocus();
        layout_gallery.setFocusableInTouchMode(true);

        // The base class's onResume runs only after all the refresh steps above.
        super.onResume();
    }

    @Override
    public void OnLeftSliderLayoutStateChanged(boolean bIsOpen) {
    }

    @Override
    public boolean OnLeftSliderLayoutInterceptTouch(MotionEvent ev) {

        // Returning false leaves every touch to the slider's own handling.
        return false;
    }

    @Override
    public void bindEvent() {

        first_btn.setOnClickListener(this);
        second_btn.setOnClickListener(this);
        thr_btn.setOnClickListener(this);
        four_btn.setOnClickListener(this);

        title_txt_content.setOnClickListener(this);

        first_btn.setOnClickListener(this);
        second_btn.setOnClickListener(this);
        thr_btn.setOnClickListener(this);
        four_btn.setOnClickListener(this);

        first_btn_content.setOnClickListener(this);
        second_btn_content.setOnClickListener(this);
        thr_btn_content.setOnClickListener(this);
        four_btn_content.setOnClickListener(this);

        kinds_item_content1.setOnClickListener(this);
        kinds_item_content2.setOnClickListener(this);
        kinds_item_content3.setOnClickListener(this);
        kinds_item_content4.setOnClickListener(this);

        today_tehui_top_img.setOnClickListener(this);
        more_canpin.setOnClickListener(this);

        // Opens GoodsDetails for the tapped special, passing the Goods as the "goods" extra with
        // request code 202. position indexes todayTehui directly, so that list must be the one the
        // adapter shows.
        tehui_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Goods goods = todayTehui.get(position);
                Intent intent = new Intent(mContext, GoodsDetails.class);
                intent.putExtra("goods", goods);
                startActivityForResult(intent, 202);
                overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Each button shares a case with its container, so either tap target has the same effect.
        switch (v.getId()) {
            case R.id.title_txt_content:
                // The device popup opens only when two or more devices are loaded; with one or
                // none, tapping the title does nothing.
                if (Costants.deviceList != null && Costants.deviceList.size() > 1) {
                    showPopUp(v);
                }
                break;
            case R.id.first_btn:
            case R.id.first_btn_content:
                Intent intent = new Intent(this, ShoppingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out);
                break;
            case R.id.second_btn:
            case R.id.second_btn_content:
                Intent intentCook = new Intent(this, OneKeyCookActivity.class);
                intentCook.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentCook.putExtra("fromWhere", MainActivity.class.getSimpleName().toString());
                startActivity(intentCook);
                overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out);
                break;
            case R.id.thr_btn:
            case R.id.thr_btn_content:
                // A non-empty userId opens MyOrderActivity; otherwise LoginActivity opens instead.
                if (userId != null && !StringOperate.isEmpty(userId)) {
                    Intent intentOrder = new Intent(this, MyOrderActivity.class);
                    intentOrder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentOrder.putExtra("fromWhere", MainActivity.class.getSimpleName().toString());
                    startActivity(intentOrder);
                    overridePendingTransition(R.anim.activity_right_to_left_in,
                            R.anim.activity_right_to_left_out);
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    overridePendingTransition(R.anim.activity_right_to_left_in,
                            R.anim.activity_right_to_left_out);
                }

                break;
            case R.id.four_btn:
            case R.id.four_btn_content:
                if (userId != null && !StringOperate.isEmpty(userId)) {
                    Intent intentQiao = new Intent(this,
                            MyQiaoBaoActivity.class);
                    intentQiao.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentQiao.putExtra("fromWhere", MainActivity.class.getSimpleName().toString());
                    startActivity(intentQiao);
                    overridePendingTransition(R.anim.activity_right_to_left_in,
                            R.anim.activity_right_to_left_out);
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                    // When not logged in, the slide animation plays only if the container was
                    // tapped; tapping four_btn itself opens login with the default transition.
                    if (v.getId() == R.id.four_btn_content) {
                        overridePendingTransition(R.anim.activity_right_to_left_in,
                                R.anim.activity_right_to_left_out);
                    }
                }
                break;
            // Card-to-category map: card 1 sends SHIROUZU (3), card 2 SHICAOZU (2), card 3
            // ZHONGKOUWEI (0) and card 4 XIAOQINGXING (1). Card numbers and codes do not follow
            // the same order.
            case R.id.kinds_item_content1:
                Intent rouIntent = new Intent(this, ShoppingActivity.class);
                rouIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                rouIntent.putExtra("fromWhere", MainActivity.class.getSimpleName().toString());
                rouIntent.putExtra("kinds", SHIROUZU);
                startActivity(rouIntent);
                overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out);
                break;
            case R.id.kinds_item_content2:
                Intent caoIntent = new Intent(this, ShoppingActivity.class);
                caoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                caoIntent.putExtra("fromWhere", MainActivity.class.getSimpleName().toString());
                caoIntent.putExtra("kinds", SHICAOZU);
                startActivity(caoIntent);
                overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out);
                break;
            case R.id.kinds_item_content3:
                Intent zhongIntent = new Intent(this, ShoppingActivity.class);
                zhongIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                zhongIntent.putExtra("fromWhere", MainActivity.class.getSimpleName().toString());
                zhongIntent.putExtra("kinds", ZHONGKOUWEI);
                startActivity(zhongIntent);
                overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out);
                break;
            case R.id.kinds_item_content4:
                Intent qingIntent = new Intent(this, ShoppingActivity.class);
                qingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                qingIntent.putExtra("fromWhere", MainActivity.class.getSimpleName().toString());
                qingIntent.putExtra("kinds", XIAOQINGXING);
                startActivity(qingIntent);
                overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out);
                break;

            case R.id.today_tehui_top_img:
                // Passes the static advertMid; toWebActivity does nothing when it is null.
                toWebActivity(advertMid);
                break;
            case R.id.more_canpin:
                Intent intentshop = new Intent(this, ShoppingActivity.class);
                intentshop.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentshop);
                overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out);
                break;
            case R.id.login:
                Intent longinIntent = new Intent(this, LoginActivity.class);
                mContext.startActivity(longinIntent);
                overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out);
                break;
        }

    }

    /*
     * 退出需要按2次返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open slide menu. The two-press exit applies only when the menu is
        // already closed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            if (leftSliderLayout.isOpen()) {
                leftSliderLayout.close();
                leftView.setVisibility(View.GONE);
            } else {
                long secondTime = System.currentTimeMillis();
                // Example: firstTime starts at 0, so a first press at 50000 ms gives a gap far
                // over 2000, shows the toast and stores 50000. A second press at 51200 gives 1200
                // and exits; one at 53000 gives 3000 and starts the cycle again.
                if (secondTime - firstTime > 2000) {// 如果两次按键时间间隔大于2秒，则不退出
                    ViewUtil.showToast(mContext, "\u8bf7\u518d\u6309\u4e00\u6b21\u9000\u51fa");
                    firstTime = secondTime;// 更新firstTime
                    return false;
                } else {// 两次按键小于2秒时，退出应用
                    if (!leftSliderLayout.isOpen()) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            finish();
                        }
                    }
                    // On the exit path Bluetooth is switched off if it is on, after finish() has
                    // been requested.
                    if (BluetoothUtil.isEnableBluetooth()) {
                        BluetoothUtil.disableBluetooth();
                    }
                }
            }
        }
        // Every path except the first-press toast returns true, including keys other than back, so
        // the framework's default handling does not run for them.
        return true;
    }

    private void initGalleryView() {
        layout_gallery = (RelativeLayout) findViewById(R.id.layout_gallery);
        image_wall_gallery = (AdvertGallery) findViewById(R.id.image_wall_gallery);
        gallery_point_linear = (LinearLayout) findViewById(R.id.gallery_point_linear);
        public_progressbar = (CircularProgress) findViewById(R.id.public_progressbar);

        // Any selection change, whether from a swipe or from the timer, restarts the 5 s countdown
        // through startTimer. A manual swipe therefore gets a full interval before the next
        // automatic advance.
        image_wall_gallery
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        startTimer();
                        resumeTimer();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });
        image_wall_gallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // On finger down the ScrollView is told not to intercept touches, so horizontal
                // drags stay with the gallery; finger up lifts that block.
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        main_scroll_content.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        main_scroll_content.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Forwards the event to the gallery's own onTouchEvent, so it still scrolls, then
                // reports the event consumed.
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    private void getAdvert() {
        userId = MySharedPreferences.getStringValue(mContext, "UserId");

        // The spinner stays up until mHandler handles any message, because handleMessage hides it
        // first.
        public_progressbar.setVisibility(View.VISIBLE);

        // The request runs on a new thread; its reply, or the failure message, reaches mHandler on
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    VolleyManager.getInstance().getShouYeImageUrl(mHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the message has what=ADVERRT and arg1=2. No case matches 1, so
                    // the default branch shows the placeholders.
                    mHandler.obtainMessage(ADVERRT,
                                    2, 0, 0).sendToTarget();
                }
            }
        }.start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            public_progressbar.setVisibility(View.GONE);

            switch (msg.what) {
                case 201503063:
                    // Records in preferences when this advert list was loaded.
                    MySharedPreferences.getInstance().setLastAdvert(
                            System.currentTimeMillis());
                    // The old list is emptied before the reply's list replaces the reference.
                    if (advertisementInfo != null && advertisementInfo.size() > 0) {
                        advertisementInfo.clear();
                    }
                    advertisementInfo = (List<GuanGaoYeMode>) msg.obj;
                    if (null != advertisementInfo && advertisementInfo.size() > 0) {
                        image_wall_gallery.setVisibility(View.VISIBLE);
                        image_wall_gallery.setImageActivity(MainActivity.this);
                        AdvertGalleryAdapter imageAdapter = new AdvertGalleryAdapter(
                                advertisementInfo, mContext, MainActivity.this);
                        image_wall_gallery.setAdapter(imageAdapter);
                        if (gallery_point_linear != null) {
                            if (gallery_point_linear.getChildCount() > 0) {
                                gallery_point_linear.removeAllViews();
                            }
                        }
                        // One dot per advert, each with a 15 px left margin. Dot 0 starts yellow
                        // to match the first item, so 4 adverts give yellow, grey, grey, grey.
                        for (int i = 0; i < advertisementInfo.size(); i++) {
                            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            margin.setMargins(15, 0, 0, 0);
                            ImageView pointView = new ImageView(mContext);
                            pointView.setLayoutParams(margin);
                            if (i == 0) {
                                pointView
                                        .setBackgroundResource(R.drawable.slide_yellow);
                            } else {
                                pointView.setBackgroundResource(R.drawable.slide_gray);
                            }
                            gallery_point_linear.addView(pointView);
                        }

                        image_wall_gallery
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> arg0,
                                                            View arg1, final int arg2, long arg3) {
                                        // The modulo maps any gallery position onto the list: with
                                        // 3 adverts, position 7 opens advert 1. This holds even if
                                        // the adapter reports more positions than there are
                                        // adverts.
                                        toWebActivity(advertisementInfo.get(arg2
                                                % advertisementInfo.size()));
                                    }
                                });

                        // The 5 s auto-advance starts only when there is something to scroll.
                        startTimer();
                        resumeTimer();
                    } else {
                        image_wall_gallery.setVisibility(View.GONE);
                        layout_gallery.setBackgroundDrawable(null);
                    }

                    public_progressbar.setVisibility(View.GONE);

                    // 显示正方形广告
                    ImageLoader.getInstance().displayImage(
                            advertMid.getCover(), today_tehui_top_img, options);
                    break;
                // Same as the default branch, plus a network-error toast.
                case 201503064:
                    UIUtils.showToastSafe(R.string.network_exception);
                    image_wall_gallery.setVisibility(View.GONE);
                    layout_gallery.setBackgroundResource(R.drawable.dabannernone);
                    today_tehui_top_img
                            .setBackgroundResource(R.drawable.xiaobannernone);
                    break;
                default:
                    image_wall_gallery.setVisibility(View.GONE);
                    layout_gallery.setBackgroundResource(R.drawable.dabannernone);
                    today_tehui_top_img
                            .setBackgroundResource(R.drawable.xiaobannernone);
                    break;
            }

        }

    };

    @Override
    protected void initLeftBtnSliding(Context context) {
        initLeftMenu(context);
        menuBtn = (LinearLayout) findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled during the toggle, so a repeated tap cannot re-enter this
                // handler mid-change; it is re-enabled at the end.
                menuBtn.setEnabled(false);

                // Closing hides leftView, gives focus back to the gallery container and restarts
                // the auto-scroll. Opening stops the timer and moves focus into leftView.
                if (leftSliderLayout.isOpen()) {
                    leftSliderLayout.close();
                    leftView.setVisibility(View.GONE);
                    leftView.setFocusable(false);
                    layout_gallery.setFocusable(true);
                    layout_gallery.requestFocus();
                    layout_gallery.setFocusableInTouchMode(true);
                    startTimer();
                    resumeTimer();
                } else {
                    leftSliderLayout.open();
                    stopTimer();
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
    }

    private void startTimer() {
        // 开始自动滑动定时任务
        stopTimer();
        mTimer = new Timer();
        // A fresh Timer and task are built each time because a cancelled Timer or TimerTask cannot
        // be scheduled again.
        mTimerTask = new GalleryTimerTask();
        // 5秒自动滚动一次
        mTimer.scheduleAtFixedRate(mTimerTask, 5000, 5000);
    }

    private void stopTimer() {
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        // The flag is cleared so the next task does not start out blocked.
        isPause = false;
    }

    private void resumeTimer() {
        // Clears the flag, then wakes any GalleryTimerTask waiting on objLock; a woken task goes
        // on to post one advance.
        isPause = false;
        synchronized (objLock) {
            objLock.notifyAll();
        }
    }

    public void pauseTimer() {
        // Only sets the flag. The timer keeps firing, and each run blocks in wait until
        // resumeTimer is called.
        isPause = true;
    }

    /**
     * 切换当前显示的圆点图片
     */
    public void changePointView(int cur) {
        // Example: with positon 0 and cur 2, dot 0 turns grey, dot 2 turns yellow and positon
        // becomes 2.
        View view = gallery_point_linear.getChildAt(positon);
        View curView = gallery_point_linear.getChildAt(cur);

        // getChildAt returns null for an index outside the dots, so an out-of-range cur leaves
        // both the dots and positon unchanged.
        if (view == null || curView == null)
            return;

        ImageView pointView = (ImageView) view;
        ImageView curPointView = (ImageView) curView;
        if (pointView != null && curPointView != null) {
            pointView.setBackgroundResource(R.drawable.slide_gray);
            curPointView.setBackgroundResource(R.drawable.slide_yellow);
            positon = cur;
        }
    }

    /**
     * PopupWindow
     */
    private void showPopUp(View v) {
        // 加载PopupWindow的布局
        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.title_devices_layout, null, false);
        // 设置宽高
        popupWindow = new PopupWindow(popupWindow_view,
                screenWidth * 41 / 100, WindowManager.LayoutParams.WRAP_CONTENT,
                true);
        ListView listView = (ListView) popupWindow_view
                .findViewById(R.id.lv_circle);
        listView.setDividerHeight(0);
        // The adapter is built only when the device list is loaded, and it also receives
        // currentDeviceName.
        if (Costants.deviceList != null) {
            mSerialNamberListAdapter = new SerialNamberListAdapter(Costants.deviceList, this, currentDeviceName);
            listView.setAdapter(mSerialNamberListAdapter);
        }
        // 支持在触摸其他地方也可以消失pop
        popupWindow.setFocusable(true);
        // Together with focusable and the empty ColorDrawable background set next, this lets a tap
        // outside the popup close it.
        popupWindow.setOutsideTouchable(true);
        // 重置背景以支持外部点击消失
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // The popup is 41% of the screen wide, and the x offset shifts it left by 21% of the
        // screen minus half the anchor's width. With a 1080 px screen (popup 442 px) and a 400 px
        // anchor, the offset is -(226 - 200) = -26, so the popup's centre sits near the anchor's
        // centre.
        popupWindow.showAsDropDown(v, 0 - (screenWidth * 21 / 100 - v.getWidth() / 2), 0);
        // 注册listView监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                String customerDev = Costants.deviceList.get(arg2).getCustomName()
                        .toString();
                // Choosing the name that is already current does nothing and leaves the popup
                // open. Names are compared exactly here, unlike the case-insensitive match in
                // parseDeviceSize.
                if (!customerDev.equals(currentDeviceName)) {
                    String curDeviceAdd = Costants.deviceList.get(arg2)
                            .getAddress();
                    Costants.deviceList.get(arg2)
                            .getCustomName();
                    String curDeviceCusID = Costants.deviceList.get(arg2).getId();
                    // 初始化deviceInfo全局变量
                    Costants.currentDevice = Costants.deviceList.get(arg2);
                    title_text.setText(customerDev);
                    MySharedPreferences.setString(MainActivity.this,
                            "CurDeviceCusName", customerDev);
                    MySharedPreferences.setString(MainActivity.this,
                            "CurDeviceAdress", curDeviceAdd);
                    MySharedPreferences.setString(MainActivity.this, "CurDeviceId",
                            curDeviceCusID);
                    currentDeviceName = customerDev;
                    mSerialNamberListAdapter.refreshData(Costants.deviceList,
                            currentDeviceName);
                    mSerialNamberListAdapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                    // 获取今日特惠
                    if (CommonUtil.isNetworkAvailable(mContext)) {
                        new GetTodaySpecialGoods().execute();
                    } else {
                        ViewUtil.showToast(mContext, R.string.network_exception);
                    }

                    // 判断全局购物车中的数据
                    if (GlobalVarUtil.ShoppingCart != null
                            && GlobalVarUtil.ShoppingCart.size() > 0) {
                        GlobalVarUtil.ShoppingCart.clear();
                        shoppingcart.initCart();
                    }
                }
            }
        });
    }

    /**
     * 定时滚动 --begin--
     */
    private class GalleryTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread. Holding objLock, it waits while paused and then
            // posts one message to mTimerHandler, because the gallery may only be changed on the
            // main thread.
            synchronized (objLock) {
                if (isPause) {
                    try {
                        // wait releases objLock until resumeTimer calls notifyAll.
                        objLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mTimerHandler.obtainMessage().sendToTarget();
            }
        }
    }

    private Handler mTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Moves to the next position; the resulting selection change fires onItemSelected,
            // which restarts the timer.
            int pos = image_wall_gallery.getSelectedItemPosition() + 1;
            image_wall_gallery.setSelection(pos);
        }
    };

    /**
     * 定时滚动 --end--
     */

    private void initTestText() {
        // The map is replaced on each call, so entries from an earlier call are dropped.
        TEST_TEXT = new HashMap<Integer, String>();
        try {
            NetworkHelper networkHelper = new NetworkHelper();
            // This is a blocking HTTP GET, and Android forbids network calls on the main thread,
            // so this method has to run on a worker thread.
            String resp = networkHelper.httpGet(
                    "http://mob.com/Assets/snsplat.json", null, null);

            JSONObject json = new JSONObject(resp);
            // Entries are read only when the JSON status is 200 and democont is a non-empty array.
            if (json.optInt("status") == 200) {
                JSONArray democont = json.optJSONArray("democont");
                if (democont != null && democont.length() > 0) {
                    int size = democont.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject plat = democont.optJSONObject(i);
                        if (plat != null) {
                            // Entries without snsplat get key -1, so several such entries
                            // overwrite each other and the last one wins.
                            int snsplat = plat.optInt("snsplat", -1);
                            String cont = plat.optString("cont");
                            TEST_TEXT.put(snsplat, cont);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure, including a reply that is not JSON, leaves TEST_TEXT with whatever was
            // parsed before the error.
            t.printStackTrace();
        }
    }

    /**
     * 初始化图片路径
     */
    private void initImagePath() {
        try {
            String cachePath = com.mob.tools.utils.R.getCachePath(this, null);
            TEST_IMAGE = cachePath + FILE_NAME;
            File file = new File(TEST_IMAGE);
            // The bitmap is written only when the file is absent, so later launches reuse the
            // cached JPEG.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.ic_launcher_share);
                FileOutputStream fos = new FileOutputStream(file);
                // The launcher share bitmap is written as JPEG at quality 100, then the stream is
                // flushed and closed.
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // On any error TEST_IMAGE falls back to a remote image address instead of a local file
            // path.
            TEST_IMAGE = "http://images.example:8070/app/img/ic_launcher_share.png";
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer prevents further posts to mTimerHandler; the EventBus and receiver
        // registrations from onCreate and initView are then undone.
        stopTimer();
        EventBus.getDefault().unregister(this);
        if (mainBro != null) {
            unregisterReceiver(mainBro);
        }
        super.onDestroy();
    }

    /**
     * 广播接收者
     */
    class MainBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context bContext, Intent bIntent) {
            // Each action is checked separately: GET_DEVICE_OK re-reads the devices, mIsOpenToTrue
            // stops the timer, and mIsOpenToFalse restarts and resumes it.
            String action = bIntent.getAction().toString();
            if (action != null) {
                if (action.equals("GET_DEVICE_OK")) {
                    parseGetDeviceData();
                }
                if (action.equals("mIsOpenToTrue")) {
                    stopTimer();
                }
                if (action.equals("mIsOpenToFalse")) {
                    startTimer();
                    resumeTimer();
                }
            }
        }

    }

    private void toWebActivity(GuanGaoYeMode advertTo) {
        userId = MySharedPreferences.getStringValue(mContext, "UserId");
        // Three outcomes: a null advert does nothing; an advert with getIsLogin() == 1 and no
        // stored user opens LoginActivity; anything else opens ChouJiangActivity with the Title,
        // Adv_url, Type and IsLogin extras.
        if (advertTo != null && advertTo.getIsLogin() == 1) {
            if (userId != null && !StringOperate.isEmpty(userId)) {
                Intent chouIntent;
                if (advertTo != null) {
                    chouIntent = new Intent(this, ChouJiangActivity.class);
                    chouIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    chouIntent.putExtra("Title", advertTo.getTitle());
                    chouIntent.putExtra("Adv_url", advertTo.getUrl());
                    chouIntent.putExtra("Type", advertTo.getType());
                    chouIntent.putExtra("IsLogin", advertTo.getIsLogin());

                    startActivity(chouIntent);
                    overridePendingTransition(R.anim.activity_right_to_left_in,
                            R.anim.activity_right_to_left_out);
                }
            } else {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
                overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out);
            }
        } else if (advertTo != null) {
            Intent webIntent = new Intent(this, ChouJiangActivity.class);
            webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            webIntent.putExtra("Title", advertTo.getTitle());
            webIntent.putExtra("Adv_url", advertTo.getUrl());
            webIntent.putExtra("Type", advertTo.getType());
            webIntent.putExtra("IsLogin", advertTo.getIsLogin());

            startActivity(webIntent);
            overridePendingTransition(R.anim.activity_right_to_left_in,
                    R.anim.activity_right_to_left_out);
        }
    }

    /**
     * Time of the last counted back press in ms. Starting at 0 makes the first press always count
     * as a first press.
     */
    private long firstTime = 0;

    /**
     * 初始化广告图片的滑动界面
     */
    private void initGalleryAdapter() {

        // Same steps as the success branch of mHandler, except that the dots also get a 5 px
        // bottom margin and the container background is cleared whether or not adverts exist.
        if (null != advertisementInfo && advertisementInfo.size() > 0) {
            image_wall_gallery.setVisibility(View.VISIBLE);
            image_wall_gallery.setImageActivity(MainActivity.this);
            AdvertGalleryAdapter imageAdapter = new AdvertGalleryAdapter(
                    advertisementInfo, mContext, MainActivity.this);
            image_wall_gallery.setAdapter(imageAdapter);
            if (gallery_point_linear != null) {
                if (gallery_point_linear.getChildCount() > 0) {
                    gallery_point_linear.removeAllViews();
                }
            }
            for (int i = 0; i < advertisementInfo.size(); i++) {
                LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                margin.setMargins(15, 0, 0, 5);
                ImageView pointView = new ImageView(mContext);
                pointView.setLayoutParams(margin);
                if (i == 0) {
                    pointView.setBackgroundResource(R.drawable.slide_yellow);
                } else {
                    pointView.setBackgroundResource(R.drawable.slide_gray);
                }
                gallery_point_linear.addView(pointView);
            }

            image_wall_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        final int arg2, long arg3) {

                    toWebActivity(advertisementInfo.get(arg2
                            % advertisementInfo.size()));
                }
            });

            startTimer();
            resumeTimer();
        } else {
            image_wall_gallery.setVisibility(View.GONE);
        }

        layout_gallery.setBackgroundDrawable(null);

        public_progressbar.setVisibility(View.GONE);

        // 显示正方形广告
        ImageLoader.getInstance().displayImage(advertMid.getCover(),
                today_tehui_top_img, options);
    }

    /*
     * 解析设备数据
     */
    private void parseGetDeviceData() {
        // 判断设备列表is an empty list,清空所有数据
        if (Costants.deviceList == null || Costants.deviceList.size() <= 0) {
            // For a missing or empty device list, the title resets and the three CurDevice* keys
            // are written as empty strings with commit, which writes synchronously.
            title_img.setVisibility(View.GONE);
            this.setHeadName(getResources().getString(R.string.main_title_text));
            MySharedPreferences.getSharedPref(MyApplication.myContext).edit()
                    .putString("CurDeviceId", "").commit();
            MySharedPreferences.getSharedPref(MyApplication.myContext).edit()
                    .putString("CurDeviceAdress", "").commit();
            MySharedPreferences.getSharedPref(MyApplication.myContext).edit()
                    .putString("CurDeviceCusName", "").commit();
        } else {
            // With devices present, the current device is chosen first and then the specials are
            // reloaded for it.
            parseDeviceSize();
            // 获取今日特惠
            getTodaySpecialGoods();
        }
    }

    /*
     * 解析设备数据
     */
    private void parseDeviceSize() {
        // Both callers check first, because get(0) needs a non-null, non-empty deviceList. With
        // several devices, the stored name is kept if it matches any device's custom name ignoring
        // case, so "kitchen" stays with devices "Kitchen" and "Hall"; otherwise device 0 becomes
        // current.
        if (Costants.deviceList.size() > 1) {
            title_img.setVisibility(View.VISIBLE);
            currentDeviceName = MySharedPreferences.getStringValue(mContext,
                    "CurDeviceCusName");
            if (!StringOperate.isEmpty(currentDeviceName)) {
                boolean isContain = false;
                for (Device device : Costants.deviceList) {
                    if (currentDeviceName
                            .equalsIgnoreCase(device.getCustomName())) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    MySharedPreferences.setString(MyApplication.myContext,
                            "CurDeviceId", Costants.deviceList.get(0).getId());
                    MySharedPreferences.setString(MyApplication.myContext,
                            "CurDeviceAdress", Costants.deviceList.get(0)
                                    .getAddress());
                    MySharedPreferences.setString(MyApplication.myContext,
                            "CurDeviceCusName", Costants.deviceList.get(0)
                                    .getCustomName());
                    // The name is read back from preferences after the write, so the title shows
                    // exactly what was stored.
                    currentDeviceName = MySharedPreferences.getStringValue(
                            mContext, "CurDeviceCusName");
                }
            } else {
                MySharedPreferences.setString(MyApplication.myContext,
                        "CurDeviceId", Costants.deviceList.get(0).getId());
                MySharedPreferences.setString(MyApplication.myContext,
                        "CurDeviceAdress", Costants.deviceList.get(0)
                                .getAddress());
                MySharedPreferences.setString(MyApplication.myContext,
                        "CurDeviceCusName", Costants.deviceList.get(0)
                                .getCustomName());
                currentDeviceName = MySharedPreferences.getStringValue(mContext,
                        "CurDeviceCusName");
            }
            this.setHeadName(currentDeviceName);
        } else {
            // A single device always becomes current, overwriting any stored choice, and the
            // drop-down arrow is hidden.
            title_img.setVisibility(View.GONE);
            MySharedPreferences.setString(MyApplication.myContext,
                    "CurDeviceId", Costants.deviceList.get(0).getId());
            MySharedPreferences.setString(MyApplication.myContext,
                    "CurDeviceAdress", Costants.deviceList.get(0).getAddress());
            MySharedPreferences.setString(MyApplication.myContext,
                    "CurDeviceCusName", Costants.deviceList.get(0)
                            .getCustomName());
            currentDeviceName = MySharedPreferences.getStringValue(mContext,
                    "CurDeviceCusName");
            this.setHeadName(currentDeviceName);

        }
    }

    /*
     * 网络请求结果处理
     */
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // The device list is not parsed here. The broadcast hands off to MainBroadcast,
                // which calls parseGetDeviceData on the shared Costants.deviceList.
                case 2015022680:
                    // 发送广播,通知父Activity获取设备列表OK
                    Intent devIntent = new Intent("GET_DEVICE_OK");
                    MainActivity.this.sendBroadcast(devIntent);
                    break;

                // 获取今日特惠列表
                case 201503160:
                    // The reply's list replaces todayTehui. The adapter is created on the first
                    // non-empty reply and updated after that; nothing is pushed to it when the
                    // reply is null or empty.
                    if (todayTehui != null && todayTehui.size() > 0) {
                        todayTehui.clear();
                    }
                    todayTehui = (List<Goods>) msg.obj;
                    if (todayTehui != null && todayTehui.size() > 0) {
                        if (teHuiAdapter == null) {
                            teHuiAdapter = new ShouTeHuiListAdapter(mContext, todayTehui);
                            tehui_listview.setAdapter(teHuiAdapter);
                        } else {
                            teHuiAdapter.update(todayTehui);
                        }
                    }
                    break;
                // Empties the current list and pushes it to the adapter, creating the adapter if
                // needed, so the special-goods list shows no goods.
                case 201503161:
                    if (todayTehui != null && todayTehui.size() > 0) {
                        todayTehui.clear();
                    }
                    if (teHuiAdapter == null) {
                        teHuiAdapter = new ShouTeHuiListAdapter(mContext, todayTehui);
                        tehui_listview.setAdapter(teHuiAdapter);
                    } else {
                        teHuiAdapter.update(todayTehui);
                    }
                    break;
                // Shows the service-exception toast and changes no other state.
                case 100441:
                    ViewUtil.showToast(mContext, R.string.service_exception);
                    break;

                default:
                    break;
            }
        }
    }

    class GetTodaySpecialGoods extends AsyncTask<String, String, String> {

        /**
         * This initializer runs when the task is constructed on the calling thread, so it captures
         * the device id stored at that moment. An empty value becomes "default" in onPreExecute.
         */
        String deviceId = MySharedPreferences.getStringValue(
                myContext, "CurDeviceId");

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (deviceId == null || StringOperate.isEmpty(deviceId)) {
                deviceId = "default";
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Only sends the request. The reply is delivered to myHandler, so doInBackground
            // returns null and onPostExecute has nothing to do.
            VolleyManager.getInstance().querryTodaySpecialGoods(myHandler,
                    deviceId);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Public pass-through so other code can refresh the cart list shown on this screen.
     */
    public void setCartAdapter() {
        shoppingcart.setCartAdapter();
    }

    // 获取邀请码
    class GetInviteCode extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Sends the request with the userId field as it stands when this runs; the reply is
            // delivered to myHandler.
            VolleyManager.getInstance().getInviteCode(myHandler, userId);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
