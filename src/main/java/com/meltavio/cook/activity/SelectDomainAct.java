/*
 * Lets the user choose a server base address, either from a radio group or by typing one in, and
 * stores it under the preference key "appdomain" before ending the process. initView looks up the
 * views and shows the currently saved address. bindEvent wires the confirm and back clicks and the
 * radio listener. onCheckedChanged records the chosen address in selectedDomain, which
 * saveDomainAndExit falls back to when the edit text is empty.
 */
package com.meltavio.cook.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.util.MySharedPreferences;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择域名
 */
public class SelectDomainAct extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private RadioButton radioButton198;
	private RadioButton radioButton106;
	private RadioButton radioButton103;
	private RadioButton radioButtonHt;
	private RadioButton radioButtonAst;
	private EditText domainEdit;
	private String selectedDomain;
	private TextView domainText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_select_domain);

		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_tv:
			saveDomainAndExit();
			break;

		case R.id.back:
			finish();

		default:
			break;
		}
	}

	/**
	 * Typed text takes precedence over the radio choice. If the field is empty and no radio was
	 * ever checked, selectedDomain is still null and null is what gets stored.
	 */
	private void saveDomainAndExit() {
		String domain = domainEdit.getText().toString();
		if (!TextUtils.isEmpty(domain)) {
			MySharedPreferences.getInstance().setString(this, "appdomain", domain);
		} else {
			MySharedPreferences.getInstance().setString(this, "appdomain", selectedDomain);
		}

		// Ends the analytics session and then the whole process, not just this activity, right
		// after the new address is written.
		MobclickAgent.onKillProcess(this);// 结束统计进程
		System.exit(0); // 退出进程
	}

	@Override
	public void initView() {

		radioGroup = (RadioGroup) findViewById(R.id.select_domain_radio_group);
		radioButtonHt = (RadioButton) findViewById(R.id.select_ht);
		radioButton198 = (RadioButton) findViewById(R.id.select_198);
		radioButton106 = (RadioButton) findViewById(R.id.select_106);
		radioButton103 = (RadioButton) findViewById(R.id.select_103);
		radioButtonAst = (RadioButton) findViewById(R.id.select_ast);

		domainEdit = (EditText) findViewById(R.id.domain_et);

		domainText = (TextView) findViewById(R.id.domain_tv);

		// The saved address is shown only when one exists; otherwise domain_tv keeps the text from
		// the layout.
		String savedDomain = MySharedPreferences.getInstance().getStringValue(this, "appdomain");
		if (!TextUtils.isEmpty(savedDomain)) {
			domainText.setText(savedDomain);
		}

	}

	@Override
	public void bindEvent() {
		findViewById(R.id.sure_tv).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);

		// radioGroup is assigned in initView, so initView must have run before this line or the
		// call throws.
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// Each button id maps to one fixed base address. An unmatched id leaves the previous
		// selection untouched.
		switch (id) {
		case R.id.select_ht:
			selectedDomain = "http://server1.example:8090";

			break;
		case R.id.select_198:
			selectedDomain = "http://192.168.1.198:8888";

			break;
		case R.id.select_106:
			selectedDomain = "http://192.168.1.106:8080";

			break;
		case R.id.select_103:
			selectedDomain = "http://192.168.1.103:8070";

			break;
		case R.id.select_ast:
			selectedDomain = "http://server2.example:8088";

			break;

		default:
			break;
		}

	}

}
