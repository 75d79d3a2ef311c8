// Stand-in for the app's server (test use only): users, devices, addresses, coupons, points,
// gifts, messages and reminders.
package stubs.server;

import static stubs.server.Db.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stubs.server.CookServer.Raw;
import stubs.server.CookServer.Req;

final class Accounts {
	static final long CODE_TTL = 10 * 60 * 1000L;

	static void register(Map<String, Function<Req, Object>> r) {
		r.put("test/lastcode", q -> { Object[] c = codes.get(q.s("phone")); return c == null ? "" : c[0]; });
		r.put("test/lastsms", q -> sms.getOrDefault(q.s("phone"), ""));
		r.put("user/valitel", Accounts::sendCode);
		r.put("user/registered", Accounts::registerUser);
		r.put("user/login", Accounts::login);
		r.put("user/backpwd", Accounts::resetPwd);
		r.put("user/loaduser", q -> ok("获取成功!", "userInfo", userInfo(user(q.s("userId"), 1))));
		r.put("user/edit", Accounts::edit);
		r.put("user/editpwd", Accounts::editPwd);
		r.put("user/editname", Accounts::editName);
		r.put("user/upload", Accounts::upload);
		r.put("user/founddevice", Accounts::findDevice);
		r.put("user/adddevice", Accounts::bind);
		r.put("user/removedevice", q -> unbind(q.s("userId"), q.s("deviceId")));
		r.put("user/loaddevice", q -> ok("获取成功!", "deviceList", devList(s(user(q.s("userId"), 5), "id"))));
		r.put("applydevice/add", Accounts::applyDevice);
		r.put("applydevice/applylist", Accounts::applyList);
		r.put("address/list", q -> seed.get("areas"));
		r.put("user/couponslist", Accounts::couponList);
		r.put("user/canusecoupons", Accounts::usableCoupons);
		r.put("user/canusecouponsList", Accounts::usableCoupons);
		r.put("user/scorelist", Accounts::scoreList);
		r.put("user/sharesuc", Accounts::shareDone);
		r.put("user/inviteCode", q -> ok("获取成功!", "inviteCode", s(user(q.s("userId"), 1), "inviteCode")));
		r.put("user/checkluckyDraw", Accounts::luckyDay);
		r.put("user/usergift", q -> o("code", 0, "msg", "获取成功!", "isshow", gifts(q.s("userId")).isEmpty() ? 0 : 1));
		r.put("user/giftlist", q -> ok("获取成功!", "list", arr(giftList(q.s("userId")))));
		r.put("user/receivecoupons", Accounts::claimPack);
		r.put("user/luckydraw", Accounts::luckyDraw);
		r.put("user/packs", Accounts::packsPage);
		r.put("lottery/result", Accounts::lotteryPage);
		r.put("push/pushlist", Accounts::pushList);
		r.put("userinfo/addresslist", Accounts::addressList);
		r.put("userinfo/addadress", Accounts::saveAddress);
		r.put("userinfo/deladress", Accounts::deleteAddress);
		r.put("userinfo/setremind", Accounts::setRemind);
		r.put("userinfo/remind", Accounts::remindList);
		r.put("show/isshow", Accounts::mealTimeAsk);
		r.put("userinfo/wanteat", Accounts::wantEat);
		r.put("applybranch/applybranch", q -> applyBranch(q, "apply"));
		r.put("applybranch/useruse", q -> applyBranch(q, "useruse"));
	}

	// ---- registration and login ----
	private static Object sendCode(Req q) {
		String tel = q.s("tel", "account");
		if (!tel.matches("1\\d{10}"))
			throw fail(5, "手机号格式不正确");
		if (byAccount(tel) != null)
			throw fail(8, "该手机号已注册");
		String code = String.format("%06d", RND.nextInt(1000000));
		codes.put(tel, new Object[] { code, now() });
		sms.put(tel, "您的验证码是" + code + "，10分钟内有效。");
		return ok("验证码已发送");
	}

