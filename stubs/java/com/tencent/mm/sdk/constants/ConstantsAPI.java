package com.tencent.mm.sdk.constants;

/** Stand-in for the WeChat open SDK (payment and sign-in): request/response type codes. */
public interface ConstantsAPI {
	int COMMAND_SENDAUTH = 1;
	int COMMAND_GETMESSAGE_FROM_WX = 3;
	int COMMAND_SHOWMESSAGE_FROM_WX = 4;
	int COMMAND_PAY_BY_WX = 5;
	int COMMAND_LAUNCH_BY_WX = 6;
}
