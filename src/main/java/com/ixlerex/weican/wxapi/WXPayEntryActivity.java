/*
 * Handles what the WeChat SDK hands back to the app after a pay or login attempt. onCreate and
 * onNewIntent both pass the incoming intent to the IWXAPI, which then calls onReq or onResp on
 * this activity. Only a successful response empties the shared shopping cart and opens the order
 * list. Every other response, and every request, is reported to other components through a
 * broadcast whose action sendErrorResultBro picks by code.
 */
package com.ixlerex.weican.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.meltavio.cook.activity.myorders.MyOrderActivity;
import com.meltavio.cook.activity.shopping.PayActivity;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.util.GlobalVarUtil;
import com.ixlerex.weican.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_result);
		
    	// onNewIntent reuses this api, so it depends on onCreate having run first.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent makes later getIntent calls return the newest intent rather
		// than the one that first launched the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Every request type, including unknown ones, sends broadcast code 2 (CANCEL_LOGIN_WX);
		// only the toast text differs.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			sendErrorResultBro(2);
			Toast.makeText(this, R.string.get_from_wx, Toast.LENGTH_SHORT).show();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			sendErrorResultBro(2);
			Toast.makeText(this, R.string.get_from_wx, Toast.LENGTH_SHORT).show();
			break;
		case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
			sendErrorResultBro(2);
			Toast.makeText(this, R.string.launch_from_wx, Toast.LENGTH_SHORT).show();
			break;
		default:
			sendErrorResultBro(2);
			Toast.makeText(this, R.string.get_from_wx, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		
		// The cast to SendAuth.Resp is made only when the type check confirms an auth response.
		if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
			UIUtils.showToastSafe("code = "+((SendAuth.Resp) resp).code);
		}
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			GlobalVarUtil.ShoppingCart.clear();
			
			Intent toOrderIntent=new Intent(WXPayEntryActivity.this, MyOrderActivity.class);
			// With CLEAR_TOP, an existing MyOrderActivity in the task is brought forward and the
			// activities above it are closed, instead of a second copy being stacked.
			toOrderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			toOrderIntent.putExtra("fromWhere", PayActivity.class.getSimpleName());
			startActivity(toOrderIntent);
			
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			sendErrorResultBro(1);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			sendErrorResultBro(1);
			break;
		default:
			result = R.string.errcode_unknown;
			sendErrorResultBro(1);
			break;
		}
		// result holds a string resource id, so every branch shows a toast before the activity
		// closes.
		UIUtils.showToastSafe(result);
		finish();
	}
	
	/**
	 * Code 1 sends WX_PAY_FAILED and 2 sends CANCEL_LOGIN_WX; any other value broadcasts an intent
	 * with no action.
	 */
	private void sendErrorResultBro(int code){
		Intent intent=new Intent();
		
		if(code == 1){
			intent.setAction("WX_PAY_FAILED");  //wechat pay failure
		}else if(code == 2){
			intent.setAction("CANCEL_LOGIN_WX");  //canceling wechat login
		}
		
		sendBroadcast(intent);
	}
}
