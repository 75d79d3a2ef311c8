package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat open SDK (payment and sign-in): a request; its type is a ConstantsAPI code. */
public abstract class BaseReq {
	public abstract int getType();
}
