/*
 * Lists ScroeBean entries with one inflated row each, showing the 1-based position, the title and
 * a whole-number score, plus their total. Everything is built in the constructor, and afterwards
 * the list passed in is cleared, so callers must not rely on its contents later. Tapping the view
 * with id empty closes the dialog.
 */
package com.meltavio.cook.view.diaglog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.mode.ScroeBean;
import com.meltavio.cook.util.DensityUtils;
import com.meltavio.cook.util.ScreenUtils;

import java.util.List;

public class ScroeDialog extends Dialog implements OnClickListener {

	private Context context;
	private List<ScroeBean> scoreBeans;

	public ScroeDialog(Context context,List<ScroeBean> scoreBeans) {
		super(context);
		this.context = context;
		this.scoreBeans = scoreBeans;
		initView();
	}

	public ScroeDialog(Context context, int theme,List<ScroeBean> scoreBeans) {
		super(context, theme);
		this.context = context;
		this.scoreBeans = scoreBeans;
		initView();
	}
	
	/**
	 * Each score string goes through Double.parseDouble, so a null or non-numeric score throws
	 * during construction and the dialog is never created.
	 */
	private void initView(){
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		
		View view = mInflater.inflate(R.layout.dialog_cooked_scroe, null);
		
		LinearLayout ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
		TextView tv_total_score = (TextView) view.findViewById(R.id.tv_total_score);
		
		int total_score = 0;
		
		for (int i=0;i<scoreBeans.size();i++) {
			
			ScroeBean scroeBean = scoreBeans.get(i);
			
			// The compound assignment truncates the running total to int after each addition. For
			// scores 2.5 and 3.5, the total becomes 0+2.5 → 2, then 2+3.5 → 5, while the rows show
			// +2 and +3.
			total_score+=Double.parseDouble(scroeBean.score);
			
			View childView = mInflater.inflate(R.layout.item_scroe_list, null);
			
			TextView tv_title = (TextView) childView.findViewById(R.id.tv_title);
			TextView tv_flage = (TextView) childView.findViewById(R.id.tv_flage);
			TextView tv_score = (TextView) childView.findViewById(R.id.tv_score);
			
			tv_title.setText(scroeBean.title);
			tv_score.setText("+"+(int)Double.parseDouble(scroeBean.score));
			// Evaluated left to right as (i+1)+"", so index 2 shows 3.
			tv_flage.setText(i+1+"");
			
			childView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			
			ll_parent.addView(childView);
		}
		
		tv_total_score.setText("+"+total_score);
		
		View Empty = view.findViewById(R.id.empty);
		Empty.setOnClickListener(this);
		
		
		this.setContentView(view);
		
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.dialog_anim_style);
		window.setBackgroundDrawableResource(R.drawable.right_angle_5_solid_bulge_5_white);
		
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context,30f) * 2;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		
		
		scoreBeans.clear();
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
	
}
