package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Stand-in for the WeChat open SDK (payment and sign-in): the sign-in answer. */
public class SendAuth {

	public static class Resp extends BaseResp {
		public String code;

		public int getType() {
			return ConstantsAPI.COMMAND_SENDAUTH;
		}
	}
}
