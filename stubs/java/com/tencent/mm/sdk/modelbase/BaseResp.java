package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat open SDK (payment and sign-in): a response; errCode 0 is success. */
public abstract class BaseResp {
	public int errCode;

	public abstract int getType();

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
