package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.HashMap;

/**
 * Stand-in for the WeChat open SDK (payment and sign-in). No service is reached: sendReq answers
 * at once by starting the app's own <package>.wxapi.WXPayEntryActivity, whose handleIntent then
 * hands the response to the app's IWXAPIEventHandler. The answer is kept in this process (the
 * intent carries only a one-time ticket), and is a failure (ERR_COMM) unless a test called
 * setPaidForTest(true).
 */
public class WXAPIFactory {
	private static final String EXTRA_TICKET = "wxapi_ticket";
	private static final HashMap<Integer, BaseResp> pending = new HashMap<Integer, BaseResp>();
	private static final int PAY_SUPPORTED_API = 0x22000001;
	private static int lastTicket;
	private static boolean paidForTest;

	/** For tests only: makes later requests answer ERR_OK. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			/** As if a WeChat app that can pay were installed. */
			public int getWXAppSupportAPI() {
				return PAY_SUPPORTED_API;
			}

			public boolean sendReq(BaseReq req) {
				final int type = req.getType();
				BaseResp resp = type == ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Resp() : new BaseResp() {
					public int getType() {
						return type;
					}
				};
				resp.errCode = paidForTest ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM;
				int ticket;
				synchronized (pending) {
					ticket = ++lastTicket;
					pending.put(ticket, resp);
				}
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_TICKET, ticket);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseResp resp;
				synchronized (pending) {
					resp = intent == null ? null : pending.remove(intent.getIntExtra(EXTRA_TICKET, 0));
				}
				if (resp == null) {
					return false;
				}
				handler.onResp(resp);
				return true;
			}
		};
	}
}
