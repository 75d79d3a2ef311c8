/*
 * Lets the user choose how much of an order to pay with points, at 500 points per currency unit,
 * capped at 20 percent of the dish total. onCreate derives the cap from the "totalPrice" extra,
 * along with the matching point limit. initView shows the balance, the usable points and the cap,
 * and prefills the input with the largest allowed amount. dikou checks the typed amount against
 * the cap and returns the amount and its points with result code 202. The rule dialog shows fixed
 * text and stays up until its close row is used.
 */
package com.meltavio.cook.activity.shopping;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.util.DoubleUtils;
import com.meltavio.cook.util.FloatUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import unnamed.RuleDialogCloseListener;

/**
 * 积分抵扣
 * 
 */
public class IntegralActivity extends BaseActivity {
	private View backButton;//返回按钮
	private TextView totalScoreText,//积分余额
			usableScoreText,//可用积分
			maxDeductionText;//最大抵扣
	private EditText deductionEdit;//抵扣金额编辑
	private double totalScore,maxDeduction,scoreLimit,totalPrice;//总积分,最大抵扣金额，最多使用积分,用户菜品总价格
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		totalScore = getIntent().getDoubleExtra("totalscore", 0.0);//初始化积分余额
		totalPrice = getIntent().getDoubleExtra("totalPrice", 0.0);
		// Example: a total of 57.33 gives 57.33 * 0.2 = 11.466, cut to 11.46, and a point limit of
		// 11.46 * 500 = 5730.
		maxDeduction = roundToCents(DoubleUtils.mul(totalPrice, 0.2));//最大抵扣金额=用户菜品总价格*0.2（截断保留两位小数）
		scoreLimit = DoubleUtils.mul(maxDeduction, 500);//抵扣金额*500 = 抵扣积分
		init();
	}
	//截断保留两位小数
	private double roundToCents(double dollars) { 
         // Truncates toward zero instead of rounding: 11.466 becomes 1146 cents and then 11.46.
         int cents = (int) (dollars * 100); 
         return (double) cents / 100; 
    }

	/**
	 * When the balance exceeds the point limit, usable points and the cap show the limit and
	 * maxDeduction. Otherwise they show the balance and balance / 500, so a balance of 3000 with a
	 * limit of 5730 shows 3000 and 6.0.
	 */
	@Override
	public void initView() {
		/** 返回 **/
		backButton = findViewById(R.id.integral_back);
		/** 积分余额 **/
		totalScoreText = (TextView) findViewById(R.id.tv_max_deductionjifen);
		/** 可用积分 **/
		usableScoreText = (TextView) findViewById(R.id.tv_max_deductionkeyong);
		/** 最大抵扣 **/
		maxDeductionText = (TextView) findViewById(R.id.tv_max_deduction);
		/** 抵扣金额 **/
		deductionEdit = (EditText) findViewById(R.id.et_deduction);
		/** 数据显示 **/
		/** 积分余额  总积分--小数（没有的0时）下都处理后显示，最多两位小数 **/
		totalScoreText.setText(FloatUtils.DeleteFloatZero(totalScore));
		/** 可用积分 **/
		usableScoreText.setText(totalScore>scoreLimit?FloatUtils.DeleteFloatZero(scoreLimit):FloatUtils.DeleteFloatZero(totalScore));
		/** 最大抵扣 **/
		maxDeductionText.setText(totalScore>scoreLimit ? maxDeduction+"":
			roundToCents(DoubleUtils.div(totalScore, 500.0, 5))+"");
		/** 抵扣金额默认数值，默认最大抵扣金额 **/
		updateDeductionInput();
	}

	@Override
	public void bindEvent() {
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.integral_back:
			/** 返回 **/
			finish();
			this.overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_enter);
			break;
		}
	}
	
	//规则
	public void rule(View v){
		//展示dialog
		showRuleDialog();
		
	}
	
	//更新输入框内容，总积分小于500比例（最多使用积分）和总积分大于比例
	private void updateDeductionInput() {
		if (totalScore > scoreLimit) {
			deductionEdit.setText(maxDeduction + "");
		} else if (totalScore < scoreLimit) {
			// A balance below the limit lowers the cap itself, so dikou then checks against this
			// balance-based amount. When balance and limit are equal, the field is left as it was.
			maxDeduction = roundToCents(DoubleUtils.div(totalScore, 500.0, 5));
			deductionEdit.setText(maxDeduction + "");
		}
		// Places the cursor after the prefilled text.
		Editable etext = deductionEdit.getText();
		if (etext instanceof Spannable) {
			Selection.setSelection((Spannable) etext, etext.length());
		}
	}

	private void showRuleDialog() {
		Dialog ruleDialog = new Dialog(this);
		View ruleView = LayoutInflater.from(this).inflate(
				R.layout.dialog_rule_integral, null);
		TextView content = (TextView) ruleView
				.findViewById(R.id.tv_rule_content);
		TextView title = (TextView) ruleView.findViewById(R.id.tv_rule_title);
		title.setText("乐厨积分使用规则");
		content.setText(R.string.integral_rule);
		LinearLayout closeButton = (LinearLayout) ruleView
				.findViewById(R.id.closte_order_dialog);
		TextView tv = (TextView) closeButton.getChildAt(0);
		tv.setText("关闭");
		closeButton.setOnClickListener(new RuleDialogCloseListener(IntegralActivity.this, ruleDialog));
		// Android requires window features to be requested before setContentView, or it throws.
		ruleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ruleDialog.setContentView(ruleView);
		ruleDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		// The dialog is five sixths of the screen width, for example 900 px on a 1080 px display.
		int width = (getWindowManager().getDefaultDisplay().getWidth()) * 5
				/ 6;
		WindowManager.LayoutParams windowLayoutparams = ruleDialog.getWindow()
				.getAttributes();
		windowLayoutparams.width = width;
		windowLayoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		ruleDialog.getWindow().setAttributes(windowLayoutparams);
		// Not cancelable, so the back key and taps outside leave the dialog open.
		ruleDialog.setCancelable(false);
		ruleDialog.show();
	}

	
	//抵扣积分
	public void dikou(View v){
		//返回抵扣金额的积分
		String input = deductionEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(input)) {
			double amount = Double.parseDouble(input);
			DecimalFormat df = new DecimalFormat();
			// A point as the decimal separator, whatever the device's locale, so parseDouble can
			// read the text back.
			df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
			// 设置保留位数
			df.setMaximumFractionDigits(2);
			df.setGroupingSize(0);
			// 设置为向下取整
			df.setRoundingMode(RoundingMode.FLOOR);
			// Keeps at most two decimals, rounding down, with grouping size 0 so no separators
			// appear and the text parses back: 6.789 becomes 6.78 and 1234.5 stays 1234.5.
			double decimal = Double.parseDouble(df.format(amount));
			// 小于0.01按0处理
			decimal = decimal >= 0.01 ? decimal : 0;
			// Anything below 0.01 was set to 0, including negatives that FLOOR pushes further
			// down, such as -1.234 to -1.24. Amounts above the possibly lowered maxDeduction are
			// refused with a toast.
			if (decimal <= maxDeduction) {
				Intent intent = new Intent();
				intent.putExtra("free", decimal);
				//赋值
				double points = DoubleUtils.mul(decimal, 500);
				
				// Points are the amount times 500, so 6.78 returns 3390 points.
				intent.putExtra("myjifen", points);
				setResult(202, intent);
				finish();
				this.overridePendingTransition(R.anim.zoom_exit,R.anim.zoom_enter);
			}else{
				UIUtils.showToastSafe("不能超过最大抵扣金额");
			}

		}
	}
}
