package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat open SDK (payment and sign-in): a payment request. */
public class PayReq extends BaseReq {
	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData;

	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
