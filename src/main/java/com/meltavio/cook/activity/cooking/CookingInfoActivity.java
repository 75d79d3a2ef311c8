/*
 * Shows the list of CookingInfo entries passed in the launching intent under "cookingInfo", or an
 * empty-state layout in its place. The adapter is built only when the list has entries. onDestroy
 * asks it to cancel its timer before the activity is torn down. The back control finishes with a
 * left-to-right transition.
 */
package com.meltavio.cook.activity.cooking;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.adapter.CookingInfoAdapter;
import com.meltavio.cook.bluetooth.mode.CookingInfo;
import com.ixlerex.weican.R;

import java.util.ArrayList;
import java.util.List;

public class CookingInfoActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout bt_back;
	private CookingInfoAdapter myAdapter;

	private ListView myListView;
	private LinearLayout llNotContent;

	private List<CookingInfo> myList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_cooking_info);
		init();
	}

	@Override
	public void bindEvent() {
		bt_back.setOnClickListener(this);
	}

	@Override
	public void initView() {
		bt_back = (LinearLayout) findViewById(R.id.bt_back);

		myListView = (ListView) findViewById(R.id.lv_cooking_info);
		llNotContent = (LinearLayout) findViewById(R.id.ll_not_content);
		myList = new ArrayList<CookingInfo>();

		// This extra replaces the empty list created just above. The size check below then picks
		// the view: zero entries show ll_not_content instead of the ListView.
		myList = (List<CookingInfo>) getIntent().getSerializableExtra("cookingInfo");

		if (myList.size() > 0) {
			myListView.setVisibility(View.VISIBLE);
			llNotContent.setVisibility(View.GONE);
			myAdapter = new CookingInfoAdapter(myList, myActivity);
			myListView.setAdapter(myAdapter);
		} else {
			myListView.setVisibility(View.GONE);
			llNotContent.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		// myAdapter stays null when the list was empty, so the null check guards the cancel.
		if (myAdapter != null) {
			myAdapter.cancelTimer();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		finish();
		overridePendingTransition(R.anim.activity_left_to_right_in,
				R.anim.activity_left_to_right_out);
	}

}
