/*
 * Base for fragments. It takes the host activity as mContext in onCreate and builds the view
 * through the abstract onCreateFragmentView hook. It then calls bindEvent once that view exists,
 * and drops both references in onDestroy.
 */
package com.meltavio.cook.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * all fragment inherit
 */
public abstract class BaseFragment extends Fragment {

	protected View mContentView = null;

	protected Context mContext;

	protected static final int PAGE_SIZE = 10;// 分页加载 每页数量
	protected int CURRENT_PAGE = 1;// 当前页 分页加载

	public static interface OnInitShowListener {
		public void onInitShow();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// bindEvent runs only after this assignment, so overrides can look up child views of
		// mContentView.
		mContentView = onCreateFragmentView(inflater, container, savedInstanceState);
		bindEvent();
		return mContentView;
	}

	public abstract View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public void bindEvent() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both references are cleared so the destroyed fragment does not keep its view tree or
		// host activity reachable.
		mContentView = null;
		mContext = null;
	}
}
