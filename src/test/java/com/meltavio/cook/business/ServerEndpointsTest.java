package com.meltavio.cook.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.mine.BindNewDeviceActivity;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.activity.upadate.UpdateManager;
import com.meltavio.cook.bluetooth.mode.CookItem;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.mode.AddressItem;
import com.meltavio.cook.mode.ApplyArea;
import com.meltavio.cook.mode.CommonBean;
import com.meltavio.cook.mode.Coupons;
import com.meltavio.cook.mode.GoodItem;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.mode.IsShowDialogBean;
import com.meltavio.cook.mode.LibaoMode;
import com.meltavio.cook.mode.LibaoMode2;
import com.meltavio.cook.mode.Order;
import com.meltavio.cook.mode.OrderDetail;
import com.meltavio.cook.mode.OrderInfo;
import com.meltavio.cook.mode.RemindList;
import com.meltavio.cook.mode.SimpleResult;
import com.meltavio.cook.mode.UserScore;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.RetrofitUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubs.server.CookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The server's endpoints, one group a test, through the app's own clients: VolleyManager (Handler messages) and BsfServiceManager (Retrofit). */
@RunWith(RobolectricTestRunner.class)
public class ServerEndpointsTest {
	private final VolleyManager vm = VolleyManager.getInstance();
	private final BsfServiceManager api = RetrofitUtils.createApiForJson();
	private Message last;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (last == null) {
				last = Message.obtain(msg);
			}
		}
	};

	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	/** The what of the first message that the request sends to the handler. */
	private int what() {
		Screens.waitFor(() -> last != null);
		return last.what;
	}

	private Object obj() {
		return last.obj;
	}

	/** Clears the last message, then the request may be sent. */
	private VolleyManager vm() {
		last = null;
		return vm;
	}

	/** A Retrofit callback whose result the test waits for. */
	static class Reply<T> implements Callback<T> {
		T body;
		RetrofitError error;
		boolean done;

		public void success(T t, Response response) {
			body = t;
			done = true;
		}

		public void failure(RetrofitError e) {
			error = e;
			done = true;
		}

		T get() {
			Screens.waitFor(() -> done);
			if (error != null) {
				throw new AssertionError(error);
			}
			return body;
		}
	}

	private static String userId() {
		return MySharedPreferences.getStringValue(MyApplication.myContext, "UserId");
	}

	/** Registers a fresh phone number (with the code the server issued); the new user is logged in. */
	private String register(String phone) {
		vm().requestVerifyNo(handler, phone);
		assertEquals(201502092, what());
		vm().requestRegister(handler, phone, "pw1234", CookServer.lastCode(phone), "新用户");
		assertEquals(100440, what());
		return userId();
	}

	private static String freshPhone() {
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	@Test
	public void accounts() throws Exception {
		vm().requestLogin2(handler, "13800000001", "wrong");
		assertEquals(10044, what());
		vm().requestLogin2(handler, "13800000001", "123456");
		assertEquals(10043, what());
		assertEquals("u1001", userId());

		String phone = freshPhone();
		vm().requestVerifyNo(handler, "13800000001");
		assertEquals(201502098, what());
		vm().requestVerifyNo(handler, phone);
		assertEquals(201502092, what());
		vm().requestRegister(handler, phone, "pw1234", "x" + CookServer.lastCode(phone), "新用户");
		assertEquals(201502095, what());
		String id = register(phone);
		assertTrue(id.startsWith("u") && !id.equals("u1001"));

		vm().foundPwd(handler, "13700000000");
		assertEquals(100714, what());
		vm().foundPwd(handler, phone);
		assertEquals(100711, what());
		String pwd = CookServer.lastSms(phone).replaceAll("\\D", "");
		vm().requestLogin2(handler, phone, pwd);
		assertEquals(10043, what());

		vm().uploadUserInfo(handler, id, "newpw1", "改名了");
		assertEquals(201502090, what());
		File pic = File.createTempFile("head", ".png");
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		out.close();
		last = null;
		String up = VolleyManager.uploadSubmit(handler, UrlManager.HEAD_UPLOAD_URL, pic);
		assertEquals(1, what());
		vm().getUserInfo(handler, id);
		assertEquals(1100091, what());
		assertEquals("改名了", Costants.user.getName());
		assertEquals(new JSONObject(up).getString("url"), Costants.user.getHeaderImageUrl());
		vm().requestLogin2(handler, phone, "newpw1");
		assertEquals(10043, what());
	}

	@Test
	public void devices() {
		String id = register(freshPhone());
		vm().requestSearchDevice(handler, "XX99999");
		assertEquals(10050, what());
		vm().requestSearchDevice(handler, "CK10002");
		assertEquals(10049, what());
		String deviceId = BindNewDeviceActivity.newBindDevice.getId();
		vm().requestBindDevice(handler, id, deviceId);
		assertEquals(10047, what());
		vm().requestBindDevice(handler, id, deviceId);
		assertEquals(100471, what());
		vm().getDeviceList(handler, id);
		assertEquals(2015022680, what());
		assertEquals(1, Costants.deviceList.size());
		assertEquals("CK10002", Costants.deviceList.get(0).code);
		vm().begin_unBindDevice(handler, id, deviceId);
		assertEquals(10070, what());
		vm().begin_unBindDevice(handler, id, deviceId);
		assertEquals(10071, what());

		vm().applicationDevice(handler, id, "13900000000", "", "公司", "王五");
		assertEquals(201503021, what());
		vm().applicationDevice(handler, id, "13900000000", "深圳市南山区", "公司", "王五");
		assertEquals(201503020, what());
		vm().querryWBLGetJl(handler, id);
		assertEquals(201503030, what());
		assertEquals(1, Costants.sqJiluList.size());
		assertEquals("王五", Costants.sqJiluList.get(0).customerName);
		List<ApplyArea> areas = vm().querryArea(handler);
		assertEquals(201503022, what());
		assertFalse(areas.isEmpty());
		assertFalse(areas.get(0).getCities().get(0).getCounty().isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void goodsAdvertsRecipes() {
		vm().querryTodaySpecialGoods(handler, "d2001");
		assertEquals(201503160, what());
		List<Goods> special = (List<Goods>) obj();
		assertFalse(special.isEmpty());
		for (Goods g : special) {
			assertTrue(g.isPreferential == 1 || g.isTimeLimit == 1);
		}
		vm().getShouYeImageUrl(handler);
		assertEquals(201503063, what());
		assertFalse(((List<?>) obj()).isEmpty());
		assertNotNull(MainActivity.advertMid.getUrl());

		assertFalse(api.getList("hotlist", "d2001", 0, 1).getList().isEmpty());
		Reply<GoodItem> list = new Reply<GoodItem>();
		api.getGoodList("d2001", "0", "1", "0", "1", 1, list);
		assertEquals(0, list.get().getCode());
		assertFalse(list.get().getList().isEmpty());
		Reply<GoodItem> far = new Reply<GoodItem>();
		api.getMealList("100.0,20.0", "0", "0", "0", "2", 1, far);
		assertEquals(6, far.get().getCode()); // no supplier nearby: the screen offers to apply
		Reply<GoodItem> meals = new Reply<GoodItem>();
		api.getMealList("116.3975,39.9087", "0", "0", "0", "2", 1, meals);
		assertFalse(meals.get().getList().isEmpty());
		String supplier = meals.get().getSupplierId();
		Reply<GoodItem> affix = new Reply<GoodItem>();
		api.getAdditiona2(supplier, "u1001", 0, affix);
		assertEquals(0, affix.get().getCode());
		Reply<String> raw = new Reply<String>();
		api.getGoodList2("d2001", "0", "0", "0", 1, raw);
		assertTrue(raw.get().contains("\"list\""));
		Reply<CookItem> cook = new Reply<CookItem>();
		api.getCookList("d2001", "u1001", cook);
		assertFalse(cook.get().getAll().isEmpty());
		assertFalse(cook.get().getAll().get(0).fires.isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void orders() throws Exception {
		String id = register(freshPhone());
		// g101 is 28 with 3 off: the server recomputes 2 x 25, whatever the app sent
		String cart = "[{\"id\":\"g101\",\"buy\":2,\"price\":1}]";
		Reply<OrderInfo> saved = new Reply<OrderInfo>();
		api.saveOrder("d2001", id, cart, "", "", "", 2, 0, 2, 0, "", 0, saved);
		OrderInfo info = saved.get();
		assertEquals(50.0, info.needPay, 0.001);
		assertTrue(info.remindTime > 0);

		String[] ranges = { "today", "week", "month" };
		for (int i = 0; i < 3; i++) {
			vm().querryOrderList(handler, id, ranges[i], "1");
			assertEquals(1502267 + i, what());
			assertEquals(1, ((List<Order>) obj()).size());
		}
		vm().querryOrderList2(handler, id, "1");
		assertEquals(20160310, what());
		assertEquals(info.orderNo, ((List<Order>) obj()).get(0).orderNo);
		vm().querryOrderDetail(handler, "o0");
		assertEquals(20152271, what());
		vm().querryOrderDetail(handler, info.orderId);
		assertEquals(20152270, what());

		Reply<String> pay = new Reply<String>();
		api.pay(id, info.orderNo, 50, 2, pay);
		assertEquals(0, new JSONObject(pay.get()).getInt("code"));
		Reply<String> status = new Reply<String>();
		api.paystatus(info.orderId, status);
		assertEquals("0", new JSONObject(status.get()).getString("paystatus"));

		assertEquals(0, code(api.cancelOrder(info.orderNo)));
		assertEquals(1, code(api.timeOutOrder(info.orderId))); // already cancelled
		vm().getPayResultCon(info.orderId, handler, UrlManager.QUERRY_ORDER_DETAIL2);
		assertEquals(20160320, what());
		assertEquals("已取消", ((OrderDetail) obj()).statusStr);

		Reply<OrderInfo> second = new Reply<OrderInfo>();
		api.saveOrder("d2001", id, cart, "", "", "", 2, 0, 50, 0, "", 0, second);
		assertEquals(0, code(api.timeOutOrder(second.get().orderId)));
	}

	private static int code(Response response) throws Exception {
		return new JSONObject(new Scanner(response.getBody().in(), "UTF-8").useDelimiter("\\A").next()).getInt("code");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void couponsPointsShare() {
		vm().querryCouponslist(handler, "u1001");
		assertEquals(201503090, what());
		assertTrue(((List<Coupons>) obj()).size() >= 3);
		vm().querryCouponslist(handler, "nobody");
		assertEquals(201502096, what());

		String id = register(freshPhone());
		vm().getJifen(handler, id);
		assertEquals(201503120, what());
		vm().getJifen(handler, id);
		assertEquals(201603121, what()); // once a day
		vm().querryJiFenlist(handler, id);
		assertEquals(201503092, what());
		UserScore score = ((List<UserScore>) obj()).get(0);
		assertEquals("+", score.getAddAndSubtract());
		assertTrue(score.getScore() > 0);

		vm().getShareContent(handler);
		assertEquals(201505210, what());
		assertFalse(MySharedPreferences.getStringValue(MyApplication.myContext, "shareUrl").isEmpty());
		vm().getInviteCode(handler, id);
		assertEquals(201503122, what());
		vm().querryLibaolist(handler, id);
		assertEquals(20160330, what());
		assertEquals("liJiLingQu", ((List<LibaoMode>) obj()).get(0).getType());
		Reply<LibaoMode2> gift = new Reply<LibaoMode2>();
		api.getShowCode(id, gift);
		assertEquals(1, gift.get().getIsshow());
	}

	@Test
	public void addresses() {
		String id = register(freshPhone());
		Reply<SimpleResult> bad = new Reply<SimpleResult>();
		api.addAddress("", "", "", "", "", 1, id, bad);
		assertEquals(5, bad.get().getCode());
		Reply<SimpleResult> add = new Reply<SimpleResult>();
		api.addAddress("", "赵六", "113.93,22.53", "深圳市南山区科技园", "2栋", 1, id, add);
		assertEquals(0, add.get().getCode());
		Reply<AddressItem> list = new Reply<AddressItem>();
		api.getAddressList(id, list);
		assertEquals(1, list.get().getList().size());
		AddressItem.AddressBean a = list.get().getList().get(0);
		assertEquals("赵六", a.getName());
		Reply<CommonBean> del = new Reply<CommonBean>();
		api.deleteAddress(id, a.getId(), a.getType(), del);
		assertEquals(0, del.get().getCode());
		Reply<CommonBean> again = new Reply<CommonBean>();
		api.deleteAddress(id, a.getId(), a.getType(), again);
		assertEquals(1, again.get().getCode());
	}

	@Test
	public void cookLog() throws Exception {
		Reply<String> bad = new Reply<String>();
		api.saveUserCook("u1001", "r0", "无", "13800000001", "CK10001", bad);
		assertEquals(1, new JSONObject(bad.get()).getInt("code"));
		Reply<String> ok = new Reply<String>();
		api.saveUserCook("u1001", "r501", "红烧排骨", "13800000001", "CK10001", ok);
		assertEquals(0, new JSONObject(ok.get()).getInt("code"));
	}

	@Test
	public void updateCheck() throws Exception {
		vm().checkUpdate("9.9.9", handler, "u1001", "brand", "model");
		assertEquals(20160341, what());
		vm().checkUpdate("1.0", handler, "u1001", "brand", "model");
		assertEquals(20160340, what());
		assertTrue(UpdateManager.updateInfo.url.startsWith("http"));
		assertTrue(new JSONObject(api.beforeUpdate("u1001")).getString("url").startsWith("http"));
	}

	@Test
	public void remindsWishesBranches() {
		String id = register(freshPhone());
		Reply<SimpleResult> set = new Reply<SimpleResult>();
		api.getRemindCode(id, "0", "1", "0", set);
		assertEquals(0, set.get().getCode());
		Reply<RemindList> reminds = new Reply<RemindList>();
		api.getRemindList(id, reminds);
		assertEquals(3, reminds.get().getList().size());
		assertEquals(1, reminds.get().getList().get(1).getIsopen());
		assertEquals(0, reminds.get().getList().get(0).getIsopen());

		Reply<IsShowDialogBean> show = new Reply<IsShowDialogBean>();
		api.getIsShowDialog(id, show);
		assertEquals(0, show.get().getCode());
		Reply<CommonBean> wantBad = new Reply<CommonBean>();
		api.woXinagChi(id, "g0", 1, wantBad);
		assertEquals(1, wantBad.get().getCode());
		Reply<CommonBean> want = new Reply<CommonBean>();
		api.woXinagChi(id, "c201", 1, want);
		assertEquals(0, want.get().getCode());
		Reply<CommonBean> applyBad = new Reply<CommonBean>();
		api.apply("", "新用户", "某地", applyBad);
		assertEquals(5, applyBad.get().getCode());
		Reply<CommonBean> apply = new Reply<CommonBean>();
		api.default_apply("100.0,20.0", "新用户", "某地", apply);
		assertEquals(0, apply.get().getCode());
	}
}
