/*
 * Shows a list of gift packages for the current user and lets a row trigger one of two POST
 * requests. onCreate reads the saved user id, falling back to "default", along with the shared
 * Volley queue and an optional "fromWhere" extra. initView starts the list query through
 * VolleyManager when the network is available and shows the progress view. Static methods such as
 * setLibaoList and updateListFrom let code outside the class store the fetched list and refresh
 * it. When the screen was opened with fromWhere "JpushMyReceiver", destroying it starts
 * MainActivity.
 */
package com.meltavio.cook.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.adapter.ViewHolder;
import com.meltavio.cook.business.UrlManager;
import com.meltavio.cook.business.VolleyManager;
import com.meltavio.cook.mode.LibaoMode;
import com.meltavio.cook.util.CommonUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.view.CircularProgress;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChouJiangErrorListener;
import unnamed.ChouJiangRequest;
import unnamed.ChouJiangResponseListener;
import unnamed.LibaoAdapter;
import unnamed.LibaoListListener;

public class LibaoActivity extends BaseActivity{
	 private LinearLayout rootLayout;
	 private Button backButton;
	 private TextView titleView;
	 private ListView listView;
	 private LibaoAdapter adapter;
	 private Context context;
	 private String userId;
	 private List<LibaoMode> libaoList;
	 private RequestQueue requestQueue;
	 private CircularProgress progressView;
	 private String requestUrl;
	 /**
	  * Created at field initialisation, before onCreate, with a reference to this activity.
	  */
	 private LibaoListListener responseListener =new LibaoListListener(this);
	
	 /**
	  * Empty by default so the equals call in onDestroy works when no extra was passed.
	  */
	 private String fromWhere="";

	public static Context getContext(LibaoActivity activity) {
		return activity.context;
	}

	public static String getUserId(LibaoActivity activity) {
		return activity.userId;
	}

	public static void setLibaoList(LibaoActivity activity, List<LibaoMode> list) {
		activity.libaoList = list;
	}

	public static CircularProgress getProgressView(LibaoActivity activity) {
		return activity.progressView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_libao);
		MyApplication.getInstance().addActivity(this);
		// An empty or missing id becomes "default", so the list query always receives a non-empty
		// id.
		userId = MySharedPreferences.getStringValue(this, "UserId");
		if (TextUtils.isEmpty(userId)) {
			userId = "default";
		}
		context = this;
		requestQueue =MyApplication.getInstance().getVolleyRequest();
		libaoList=new ArrayList<LibaoMode>();
		// fromWhere changes only when extras exist and contain the key; otherwise it stays empty.
		if(getIntent().getExtras() == null){
		}else{
			Bundle bundle = getIntent().getExtras();
			if(bundle.containsKey("fromWhere")){
				fromWhere = getIntent().getExtras().getString("fromWhere");
			}
		}
		init();
	}
	@Override
	public void initView() {
		rootLayout=(LinearLayout) findViewById(R.id.user_center_root);
		backButton=(Button) findViewById(R.id.libao_back_btn);
		titleView=(TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.libao_title);
		listView = (ListView) findViewById(R.id.libao_listview);
		progressView = (CircularProgress)findViewById(R.id.libao_progress_view);
		if (CommonUtil.isNetworkAvailable(context)) {
			if(TextUtils.isEmpty(userId)){
				userId="default";
			}
			progressView.setVisibility(View.VISIBLE);
			// Without network nothing is requested here, so no adapter is built and the list stays
			// unset.
			VolleyManager.getInstance().querryLibaolist(responseListener, userId);
		}
	}
	@Override
	public void bindEvent() {
		rootLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_center_root:
		case R.id.libao_back_btn:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Back handling is handed to myFinish with fromWhere and this class name instead of the
		// default behaviour.
		myFinish(fromWhere, LibaoActivity.class.getSimpleName(),myContext);
	}
	
	public void toChouJiang(ViewHolder viewHolder,LibaoMode item,String type) {
		progressView.setVisibility(View.VISIBLE);
		// The type is matched case-insensitively; for example, "LIJILINGQU" posts to
		// GET_MAIN_JUAN, and any other type posts to GET_APP_LUCKY_URL.
		requestUrl =type.equalsIgnoreCase("liJiLingQu") ? UrlManager.GET_MAIN_JUAN : UrlManager.GET_APP_LUCKY_URL;
		// The response and error listeners receive the row's view holder and type, and the
		// response listener also gets the item.
		StringRequest stringRequest = new ChouJiangRequest(this, Method.POST, requestUrl
				, new ChouJiangResponseListener(this,viewHolder,type,item),
				new ChouJiangErrorListener(this,type,viewHolder));
		requestQueue.add(stringRequest);
		
	}
	public static void updateListFrom(LibaoActivity activity) {
		activity.updateList();
	}
	
	private void updateList() {
		// The adapter is created on the first refresh and bound to the libaoList object current at
		// that moment; later calls only notify it of changes.
		if (adapter == null) {
			adapter = new LibaoAdapter(this, myContext, libaoList,R.layout.libao_item);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Arriving from the push receiver, closing this screen opens MainActivity with a fromWhere
		// extra naming this class.
		if(fromWhere.equals("JpushMyReceiver")){
			Intent intent = new Intent(LibaoActivity.this,MainActivity.class);
			intent.putExtra("fromWhere",LibaoActivity.class.getSimpleName() );
			startActivity(intent);
		}
		// Applies the slide transition on every destruction path, not only the click path in
		// onClick.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onDestroy();
	}
	
}