	private static Object registerUser(Req q) {
		String account = q.s("account"), pwd = q.s("pwd"), code = q.s("valicode");
		if (account.isEmpty() || pwd.isEmpty() || code.isEmpty())
			throw fail(1, "请填写完整的注册信息");
		if (!account.matches("1\\d{10}"))
			throw fail(7, "请输入正确的手机号");
		if (byAccount(account) != null)
			throw fail(8, "该手机号已注册");
		Object[] issued = codes.get(account);
		if (issued == null || now() - (Long) issued[1] > CODE_TTL)
			throw fail(10, "验证码已过期，请重新获取");
		if (!issued[0].equals(code))
			throw fail(11, "验证码错误");
		codes.remove(account);
		String name = q.s("name");
		JsonObject u = newUser(null, account, pwd, name.isEmpty() ? "用户" + account.substring(7) : name);
		message(s(u, "id"), "欢迎加入", "注册成功，新用户礼包已放入您的礼包中心。", "system", "");
		return ok("注册成功", "userInfo", userInfo(u));
	}

	private static Object login(Req q) {
		JsonObject u = byAccount(q.s("account"));
		if (u == null || !s(u, "password").equals(q.s("pwd")))
			throw fail(1, "账号或密码错误");
		return ok("登录成功", "userInfo", userInfo(u));
	}

	private static Object resetPwd(Req q) {
		JsonObject u = byAccount(q.s("account"));
		if (u == null)
			throw fail(6, "该手机号未注册");
		if (now() - u.get("lastReset").getAsLong() < 60000)
			throw fail(16, "操作过于频繁，请稍后再试");
		String pwd = String.format("%06d", RND.nextInt(1000000));
		u.addProperty("password", pwd);
		u.addProperty("lastReset", now());
		sms.put(s(u, "account"), "您的新密码是" + pwd + "，请登录后及时修改。");
		return ok("新密码已发送至您的手机");
	}

	// ---- profile ----
	private static Object edit(Req q) {
		JsonObject u = user(q.s("userId"), 1);
		if (!q.s("name").isEmpty())
			u.addProperty("name", q.s("name"));
		if (!q.s("pwd").isEmpty())
			u.addProperty("password", q.s("pwd"));
		return ok("修改成功", "userInfo", userInfo(u));
	}

	private static Object editPwd(Req q) {
		JsonObject u = user(q.s("userId"), 1);
		String old = q.s("oldPwd"), pwd = q.s("newPwd");
		if (old.isEmpty() || pwd.isEmpty())
			throw fail(5, "参数错误");
		if (!s(u, "password").equals(old))
			throw fail(1, "原密码错误");
		u.addProperty("password", pwd);
		return ok("密码修改成功");
	}

	private static Object editName(Req q) {
		JsonObject u = user(q.s("userId"), 1);
		String name = q.s("name");
		if (name.length() < 2 || name.length() > 10)
			throw fail(1, "昵称长度应为2-10个字");
		u.addProperty("name", name);
		return ok("昵称修改成功", "name", name);
	}

	private static Object upload(Req q) {
		JsonObject u = user(q.s("userId"), 1);
		byte[] pic = q.files.isEmpty() ? null : q.files.containsKey("heard") ? q.files.get("heard")
				: q.files.values().iterator().next();
		if (pic == null || pic.length == 0)
			throw fail(5, "没有收到图片");
		String fn = q.s("heard.filename").toLowerCase();
		String name = "head/" + s(u, "id") + "_" + nextId("") + (fn.endsWith(".png") ? ".png" : ".jpg");
		uploads.put(name, pic);
		u.addProperty("headerImageUrl", img(name));
		return ok("上传成功", "url", img(name), "headerImageUrl", img(name));
	}

	// ---- devices ----
	private static Object findDevice(Req q) {
		String code = q.s("deviceCode");
		for (JsonObject dv : devices.values())
			if (s(dv, "code").equalsIgnoreCase(code) || s(dv, "macAddress").equalsIgnoreCase(code)
					|| s(dv, "btName").equalsIgnoreCase(code)) // the cooker's Bluetooth name
				return ok("查找成功", "device", device(dv));
		throw fail(1, "未找到该设备，请检查设备编号");
	}

	private static Object bind(Req q) {
		JsonObject u = user(q.s("userId"), 1);
		JsonObject dv = devices.get(q.s("deviceId"));
		if (dv == null)
			throw fail(1, "设备不存在");
		if (!bound(s(u, "id")).add(s(dv, "id")))
			throw fail(9, "您已绑定该设备");
		message(s(u, "id"), "设备绑定", "您已成功绑定" + s(dv, "customName"), "device", s(dv, "id"));
		return ok("绑定成功", "device", device(dv));
	}

