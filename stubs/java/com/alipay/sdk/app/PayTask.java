package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment service: no payment can be made, so pay() answers unpaid
 * (resultStatus 4000) unless a test called setPaidForTest(true).
 */
public class PayTask {
	private static boolean paidForTest;

	/**
	 * The activity is ignored here, whereas the Alipay SDK uses it to show its checkout.
	 */
	public PayTask(Activity activity) {
	}

	/** For tests only: makes later payments answer paid (resultStatus 9000). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Blocking, like the service's own call; the answer is "resultStatus={..};memo={..};result={..}". */
	public String pay(String payInfo) {
		if (paidForTest) {
			// The result field only echoes payInfo, not the signed reply the Alipay service
			// returns.
			return "resultStatus={9000};memo={};result={" + payInfo + "}";
		}
		return "resultStatus={4000};memo={payment service not available};result={}";
	}
}
