/*
 * Shows one TextView; setText before the view exists stores the text for onCreateFragmentView, and
 * afterwards updates the view directly without storing it.
 */
package com.meltavio.cook.activity.shopping;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.cook.activity.BaseFragment;

public class TestFragment extends BaseFragment {

	@Override
	public View onCreateFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		textView = new TextView(getActivity());
		textView.setText(text);
		return textView;
	}

	private TextView textView;
	private String text = "test";

	public void setText(String text) {
		if (textView != null) {
			textView.setText(text);
		} else {
			this.text = text;
		}
	}

}