	static Object unbind(String userId, String deviceId) {
		user(userId, 1);
		if (!bound(userId).remove(deviceId))
			throw fail(1, "您未绑定该设备");
		return ok("解绑成功");
	}

	private static Object applyDevice(Req q) {
		JsonObject u = user(q.s("userId"), 5);
		if (q.s("tel").isEmpty() || q.s("address").isEmpty() || q.s("customer").isEmpty())
			throw fail(1, "请填写完整的申请信息");
		long t = now();
		applies.add(0, o("id", nextId("ap"), "userId", s(u, "id"), "tel", q.s("tel"), "address", q.s("address"),
				"companyName", q.s("company"), "customerName", q.s("customer"), "status", 0, "code", "",
				"failReason", "", "applyDate", t, "updateDate", t));
		return ok("申请已提交，请等待审核");
	}

	private static Object applyList(Req q) {
		String id = s(user(q.s("userId"), 5), "id");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : applies)
			if (s(a, "userId").equals(id))
				l.add(a);
		return ok("获取成功!", "apply", arr(l));
	}

	// ---- coupons and points ----
	static List<JsonObject> couponsOf(String userId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : coupons.values())
			if (s(c, "userId").equals(userId))
				l.add(coupon(c));
		return l;
	}

	private static Object couponList(Req q) {
		return ok("获取成功!", "couponslist", arr(couponsOf(s(user(q.s("userId"), 5), "id"))));
	}

	/** Unused coupons of the user; status 0 where this cart can use them, 3 where it cannot. */
	private static Object usableCoupons(Req q) {
		JsonObject u = user(q.s("userId"), 5);
		List<Shop.Line> cart = Shop.cart(q.s("goodsList"));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : couponsOf(s(u, "id")))
			if (n(c, "status") == 0) {
				JsonObject copy = c.deepCopy();
				copy.addProperty("status", Shop.couponOff(c, cart, q.d("totalPrice")) == null ? 3 : 0);
				l.add(copy);
			}
		return ok("获取成功!", "couponslist", arr(l));
	}

	private static Object scoreList(Req q) {
		String id = s(user(q.s("userId"), 5), "id");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject sc : scores)
			if (s(sc, "userId").equals(id))
				l.add(0, sc);
		return ok("获取成功!", "scorelist", arr(l), "score", n(users.get(id), "score"));
	}

	private static Object shareDone(Req q) {
		JsonObject u = user(q.s("userId"), 1);
		String today = fmt("yyyy-MM-dd", now());
		if (today.equals(s(u, "lastShare")))
			throw fail(9, "今天已经获得过分享积分");
		u.addProperty("lastShare", today);
		int pts = n(seed, "sharePoints");
		addScore(u, pts, "分享奖励");
		return ok("分享成功，获得" + pts + "积分");
	}

	private static Object luckyDay(Req q) {
		user(q.s("userId"), 1);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		for (JsonElement e : seed.getAsJsonArray("luckyDays"))
			if (e.getAsInt() == day)
				return ok("今天是抽奖日");
		throw fail(1, "今天不是抽奖日");
	}

	// ---- gifts and lucky draws ----
	/** The gifts waiting for this user: the new-user pack and one draw per eligible order. */
	static List<JsonObject> gifts(String userId) {
		List<JsonObject> l = new ArrayList<>();
		JsonObject u = users.get(userId);
		if (u == null)
			return l;
		if (!u.get("packClaimed").getAsBoolean())
			l.add(o("type", "liJiLingQu", "btn", "立即领取", "code", 0, "msg", "新用户礼包", "info",
					s(seed, "newUserPackInfo"), "url", BASE + "/user/packs"));
		for (JsonObject od : orders.values())
			if (s(od, "userId").equals(userId) && "1".equals(s(Shop.view(od), "islucky")))
				l.add(o("type", "chouJiang", "btn", "抽奖", "code", 0, "msg", "订单" + s(od, "orderNo") + "的抽奖机会",
						"info", "下单成功即可参与抽奖，赢取优惠券", "url", BASE + "/user/packs", "orderId", s(od, "id")));
		return l;
	}

	private static List<JsonObject> giftList(String userId) {
		List<JsonObject> l = gifts(userId);
		JsonObject u = users.get(userId);
		if (u != null && u.get("packClaimed").getAsBoolean())
			l.add(0, o("type", "liJiLingQu", "btn", "已领取", "code", 1, "msg", "新用户礼包", "info",
					s(seed, "newUserPackInfo"), "url", BASE + "/user/packs"));
		return l;
	}

	private static Object claimPack(Req q) {
		JsonObject u = user(q.s("userId"), 1);
		if (u.get("packClaimed").getAsBoolean())
			throw fail(1, "您已领取过新用户礼包");
		u.addProperty("packClaimed", true);
		List<JsonObject> got = new ArrayList<>();
		for (JsonElement t : seed.getAsJsonArray("newUserPack"))
			got.add(giveCoupon(s(u, "id"), t.getAsString()));
		message(s(u, "id"), "礼包领取成功", "新用户礼包中的" + got.size() + "张优惠券已放入您的钱包", "coupon", "");
		return ok("领取成功", "couponslist", arr(got));
	}

	/** One draw for an accepted online-paid order (the given one, or the user's first eligible). */
	private static Object luckyDraw(Req q) {
		JsonObject u = user(q.s("userId"), 1);
		JsonObject od = orders.get(q.s("orderId"));
		if (od == null && !q.s("orderNo").isEmpty())
			od = Shop.byNo(q.s("orderNo"));
		if (od == null)
			for (JsonObject g : gifts(s(u, "id")))
				if (g.has("orderId")) {
					od = orders.get(s(g, "orderId"));
					break;
				}
		if (od == null || !s(od, "userId").equals(s(u, "id")))
			throw fail(1, "暂无抽奖机会");
		if (!"1".equals(s(Shop.view(od), "islucky")))
			throw fail(2, "该订单已抽过奖");
		od.addProperty("lucky", true);
		List<JsonElement> pool = new ArrayList<>();
		seed.getAsJsonArray("luckyPool").forEach(pool::add);
		JsonObject c = giveCoupon(s(u, "id"), pool.get(RND.nextInt(pool.size())).getAsString());
		message(s(u, "id"), "抽奖结果", "恭喜您抽中" + s(c, "name"), "coupon", s(c, "id"));
		return ok("恭喜您抽中" + s(c, "name"), "coupons", c, "url", BASE + "/lottery/result?id=" + s(c, "id"),
				"islucky", "0");
	}

	private static Object packsPage(Req q) {
		StringBuilder b = new StringBuilder();
		String id = q.s("userId");
		List<JsonObject> l = giftList(id);
		if (l.isEmpty())
			b.append("<p>暂无礼包</p>");
		for (JsonObject g : l)
			b.append("<p>").append(s(g, "msg")).append("：").append(s(g, "info")).append(" [")
					.append(s(g, "btn")).append("]</p>");
		for (JsonObject c : couponsOf(id))
			b.append("<p>").append(s(c, "name")).append(n(c, "status") == 0 ? "（未使用）" : "（已失效）").append("</p>");
		b.append("<p><a href=\"app://pushFreshView?isLogin=0\">去点生餐</a> <a href=\"app://pushRipeView?isLogin=0\">去点熟餐</a></p>");
		return Raw.html("我的礼包", b.toString());
	}

	private static Object lotteryPage(Req q) {
		JsonObject c = coupons.get(q.s("id"));
		return Raw.html("抽奖结果", c == null ? "<p>未找到抽奖结果</p>"
				: "<p>恭喜您抽中：" + s(c, "name") + "</p><p>" + s(c, "desc") + "</p>");
	}

	// ---- messages ----
	private static Object pushList(Req q) {
		String id = q.s("userId");
		int page = Math.max(1, q.i(1, "pageIndex"));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject m : messages)
			if (s(m, "userId").equals(id))
				l.add(m);
		return ok("获取成功!", "pushList", arr(Shop.page(l, page)));
	}

	// ---- addresses (the user's own ones, type 0, and the addresses of bound devices, type 1) ----
	private static Object addressList(Req q) {
		String id = s(user(q.s("userId"), 5), "id");
		List<JsonObject> l = new ArrayList<>();
		for (String dv : bound(id)) {
			JsonObject d = devices.get(dv);
			l.add(o("id", dv, "name", s(d, "customName"), "sex", 1, "location", s(d, "location"), "address",
					s(d, "address"), "addressDetail", "", "type", 1));
		}
		for (JsonObject a : addresses.values())
			if (s(a, "userId").equals(id))
				l.add(o("id", s(a, "id"), "name", s(a, "name"), "sex", n(a, "sex"), "location", s(a, "location"),
						"address", s(a, "address"), "addressDetail", s(a, "addressDetail"), "type", 0));
		return ok("获取成功!", "list", arr(l));
	}

	private static Object saveAddress(Req q) {
		String id = s(user(q.s("userId"), 5), "id");
		if (q.s("userName").isEmpty() || q.s("address").isEmpty() || q.s("location").isEmpty())
			throw fail(5, "请填写姓名并选择地址");
		JsonObject a = addresses.get(q.s("addressId"));
		if (!q.s("addressId").isEmpty() && (a == null || !s(a, "userId").equals(id)))
			throw fail(1, "地址不存在");
		if (a == null) {
			a = o("id", nextId("a"), "userId", id, "type", 0);
			addresses.put(s(a, "id"), a);
		}
		a.addProperty("name", q.s("userName"));
		a.addProperty("sex", q.i(0, "sex"));
		a.addProperty("location", q.s("location"));
		a.addProperty("address", q.s("address"));
		a.addProperty("addressDetail", q.s("addressDetail"));
		return ok("保存成功", "id", s(a, "id"));
	}

	private static Object deleteAddress(Req q) {
		String uid = q.s("userId"), aid = q.s("addressId");
		if (q.i(0, "type") == 1)
			return unbind(uid, aid);
		JsonObject a = addresses.get(aid);
		if (a == null || !s(a, "userId").equals(uid))
			throw fail(1, "地址不存在");
		addresses.remove(aid);
		return ok("删除成功");
	}

	// ---- order reminders ----
	private static Object setRemind(Req q) {
		JsonObject u = user(q.s("userId"), 1);
		for (String k : new String[] { "remind", "amremind", "pmremind" })
			if (q.p.containsKey(k))
				u.addProperty(k, "1".equals(q.s(k)) ? "1" : "0");
		return ok("设置成功");
	}

	private static Object remindList(Req q) {
		JsonObject u = user(q.s("userId"), 1);
		List<JsonObject> l = new ArrayList<>();
		String[] keys = { "remind", "amremind", "pmremind" };
		List<JsonObject> texts = objs(seed.get("reminds"));
		for (int i = 0; i < 3; i++)
			l.add(o("info", s(texts.get(i), "info"), "msg", s(texts.get(i), "msg"), "isopen",
					"1".equals(s(u, keys[i])) ? 1 : 0));
		return ok("获取成功!", "list", arr(l));
	}

	/** isshow 1 once today's lunch ordering has closed: the user then picks tonight's dinner or tomorrow's lunch. */
	private static Object mealTimeAsk(Req q) {
		String lunchEnd = seed.getAsJsonArray("orderSections").get(0).getAsJsonArray().get(1).getAsString();
		return ok("获取成功!", "isshow", fmt("HH:mm", now()).compareTo(lunchEnd) > 0 ? 1 : 0);
	}

	private static Object wantEat(Req q) {
		JsonObject g = goods.get(q.s("goodsId"));
		if (g == null)
			throw fail(1, "商品不存在");
		wants.add(o("userId", q.s("userId"), "goodsId", s(g, "id"), "type", q.i(0, "type"), "time", now()));
		g.addProperty("wantCount", n(g, "wantCount") + 1);
		return ok("已收到，商品上架后会通知您");
	}

	private static Object applyBranch(Req q, String kind) {
		if (q.s("xy").isEmpty())
			throw fail(5, "缺少位置信息");
		branchApplies.add(o("kind", kind, "xy", q.s("xy"), "userName", q.s("userName"), "address", q.s("address"),
				"time", now()));
		return ok("申请已提交，我们会尽快在您附近开通服务");
	}
}
