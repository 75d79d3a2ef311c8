/*
 * An Android screen where the signed-in user edits a nickname and password and picks a new avatar.
 * initView shows the cached name, then starts requestMyInfoTask, which hands myHandler to
 * VolleyManager.getUserInfo; replies arrive as message codes on UIHandler, which fills the fields
 * from Costants.user. The save button validates the input and runs SaveMyInfoTask, whose reply
 * also goes to UIHandler. Tapping the avatar opens a popup offering the camera (request 11) or the
 * gallery (request 12). Either image path goes to CropImageActivity (request 3), and the new
 * avatar comes back through getHeadLogo to mHandler.
 */
package com.meltavio.cook.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.mine.cropImage.CropImageActivity;
import com.meltavio.cook.activity.mine.cropImage.LoadingDialog;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.bluetooth.util.StringOperate;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.mode.User;
import com.meltavio.cook.mode.UserHead;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.FileConstant;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ViewUtil;
import com.meltavio.cook.view.CircleImageView;
import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class MeInfoAcitivity extends BaseActivity implements android.view.View.OnClickListener{
	/**
	 * Created on the first avatar tap and reused afterwards; the camera, gallery and cancel
	 * buttons all dismiss it.
	 */
	private PopupWindow popupWindow;
	/**
	 * Shared by both tasks and both handlers: each task replaces it in onPreExecute, and whichever
	 * path finishes first dismisses it.
	 */
	private LoadingDialog dialog;
	private CircleImageView user_center_head_img;
	private TextView user_center_head_name;
	private boolean isClicked = false;
	/**
	 * Message code used only between getHeadLogo and mHandler.
	 */
	private static final int UPLOAD_HEAD_BACK= 107;	
	/**
	 * Only read to decide whether the crop intent carries the "vmt" extra.
	 */
	private int upload_type = 0;// 0 代表普通用户头像上传，2代表视频管理员头像上传
	private Button return_btn;
	private Context mContext;
	private TextView head_title;
	private TextView right_btn;
	/**
	 * Holds the most recently created instance, assigned in onCreate; it is not cleared in this
	 * class.
	 */
	public static MeInfoAcitivity activity;
	public static User user;
	private EditText input_nick_name_txt;
	private EditText pwd;
	private EditText reinput_pwd_txt;
	private LinearLayout return_btn_content;
	private EditText input_emails_txt;
	private EditText userPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Panning keeps the focused field visible above the keyboard without resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.me_info_layout);
		activity=this;
		mContext=this;
		MyApplication.getInstance().addActivity(this);
		init();
	}

	private static String TAG="MeInfoAcitivity.class";
	@Override
	public void initView() {
		return_btn_content = (LinearLayout) findViewById(R.id.return_btn_content);
		return_btn = (Button) findViewById(R.id.return_btn);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(R.string.user_info_edit);
		right_btn = (TextView) findViewById(R.id.rightBtn);
		right_btn.setText(R.string.save_txt);
		right_btn.setVisibility(View.VISIBLE);
		user_center_head_img=(CircleImageView)findViewById(R.id.user_center_head_img);
		user_center_head_name=(TextView)findViewById(R.id.user_center_head_name);
		// The name cached in preferences is shown at once, and UIHandler replaces it once the
		// server answers.
		String userName=MySharedPreferences.getStringValue(mContext,"UserName");
		user_center_head_name.setText(userName.toString());
		input_nick_name_txt=(EditText)findViewById(R.id.input_nick_name_txt);
		pwd=(EditText)findViewById(R.id.pwd);
		reinput_pwd_txt=(EditText)findViewById(R.id.reinput_pwd_txt);
		// Results do not come back through onPostExecute but as messages to myHandler.
		new requestMyInfoTask().execute();
	}
	
	/**
	 * myHandler is built as a field initializer during construction on the main thread, so
	 * messages are handled there. Both progress dialogs are closed before the switch, so any
	 * reply, success or failure, ends the loading state.
	 */
	class UIHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogUtil.getInstance().cancelprogressDialog();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		
			switch (msg.what) {
			case 1100091:
				// Fills the form from the shared Costants.user rather than from msg.obj; both
				// password fields get the same value so an unchanged form passes the match check
				// on save.
				if(Costants.user!=null){
					input_nick_name_txt.setText(Costants.user.getName());
					user_center_head_name.setText(Costants.user.getName());
					pwd.setText(Costants.user.getPassword());
					reinput_pwd_txt.setText(Costants.user.getPassword());
					ImageLoader.getInstance().displayImage(Costants.user.getHeaderImageUrl(), user_center_head_img, options);
					// Only a non-empty URL is cached, so a reply without one leaves any stored URL
					// in place.
					if (Costants.user.getHeaderImageUrl() != null && !"".equals(Costants.user.getHeaderImageUrl())) {
						MySharedPreferences.getInstance().setString(myContext, "HeaderImageUrl", Costants.user.getHeaderImageUrl());
					}
				}
				break;	
			case 1100093:
				ViewUtil.showToast(mContext, R.string.service_exception);
				break;
			case 100712:
				ViewUtil.showToast(mContext, R.string.getUserfInfoFailed);
				// A failure shows the generic message, then either the server's text from msg.obj
				// or a fallback when that text is empty.
				if(StringOperate.isEmpty((String) msg.obj)){
					ViewUtil.showToast(mContext, R.string.login_failed);
				}else{
					ViewUtil.showToast(mContext, (String) msg.obj);
				}
				
				break;	
			case 201502090:
				ViewUtil.showToast(mContext, R.string.post_info_success);
				// The name is stored from the field's current text, not from the server reply.
				String userName=input_nick_name_txt.getText().toString();
				MySharedPreferences.setString(mContext, "UserName", userName);
				user_center_head_name.setText(userName);
				break;	
			case 201502091:
				ViewUtil.showToast(mContext, R.string.post_info_fail);
				break;	
			case 11001:
				 UIUtils.showToastSafe(R.string.network_exception);
				 break;
			default:
				break;
			}
		}		
	}

	/**
	 * Field initializers read the user id, nickname and password when the task is constructed on
	 * the main thread, so doInBackground never touches the views. The task always returns null,
	 * because the outcome is reported to myHandler.
	 */
	class SaveMyInfoTask extends AsyncTask<String, String, String> {
		String userId = MySharedPreferences.getStringValue(mContext, "UserId");
		String input_nick_name= MeInfoAcitivity.this.input_nick_name_txt.getText().toString();
		String input_pwd_txt1= MeInfoAcitivity.this.pwd.getText().toString();
			
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogUtil.getLoadingDialog(mContext);
			dialog.show();
		}
	
		@Override
		protected String doInBackground(String... arg0) {
			VolleyManager.getInstance().uploadUserInfo(myHandler, userId,input_pwd_txt1,input_nick_name);
			return null;
		}

		/**
		 * The handler also dismisses the dialog, so the spinner ends on either path regardless of
		 * order.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	/**
	 * Same pattern as SaveMyInfoTask: it shows the dialog, hands myHandler to VolleyManager, and
	 * lets the handler react to the reply.
	 */
	class requestMyInfoTask extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogUtil.getLoadingDialog(mContext);
			dialog.show();
		}
	
		@Override
		protected String doInBackground(String... arg0) {
			String userId = MySharedPreferences.getStringValue(mContext, "UserId");
			VolleyManager.getInstance().getUserInfo(myHandler, userId);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	/**
	 * Must be initialised before either task runs, since both pass it to VolleyManager.
	 */
	private UIHandler myHandler = new UIHandler();

	@Override
	public void bindEvent() {
		return_btn_content.setOnClickListener(this);
		return_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		user_center_head_img.setOnClickListener(this);
	}

	/**
	 * One listener serves both the activity's buttons and the popup's buttons, told apart by view
	 * id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			popupWindow.dismiss();
			break;
		case R.id.return_btn:
			   // When the "fromWhere" extra names UserCenterActivity, that screen is started again
			   // before this one finishes; return_btn_content below does the same.
			   if(getIntent().getStringExtra("fromWhere") !=null && getIntent().getStringExtra("fromWhere").equals("UserCenterActivity")){
				    Intent reIntent=new Intent(this,UserCenterActivity.class);
					startActivity(reIntent);
				 }
				finish();
				overridePendingTransition(R.anim.activity_left_to_right_in,
						R.anim.activity_left_to_right_out);
			break;
		case R.id.photographBtn:// 拍照方式
			// 创建文件夹
			FileConstant.mkSdkDirFile();
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 说明该手机没有SD卡
				UIUtils.showToastSafe(R.string.notSdCard);
			} else {
				String name;
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 系统分区SD卡
					name = FileConstant.FILE_HEAD_PORTRAIT_SYS + File.separator + "headphone";
				} else {// sd卡
					name = FileConstant.FILE_HEAD_PORTRAIT + File.separator + "headphone";
				}
				Intent intenting = new Intent();
				// The stock camera package is targeted when installed; otherwise the intent stays
				// implicit so any camera app can answer.
				Intent intent_camera = getPackageManager().getLaunchIntentForPackage("com.android.camera");
				if (intent_camera != null) {
					intenting.setPackage("com.android.camera");			
				}
				intenting.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to this file. The result intent carries no
				// image, so onActivityResult rebuilds the same path.
				intenting.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(name)));
				startActivityForResult(intenting, 11);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
			
			break;
		case R.id.localPhotosBtn:// 本地图库
			// Any image type is accepted, and CATEGORY_OPENABLE limits the results to content that
			// can be opened as a stream.
			Intent i = new Intent();
			i.setType("image/*");
			i.setAction(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(i, 12);

			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.user_center_head_img:
			showPopupWindow();
			break;
		case R.id.return_btn_content:
			   if(getIntent().getStringExtra("fromWhere") !=null && getIntent().getStringExtra("fromWhere").equals("UserCenterActivity")){
				    Intent intent=new Intent(this,UserCenterActivity.class);
					startActivity(intent);
				 }
				finish();
				overridePendingTransition(R.anim.activity_left_to_right_in,
						R.anim.activity_left_to_right_out);
			break;
		case R.id.rightBtn:
			String input_nick_name=MeInfoAcitivity.this.input_nick_name_txt.getText().toString();	
			// Save requires a non-empty nickname and matching password fields; two empty passwords
			// count as matching.
			if( StringOperate.isEmpty(input_nick_name) ){
				ViewUtil.showToast(mContext, R.string.hint_user_nick_name);
				return;
			}		
			String input_pwd_txt1=pwd.getText().toString();
			String input_pwd_txt2=reinput_pwd_txt.getText().toString();
			if(!( input_pwd_txt1.equals( input_pwd_txt2) )){
				ViewUtil.showToast(mContext, R.string.verify_pwd_failed);
				return;
			}
			// Without a network only a toast is shown, and no task or dialog starts.
			if (CommonUtil.isNetworkAvailable(mContext)) {	
				new SaveMyInfoTask().execute();
			} else {
				ViewUtil.showToast(mContext, R.string.network_exception);
			}
			break;
		}
	}
	/**
	 * Request codes: 11 is the camera, 12 the gallery and 3 the crop screen. Both picture sources
	 * pass a file path to CropImageActivity under request 3.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (11 == requestCode) {
			// 相机返回
			if(resultCode == RESULT_OK){
				String path;
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {// 系统分区SD卡
					path = FileConstant.FILE_HEAD_PORTRAIT_SYS + File.separator + "headphone";
				} else {// sd卡
					path = FileConstant.FILE_HEAD_PORTRAIT + File.separator + "headphone";
				}
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", path);
				if (upload_type == 2) {
					intent.putExtra("vmt", "vmt");
				}
				startActivityForResult(intent, 3);
			}			
		} else if (12 == requestCode) {// 本地图库
			if(resultCode == RESULT_OK && data!= null){				
				Uri selectedImage = data.getData();
				// A URI with no authority, such as a file URI, has its path used directly; other
				// URIs are resolved to a path through CommonUtil.getPath.
				if(TextUtils.isEmpty(selectedImage.getAuthority())){					
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", selectedImage.getPath());
					if (upload_type == 2) {
						intent.putExtra("vmt", "vmt");
					}
					startActivityForResult(intent, 3);
					return ;
				}
				String picturePath = CommonUtil.getInstance().getPath(MyApplication.myContext, selectedImage);
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", picturePath);
				if (upload_type == 2) {
					intent.putExtra("vmt", "vmt");
				}
				startActivityForResult(intent, 3);
			}			
		} else if (3 == requestCode) {// 裁剪返回
			if (resultCode == RESULT_OK && data != null) {
				String url = data.getStringExtra("headerUrl");
				StringOperate.isEmpty(url);
			}
		}
	}
	// 最底下按钮菜单
		private void showPopupWindow() {
				// pop布局文件；
			View	view =  LayoutInflater.from(this).inflate(
						R.layout.layout_pic_menu_dialog, null);
			
				// Listeners are set on each call, yet only the view inflated on the first call
				// becomes the popup content, because later calls skip the creation block.
				Button photographBtn = (Button) view.findViewById(R.id.photographBtn);
				Button localPhotosBtn = (Button) view
						.findViewById(R.id.localPhotosBtn);
				Button bt_cancel = (Button) view
						.findViewById(R.id.cancelBtn);
			
				photographBtn.setOnClickListener(this);
				localPhotosBtn.setOnClickListener(this);
				bt_cancel.setOnClickListener(this);
				if (popupWindow == null) {
					popupWindow = new PopupWindow(this);
					
					//设置Pop背景
				    popupWindow.setBackgroundDrawable(new BitmapDrawable());
					//设置pop能获得焦点
					popupWindow.setFocusable(true);  
					//设置pop响应触摸事件
					popupWindow.setTouchable(true);
					// Together with the background drawable, this lets a tap outside the popup
					// dismiss it.
					popupWindow.setOutsideTouchable(true); 
					popupWindow.setContentView(view);
					//设置宽度
					popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
					//设置高度
					popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
					//设置显示隐藏动画
					popupWindow.setAnimationStyle(R.style.popuStyle);
				}

				// 菜单的显示的位置
				popupWindow.showAtLocation((View) findViewById(R.id.user_center_head_img), Gravity.BOTTOM, 0, 0);
				// Applies the size and flags to the popup now on screen.
				popupWindow.update();
			
		}
		
		/**
		 * The default head image covers loading, empty-URI and failed loads. RGB_565 uses 2 bytes
		 * per pixel instead of 4 for ARGB_8888, halving the bitmap memory, since the avatar needs
		 * no alpha.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_head) // resource or // drawable
		.showImageForEmptyUri(R.drawable.user_default_head) // resource or // drawable
		.showImageOnFail(R.drawable.user_default_head) // resource or //
														// drawable
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
		
	/**
	 * Kept separate from UIHandler; it handles only the avatar upload result.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			DialogUtil.getInstance().cancelprogressDialog();
			switch (msg.what) {
			case UPLOAD_HEAD_BACK:
				// msg.obj must be a UserHead; getHeadLogo is the only sender shown.
				UserHead uf = (UserHead) msg.obj;
				ImageLoader.getInstance()
						.displayImage(uf.getUrl(), user_center_head_img,
								options);
				if (uf.getUrl() != null && !"".equals(uf.getUrl())) {
					MySharedPreferences.getInstance().setString(myContext,
							"HeaderImageUrl", uf.getUrl());
				}
				break;
			default:
				break;

			}
		};
	};

	/**
	 * Can be called from any thread: the message is posted to mHandler, so the view update runs on
	 * the main thread.
	 */
	public void getHeadLogo(UserHead uf) {
		mHandler.obtainMessage(UPLOAD_HEAD_BACK, uf).sendToTarget();
	}

	/**
	 * Touches not used by a child view hide the keyboard; the return value is whether the hide
	 * succeeded.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}

}
