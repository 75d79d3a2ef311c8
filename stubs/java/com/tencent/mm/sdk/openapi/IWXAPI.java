package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat open SDK (payment and sign-in): the app's handle on the service. */
public interface IWXAPI {
	boolean registerApp(String appId);

	/** API level of the installed WeChat app. */
	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
