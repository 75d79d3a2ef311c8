// Stand-in for the app's server (test use only): goods, recipes, price checks, orders, payment
// records, cook logs, adverts, share content, pages and the version check.
package stubs.server;

import static stubs.server.Db.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import stubs.server.CookServer.Raw;
import stubs.server.CookServer.Req;

final class Shop {
	static final int PAGE = 10;
	static final long PAY_MS = 15 * 60 * 1000L, REFUND_MS = 60 * 1000L;
	static final String[] ACCEPTED = { "已接单", "派送中", "已到货", "已完成" };

	/** One cart line: the goods and how many. */
	static final class Line {
		final JsonObject g;
		final int qty;

		Line(JsonObject g, int qty) {
			this.g = g;
			this.qty = qty;
		}
	}

	static void register(Map<String, Function<Req, Object>> r) {
		Object[] defaults = { "desc", "", "free", 0, "fee", 0, "isPreferential", 0, "isTimeLimit", 0, "inventory", 0,
				"affix", false, "single", true, "buyLimit", 99, "cover", "", "soup", "", "quantity", 1, "showList",
				new JsonArray(), "type", 0, "degree", 0, "integral", 0, "cooked", 1, "category", 1, "taste", 0,
				"sales", 0, "supplierId", "", "recipeId", "", "devices", new JsonArray() };
		for (JsonObject g : goods.values())
			for (int i = 0; i < defaults.length; i += 2)
				if (!g.has((String) defaults[i]))
					g.add((String) defaults[i], G.toJsonTree(defaults[i + 1]));
		r.put("ad/adlist", q -> ok("获取成功!", "list", seed.get("adverts")));
		r.put("wxshare/wxlist", q -> {
			JsonObject j = ok("获取成功!");
			seed.getAsJsonObject("share").entrySet().forEach(e -> j.add(e.getKey(), e.getValue()));
			return j;
		});
		r.put("goods/specialgoods", q -> ok("加载成功", "list",
				arr(raw(q.s("deviceId"), g -> n(g, "isPreferential") == 1 || n(g, "isTimeLimit") == 1))));
		r.put("goods/hotlist", q -> {
			List<JsonObject> l = raw(q.s("deviceId"), g -> true);
			l.sort(Comparator.comparingInt(g -> -n(g, "sales")));
			return listPage(l, q.i(1, "start"));
		});
		r.put("goods/hotnewlist", q -> listPage(raw(q.s("deviceId"), g -> n(g, "type") == 1), q.i(1, "start")));
		r.put("goods/classifylist",
				q -> listPage(raw(q.s("deviceId"), g -> n(g, "taste") == q.i(0, "tasteId")), q.i(1, "start")));
		r.put("goods/list", Shop::goodsList);
		r.put("cookedgoods/list", Shop::goodsList);
		r.put("goods/attached", q -> ok("加载成功", "list", arr(affix(1, q.s("deviceId"), ""))));
		r.put("goods/attachInfo", q -> ok("加载成功", "list", arr(affix(1, q.s("deviceId"), ""))));
		r.put("cookedgoods/attachInfo", q -> ok("加载成功", "list", arr(affix(2, "", q.s("supplierId")))));
		r.put("recipe/list", Shop::recipeList);
		r.put("cook/addlog", Shop::cookLog);
		r.put("test/lastcook", q -> {
			for (int i = cookLogs.size() - 1; i >= 0; i--)
				if (s(cookLogs.get(i), "account").equals(q.s("phone")))
					return s(cookLogs.get(i), "recipeName") + "@" + s(cookLogs.get(i), "devCode");
			return "";
		});
		r.put("order/chekprice", Shop::checkPrice);
		r.put("order/saveOrder", Shop::saveOrder);
		r.put("order/saveOrderNew", q -> saveOrderNew(q, 1));
		r.put("order/saveCookedOrder", q -> saveOrderNew(q, 2));
		r.put("order/pay", Shop::payAgain);
		r.put("order/paystatus", q -> {
			JsonObject v = view(order(q));
			return ok("获取成功!", "paystatus", s(v, "paystatus"), "statusStr", s(v, "statusStr"), "status",
					s(v, "status"));
		});
		r.put("order/refund", Shop::refund);
		r.put("order/closeorder", Shop::close);
		r.put("order/list", Shop::orderList);
		r.put("order/orderdetail", q -> ok("获取成功!", "orderDetail", view(order(q))));
		r.put("order/orderdetailnew", q -> ok("获取成功!", "orderDetail", view(order(q))));
		r.put("order/payresultinfo", q -> ok("获取成功!", "orderDetail", view(order(q))));
		r.put("order/refundinfo", q -> ok("获取成功!", "orderDetail", view(order(q))));
		r.put("order/choosecoupons", Shop::chooseCoupon);
		r.put("pay/payresult", Shop::payNotify);
		r.put("pay/goodsinfo", q -> ok("获取成功!", "sign", sign(order(q))));
		r.put("pay/cancelPay", Shop::cancelPay);
		r.put("version/check", Shop::versionCheck);
		r.put("version/downLoad", q -> ok("获取成功!", "url", s(seed.getAsJsonObject("version"), "url")));
		r.put("index(2).html", q -> page("test"));
		r.put("version/apk", q -> new Raw("application/vnd.android.package-archive",
				("cook app " + s(seed.getAsJsonObject("version"), "version_no")).getBytes()));
	}

	// ---- goods ----
	static List<JsonObject> page(List<JsonObject> l, int page) {
		int from = Math.max(0, (page - 1) * PAGE);
		return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
	}

	private static JsonObject listPage(List<JsonObject> l, int page) {
		List<JsonObject> p = page(l, page);
		return ok(p.isEmpty() ? "加载失败" : "加载成功", "list", arr(p));
	}

	private static boolean fits(JsonObject g, String deviceId) {
		JsonArray only = g.getAsJsonArray("devices");
		return only.size() == 0 || only.contains(G.toJsonTree(deviceId));
	}

	/** Raw goods (生餐) on sale for this device, attached goods left out. */
	private static List<JsonObject> raw(String deviceId, Predicate<JsonObject> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject g : goods.values())
			if (n(g, "cooked") == 1 && !g.get("affix").getAsBoolean() && fits(g, deviceId) && p.test(g))
				l.add(g);
		return l;
	}

	private static List<JsonObject> affix(int cooked, String deviceId, String supplierId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject g : goods.values())
			if (n(g, "cooked") == cooked && g.get("affix").getAsBoolean() && fits(g, deviceId)
					&& (cooked == 1 || s(g, "supplierId").equals(supplierId)))
				l.add(g);
		return l;
	}

	/** Raw goods for a device, or cooked goods of the supplier serving the location xy. */
	private static Object goodsList(Req q) {
		boolean cooked = q.path.startsWith("cookedgoods") || "2".equals(q.s("isCook"));
		String supplier = "";
		List<JsonObject> l = new ArrayList<>();
		if ("1".equals(q.s("timeSection")) && !inSection())
			throw fail(25, "当前不在订餐时段，已为您显示全部时段的商品");
		if (cooked) {
			JsonObject su = supplierFor(q.s("xy", "deviceId"));
			supplier = s(su, "id");
			for (JsonObject g : goods.values())
				if (n(g, "cooked") == 2 && !g.get("affix").getAsBoolean() && s(g, "supplierId").equals(supplier))
					l.add(g);
		} else {
			l = raw(q.s("deviceId"), g -> true);
		}
		int type = q.i(0, "goodsType");
		if (type != 0)
			l.removeIf(g -> n(g, "category") != type);
		if ("1".equals(q.s("priceSort")))
			l.sort(Comparator.comparing(Shop::unit).reversed());
		else if ("2".equals(q.s("priceSort")))
			l.sort(Comparator.comparing(Shop::unit));
		List<JsonObject> p = page(l, q.i(1, "start"));
		// an empty later page of cooked meals is the end of the list, not "no goods"
		boolean none = p.isEmpty() && (!cooked || q.i(1, "start") == 1);
		return o("code", none ? 24 : 0, "msg", none ? "暂无商品" : "加载成功", "list", arr(p),
				"supplierId", supplier);
	}

	private static boolean inSection() {
		String hm = fmt("HH:mm", now());
		for (JsonElement e : seed.getAsJsonArray("orderSections")) {
			JsonArray a = e.getAsJsonArray();
			if (hm.compareTo(a.get(0).getAsString()) >= 0 && hm.compareTo(a.get(1).getAsString()) <= 0)
				return true;
		}
		return false;
	}

	/** The nearest supplier whose delivery radius covers "lng,lat". */
	private static JsonObject supplierFor(String xy) {
		String[] p = xy.split(",");
		if (p.length != 2)
			throw fail(5, "缺少位置信息");
		double lng, lat;
		try {
			lng = Double.parseDouble(p[0].trim());
			lat = Double.parseDouble(p[1].trim());
		} catch (NumberFormatException e) {
			throw fail(5, "位置信息有误");
		}
		JsonObject best = null;
		double bestKm = Double.MAX_VALUE;
		for (JsonObject su : objs(seed.get("suppliers"))) {
			String[] sp = s(su, "location").split(",");
			double km = km(lng, lat, Double.parseDouble(sp[0]), Double.parseDouble(sp[1]));
			if (km <= d(su, "radiusKm") && km < bestKm) {
				best = su;
				bestKm = km;
			}
		}
		if (best == null)
			throw fail(6, "您附近暂无供餐点");
		return best;
	}

	private static double km(double lng1, double lat1, double lng2, double lat2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	// ---- prices ----
	static BigDecimal money(JsonObject g, String k) {
		return BigDecimal.valueOf(d(g, k));
	}

	/** Per-unit discount: free when preferential, else fee when time-limited. */
	static BigDecimal off(JsonObject g) {
		return n(g, "isPreferential") == 1 ? money(g, "free") : n(g, "isTimeLimit") == 1 ? money(g, "fee") : BigDecimal.ZERO;
	}

	static BigDecimal unit(JsonObject g) {
		return money(g, "price").subtract(off(g));
	}

	/** The cart sent by the app: a JSON array of {id, buy (or quantity), price}. */
	static List<Line> cart(String json) {
		List<Line> l = new ArrayList<>();
		if (json.isEmpty())
			return l;
		JsonArray a;
		try {
			a = G.fromJson(json, JsonArray.class);
		} catch (RuntimeException e) {
			throw fail(5, "商品参数有误");
		}
		for (JsonObject it : objs(a)) {
			JsonObject g = goods.get(s(it, "id").isEmpty() ? s(it, "goodsId") : s(it, "id"));
			if (g == null)
				throw fail(5, "商品不存在");
			String q = s(it, "buy").isEmpty() ? s(it, "quantity").isEmpty() ? "num" : "quantity" : "buy";
			l.add(new Line(g, n(it, q)));
		}
		return l;
	}

	static BigDecimal total(List<Line> cart, boolean discount) {
		BigDecimal t = BigDecimal.ZERO;
		for (Line l : cart)
			t = t.add((discount ? off(l.g) : unit(l.g)).multiply(BigDecimal.valueOf(l.qty)));
		return t;
	}

	/** What the coupon takes off this cart, or null when it cannot be used for it. */
	static BigDecimal couponOff(JsonObject c, List<Line> cart, double cartTotal) {
		coupon(c);
		long t = now();
		if (n(c, "status") != 0 || t < c.get("effectiveStartTime").getAsLong())
			return null;
		BigDecimal total = cart.isEmpty() ? BigDecimal.valueOf(cartTotal) : total(cart, false);
		switch (n(c, "couType")) {
		case 1:
			for (Line l : cart)
				if (s(l.g, "id").equals(s(c, "conditionsOfUse")))
					return unit(l.g);
			return null;
		case 2:
			return money(c, "freeMoney");
		case 3:
			return total.compareTo(money(c, "conditionsOfUse")) >= 0 ? money(c, "freeMoney") : null;
		case 4:
			BigDecimal max = null;
			for (Line l : cart)
				max = max == null || unit(l.g).compareTo(max) > 0 ? unit(l.g) : max;
			return max;
		default:
			return null;
		}
	}

	/** Checks the cart against stock, limits and device. */
	private static void check(List<Line> cart, int cooked, String deviceId, String supplierId) {
		if (cart.isEmpty())
			throw fail(5, "请选择商品");
		boolean single = false;
		for (Line l : cart) {
			if (l.qty <= 0 || n(l.g, "cooked") != cooked)
				throw fail(5, "商品参数有误");
			if (cooked == 1 && !fits(l.g, deviceId))
				throw fail(13, s(l.g, "name") + "与当前设备不匹配");
			if (cooked == 2 && !s(l.g, "supplierId").equals(supplierId))
				throw fail(13, s(l.g, "name") + "不在当前供餐点供应");
			if (l.qty > n(l.g, "inventory"))
				throw fail(12, s(l.g, "name") + "库存不足");
			if (l.qty > n(l.g, "buyLimit"))
				throw fail(12, s(l.g, "name") + "超出限购数量");
			single |= l.g.get("single").getAsBoolean();
		}
		if (!single)
			throw fail(1, "搭卖商品不可单点");
	}

	/** The delivery date and its open slots: today's remaining ones, else all of tomorrow's. */
	private static JsonObject slots() {
		long day = now() + 30 * 60 * 1000L;
		String hm = fmt("HH:mm", day);
		List<JsonObject> open = new ArrayList<>();
		for (JsonObject sl : objs(seed.get("deliverySlots")))
			if (s(sl, "time").compareTo(hm) > 0)
				open.add(sl);
		if (open.isEmpty()) {
			open = objs(seed.get("deliverySlots"));
			day += 86400000L;
		}
		List<JsonObject> times = new ArrayList<>();
		for (JsonObject sl : open)
			times.add(o("deliveryTime", s(sl, "time"), "timeNode", s(sl, "node"), "isdefault",
					times.isEmpty() ? "1" : "0"));
		return o("deliverDt", fmt("yyyy-MM-dd", day), "deliverTimes", arr(times));
	}

	private static Object checkPrice(Req q) {
		String deviceId = q.s("deviceId");
		if (!devices.containsKey(deviceId))
			throw fail(5, "参数异常");
		List<Line> cart = cart(q.s("goodsList"));
		check(cart, 1, deviceId, "");
		String orderNo = orderNo();
		pending.put(orderNo, o("deviceId", deviceId, "time", now()));
		JsonObject sl = slots();
		return ok("校验成功", "totalPrice", total(cart, false), "totalFree", total(cart, true), "orderNo", orderNo,
				"deliverDt", s(sl, "deliverDt"), "deliverTimes", sl.get("deliverTimes"));
	}

	private static Object chooseCoupon(Req q) {
		JsonObject c = coupons.get(q.s("couponsId"));
		List<Line> cart = cart(q.s("goodsList"));
		BigDecimal off = c == null || !s(c, "userId").equals(q.s("userId")) ? null : couponOff(c, cart, q.d("totalPrice"));
		if (off == null)
			throw fail(1, "该优惠券不可用");
		BigDecimal total = cart.isEmpty() ? BigDecimal.valueOf(q.d("totalPrice")) : total(cart, false);
		return ok("选择成功", "totalPrice", total.subtract(off).max(BigDecimal.ZERO), "totalFree", off);
	}

	// ---- orders ----
	private static String orderNo() {
		return fmt("yyyyMMddHHmmss", now()) + nextId("");
	}

	static JsonObject byNo(String orderNo) {
		for (JsonObject od : orders.values())
			if (s(od, "orderNo").equals(orderNo))
				return od;
		return null;
	}

	/** The order named by orderId (or orderNo / out_trade_no). */
	private static JsonObject order(Req q) {
		JsonObject od = orders.get(q.s("orderId", "id"));
		if (od == null)
			od = byNo(q.s("orderNo", "out_trade_no"));
		if (od == null)
			throw fail(1, "订单不存在");
		return od;
	}

	/**
	 * Prices, checks and stores an order. expectNeed, when given, must match the amount to pay that
	 * this server works out.
	 */
	private static JsonObject place(Req q, JsonObject u, String orderNo, int cooked, String deviceId,
			String supplierId, String[] addr, Double expectNeed) {
		List<Line> cart = cart(q.s("recipeList"));
		check(cart, cooked, deviceId, supplierId);
		int payType = q.i(-1, "payType");
		if (payType < 0 || payType > 3)
			throw fail(5, "请选择支付方式");
		BigDecimal total = total(cart, false), couponOff = BigDecimal.ZERO;
		JsonObject c = coupons.get(q.s("couponsId"));
		if (!q.s("couponsId").isEmpty()) {
			BigDecimal off = c == null || !s(c, "userId").equals(s(u, "id")) ? null : couponOff(c, cart, 0);
			if (off == null || payType == 1)
				throw fail(1, payType == 1 ? "现金支付不支持优惠券" : "该优惠券不可用");
			couponOff = off;
		}
		int score = q.i(0, "score");
		if (score < 0 || score > n(u, "score"))
			throw fail(1, "积分不足");
		BigDecimal need = total.subtract(couponOff).subtract(BigDecimal.valueOf(score, 2)).max(BigDecimal.ZERO);
		if (expectNeed != null && need.subtract(BigDecimal.valueOf(expectNeed)).abs().doubleValue() > 0.005)
			throw fail(1, "订单金额有变化，请重新下单");
		JsonObject sl = slots();
		String dt = q.s("devilerDt").isEmpty() ? s(sl, "deliverDt") : q.s("devilerDt");
		JsonObject first = sl.getAsJsonArray("deliverTimes").get(0).getAsJsonObject();
		JsonArray items = new JsonArray();
		for (Line l : cart) {
			items.add(o("id", s(l.g, "id"), "cover", s(l.g, "cover"), "price", unit(l.g), "quantity", l.qty,
					"recipeName", s(l.g, "name")));
			l.g.addProperty("inventory", n(l.g, "inventory") - l.qty);
			l.g.addProperty("sales", n(l.g, "sales") + l.qty);
		}
		if (c != null)
			c.addProperty("status", 1);
		addScore(u, -score, "订单" + orderNo + "积分抵扣");
		JsonObject dv = devices.get(deviceId);
		JsonObject od = o("id", nextId("o"), "orderNo", orderNo, "userId", s(u, "id"), "deviceId", deviceId,
				"deviceName", s(dv, "customName"), "supplierId", supplierId, "cooked", cooked, "items", items,
				"totalPrice", total, "totalFree", total(cart, true).add(couponOff), "needPay", need, "payType",
				payType, "couponsId", q.s("couponsId"), "score", score, "devilerDt", dt, "devilerTime",
				q.s("devilerTime").isEmpty() ? s(first, "deliveryTime") : q.s("devilerTime"), "devilerNode",
				q.s("devilerTime").isEmpty() ? s(first, "timeNode") : q.s("devilerNode"), "timeSection",
				q.i(0, "timeSection"), "userName", addr[0], "userTel", addr[1], "address", addr[2], "state", "待付款",
				"paid", false, "lucky", false, "scored", false, "orderTime", now(), "refundApply", 0L, "refundOk", 0L,
				"deliverName", "", "deliverTel", "");
		orders.put(s(od, "id"), od);
		message(s(u, "id"), "订单已提交", "您的订单" + orderNo + "已提交", "order", s(od, "id"));
		if (payType == 1 || need.signum() == 0)
			accept(od, need.signum() == 0);
		return od;
	}

	private static void accept(JsonObject od, boolean paid) {
		od.addProperty("paid", paid || od.get("paid").getAsBoolean());
		od.addProperty("state", "已接单");
		List<JsonObject> men = objs(seed.get("deliverers"));
		JsonObject man = men.get(orders.size() % men.size());
		od.addProperty("deliverName", s(man, "name"));
		od.addProperty("deliverTel", s(man, "tel"));
		JsonObject u = users.get(s(od, "userId"));
		if (!od.get("scored").getAsBoolean() && u != null) {
			od.addProperty("scored", true);
			int pts = 0;
			for (JsonObject it : objs(od.get("items")))
				pts += n(goods.get(s(it, "id")), "integral") * n(it, "quantity");
			addScore(u, pts, "订单" + s(od, "orderNo") + "返积分");
			od.addProperty("earned", pts);
		}
		message(s(od, "userId"), "商家已接单", "您的订单" + s(od, "orderNo") + "已被接单", "order", s(od, "id"));
	}

	/** Gives back stock, coupon and points of an order that will not be delivered. */
	private static void release(JsonObject od, String state) {
		od.addProperty("state", state);
		for (JsonObject it : objs(od.get("items"))) {
			JsonObject g = goods.get(s(it, "id"));
			g.addProperty("inventory", n(g, "inventory") + n(it, "quantity"));
			g.addProperty("sales", n(g, "sales") - n(it, "quantity"));
		}
		JsonObject c = coupons.get(s(od, "couponsId"));
		if (c != null)
			c.addProperty("status", 0);
		JsonObject u = users.get(s(od, "userId"));
		if (u != null) {
			addScore(u, n(od, "score"), "订单" + s(od, "orderNo") + "积分退回");
			addScore(u, -Math.min(n(od, "earned"), n(u, "score")), "订单" + s(od, "orderNo") + "取消，扣回返还积分");
		}
	}

	private static String[] rawAddr(JsonObject u, String deviceId) {
		JsonObject dv = devices.get(deviceId);
		return new String[] { s(u, "name"), s(u, "account"), s(dv, "address") };
	}

	/** The older checkout: the order number comes from chekprice, the total is checked. */
	private static Object saveOrder(Req q) {
		JsonObject u = user(q.s("userId"), 5);
		JsonObject od = byNo(q.s("orderNo"));
		if (od != null) {
			JsonObject res = (JsonObject) payAgain(q);
			res.addProperty("code", 9);
			res.addProperty("msg", "订单已提交，请继续支付");
			return res;
		}
		JsonObject p = pending.get(q.s("orderNo"));
		String deviceId = q.s("deviceId");
		if (p == null || !s(p, "deviceId").equals(deviceId))
			throw fail(5, "订单号无效，请重新下单");
		od = place(q, u, q.s("orderNo"), 1, deviceId, "", rawAddr(u, deviceId), q.d("totalPrice"));
		pending.remove(q.s("orderNo"));
		return ok("下单成功", "orderNo", s(od, "orderNo"), "orderId", s(od, "id"), "needPay", od.get("needPay"),
				"sign", sign(od));
	}

	/** The newer checkout (raw goods to a device, or cooked goods to an address). */
	private static Object saveOrderNew(Req q, int cooked) {
		JsonObject u = user(q.s("userId"), 5);
		String[] addr;
		String deviceId = "", supplierId = "";
		if (cooked == 1) {
			deviceId = q.s("deviceId");
			if (!devices.containsKey(deviceId))
				throw fail(5, "请选择设备");
			addr = rawAddr(u, deviceId);
		} else {
			supplierId = q.s("supplierId");
			JsonObject a = addresses.get(q.s("id"));
			JsonObject dv = devices.get(q.s("id"));
			if (a != null && s(a, "userId").equals(s(u, "id")))
				addr = new String[] { s(a, "name"), s(u, "account"), s(a, "address") + s(a, "addressDetail") };
			else if (dv != null && bound(s(u, "id")).contains(s(dv, "id")))
				addr = new String[] { s(u, "name"), s(u, "account"), s(dv, "address") };
			else
				throw fail(5, "请选择收餐地址");
		}
		JsonObject od = place(q, u, orderNo(), cooked, deviceId, supplierId, addr, null);
		JsonObject v = view(od);
		return ok("下单成功", "orderId", s(od, "id"), "orderNo", s(od, "orderNo"), "userId", s(u, "id"), "deviceId",
				deviceId, "supplierId", supplierId, "recipeList", q.s("recipeList"), "totalPrice", od.get("totalPrice"),
				"totalFree", od.get("totalFree"), "needPay", od.get("needPay"), "payType", n(od, "payType"),
				"remindTime", v.get("remindTime"), "devilerDt", s(od, "devilerDt"), "devilerTime",
				s(od, "devilerTime"), "devilerNode", s(od, "devilerNode"), "couponsId", s(od, "couponsId"), "sign",
				sign(od), "statusStr", s(v, "statusStr"));
	}

	/** Paying again for an unpaid order, possibly with another pay type. */
	private static Object payAgain(Req q) {
		JsonObject od = order(q);
		JsonObject v = view(od);
		if (!s(od, "userId").equals(q.s("userId")))
			throw fail(5, "参数异常");
		if ("1".equals(s(v, "paystatus")))
			throw fail(15, "订单已支付");
		if (!"待付款".equals(s(v, "statusStr")))
			throw fail(1, "订单已" + s(v, "statusStr"));
		int payType = q.i(n(od, "payType"), "payType");
		od.addProperty("payType", payType);
		if (payType == 1)
			accept(od, false);
		return ok("获取支付信息成功", "orderNo", s(od, "orderNo"), "orderId", s(od, "id"), "needPay",
				od.get("needPay"), "sign", sign(od));
	}

	/** What the pay SDKs on the phone are given (they are stand-ins there and report unpaid). */
	private static JsonElement sign(JsonObject od) {
		String no = s(od, "orderNo"), fee = od.get("needPay").getAsBigDecimal().toPlainString();
		if (n(od, "payType") == 2) {
			String nonce = Long.toHexString(RND.nextLong()), ts = String.valueOf(now() / 1000);
			return o("prepayid", "wx" + no, "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay", "sign",
					sha1(no + nonce + ts + fee));
		}
		if (n(od, "payType") == 1)
			return G.toJsonTree("");
		String info = "out_trade_no=\"" + no + "\"&subject=\"订单" + no + "\"&total_fee=\"" + fee + "\"&notify_url=\""
				+ BASE + "/pay/payresult\"";
		return G.toJsonTree(info + "&sign=\"" + sha1(info) + "\"&sign_type=\"SHA1\"");
	}

	private static String sha1(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8")))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The payment provider's notice that an order was paid. */
	private static Object payNotify(Req q) {
		JsonObject od = byNo(q.s("out_trade_no"));
		String st = q.s("trade_status", "result_code");
		if (od == null || !(st.equals("TRADE_SUCCESS") || st.equals("TRADE_FINISHED") || st.equals("SUCCESS")))
			return "fail";
		if (!q.s("total_fee").isEmpty()
				&& new BigDecimal(q.s("total_fee")).compareTo(od.get("needPay").getAsBigDecimal()) != 0)
			return "fail";
		if ("待付款".equals(s(view(od), "statusStr")))
			accept(od, true);
		else
			od.addProperty("paid", true);
		return "success";
	}

	private static Object cancelPay(Req q) {
		JsonObject od = order(q);
		if (!"待付款".equals(s(view(od), "statusStr")))
			throw fail(1, "订单不是待付款状态");
		message(s(od, "userId"), "支付未完成", "订单" + s(od, "orderNo") + "尚未支付，请在15分钟内完成支付", "order", s(od, "id"));
		return ok("已取消支付", "remindTime", view(od).get("remindTime"));
	}

	private static Object refund(Req q) {
		JsonObject od = order(q);
		String st = s(view(od), "statusStr");
		if ("待付款".equals(st)) {
			release(od, "已取消");
		} else if ("已接单".equals(st) || "派送中".equals(st)) {
			boolean paid = od.get("paid").getAsBoolean();
			release(od, paid ? "退款已受理" : "已取消");
			if (paid)
				od.addProperty("refundApply", now());
		} else {
			throw fail(1, "当前订单状态不能取消");
		}
		message(s(od, "userId"), "订单已取消", "您的订单" + s(od, "orderNo") + "已取消", "order", s(od, "id"));
		return ok("订单已取消", "statusStr", s(od, "state"));
	}

	private static Object close(Req q) {
		JsonObject od = order(q);
		if (!"待付款".equals(s(view(od), "statusStr")))
			throw fail(1, "订单不能关闭");
		release(od, "已关闭");
		return ok("订单已关闭");
	}

	/** Moves an order on with the clock: unpaid orders close, deliveries progress, refunds finish. */
	private static void touch(JsonObject od) {
		long t = now();
		String st = s(od, "state");
		if (st.equals("待付款") && t > od.get("orderTime").getAsLong() + PAY_MS)
			release(od, "已关闭");
		if (st.equals("退款已受理") && t > od.get("refundApply").getAsLong() + REFUND_MS) {
			od.addProperty("state", "退款已完成");
			od.addProperty("refundOk", t);
		}
		if (st.equals("已接单") || st.equals("派送中") || st.equals("已到货")) {
			String[] slot = s(od, "devilerTime").split("-");
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				long from = f.parse(s(od, "devilerDt") + " " + slot[0]).getTime();
				long to = f.parse(s(od, "devilerDt") + " " + slot[slot.length - 1]).getTime();
				od.addProperty("state", t >= to + 7200000L ? "已完成" : t >= to ? "已到货"
						: t >= from - 1800000L ? "派送中" : "已接单");
			} catch (ParseException e) {
				// a slot the app sent in another form: the order stays where it is
			}
		}
	}

	/** The order as both app versions read it. */
	static JsonObject view(JsonObject od) {
		touch(od);
		String st = s(od, "state");
		boolean paid = od.get("paid").getAsBoolean();
		boolean accepted = java.util.Arrays.asList(ACCEPTED).contains(st);
		String status = st.equals("待付款") || st.equals("已接单") ? "0" : st.equals("派送中") ? "2"
				: accepted ? "1" : st.startsWith("退款") ? "4" : "5";
		long ordered = od.get("orderTime").getAsLong();
		int nums = 0;
		for (JsonObject it : objs(od.get("items")))
			nums += n(it, "quantity");
		long deliverDt = 0;
		try {
			deliverDt = new SimpleDateFormat("yyyy-MM-dd").parse(s(od, "devilerDt")).getTime();
		} catch (ParseException e) {
			// left at 0
		}
		long ra = od.get("refundApply").getAsLong(), rk = od.get("refundOk").getAsLong();
		String deDt = s(od, "devilerDt") + " " + s(od, "devilerTime");
		return o("id", s(od, "id"), "orderId", s(od, "id"), "orderNo", s(od, "orderNo"), "status", status,
				"statusStr", st, "orderStatus", st, "paystatus", paid ? "1" : "0", "payType", n(od, "payType"),
				"islucky", accepted && paid && n(od, "payType") != 1 && !od.get("lucky").getAsBoolean() ? "1" : "0",
				"cooked", n(od, "cooked"), "orderDt", fmt("yyyy-MM-dd HH:mm", ordered), "orderDate",
				fmt("yyyy-MM-dd", ordered), "dateTime", deDt, "recipeList", od.get("items"), "totalNums", nums,
				"totalPrice", od.get("totalPrice"), "totalFree", od.get("totalFree"), "needPay", od.get("needPay"),
				"payPrice", od.get("needPay"), "address", s(od, "address"), "userName", s(od, "userName"), "userTel",
				s(od, "userTel"), "deviceId", s(od, "deviceId"), "deviceName", s(od, "deviceName"), "supplierId",
				s(od, "supplierId"), "deliverName", s(od, "deliverName"), "deliverTel", s(od, "deliverTel"),
				"deliverTelephone", s(od, "deliverTel"), "deliverTime", s(od, "devilerTime"), "deliverDt", deliverDt,
				"deDt", deDt, "devilerDt", s(od, "devilerDt"), "devilerTime", s(od, "devilerTime"), "devilerNode",
				s(od, "devilerNode"), "remark", "", "couponsId", s(od, "couponsId"), "remindTime",
				st.equals("待付款") ? Math.max(0, (ordered + PAY_MS - now()) / 1000) : 0, "refundOkMsg",
				rk > 0 ? "退款已原路退回" : "", "refundApplyDt", ra > 0 ? fmt("yyyy-MM-dd HH:mm:ss", ra) : "",
				"refundOkDt", rk > 0 ? fmt("yyyy-MM-dd HH:mm:ss", rk) : "");
	}

	/** A user's orders, newest first: orderDate today, week or anything else for all; 10 a page. */
	private static Object orderList(Req q) {
		String id = s(user(q.s("userId"), 5), "id");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		long since = "today".equals(q.s("orderDate")) ? c.getTimeInMillis()
				: "week".equals(q.s("orderDate")) ? now() - 7 * 86400000L : 0;
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject od : orders.values())
			if (s(od, "userId").equals(id) && od.get("orderTime").getAsLong() >= since)
				l.add(0, view(od));
		return ok("获取成功!", "orderList", arr(page(l, q.i(1, "start"))));
	}

	// ---- recipes and cooking ----
	private static JsonObject recipe(String id) {
		JsonObject r = recipes.get(id).deepCopy();
		r.addProperty("type", 0);
		r.addProperty("title", "");
		return r;
	}

	/** All recipes, those of the goods in the user's orders today, and those ordered to the device. */
	private static Object recipeList(Req q) {
		Set<String> today = new LinkedHashSet<>(), device = new LinkedHashSet<>();
		String day = fmt("yyyy-MM-dd", now());
		for (JsonObject od : orders.values()) {
			String st = s(view(od), "status");
			if (st.equals("4") || st.equals("5"))
				continue;
			for (JsonObject it : objs(od.get("items"))) {
				String rid = s(goods.get(s(it, "id")), "recipeId");
				if (!recipes.containsKey(rid))
					continue;
				if (s(od, "userId").equals(q.s("userId")) && fmt("yyyy-MM-dd", od.get("orderTime").getAsLong()).equals(day))
					today.add(rid);
				if (!q.s("deviceId").isEmpty() && s(od, "deviceId").equals(q.s("deviceId")))
					device.add(rid);
			}
		}
		List<JsonObject> all = new ArrayList<>(), t = new ArrayList<>(), dv = new ArrayList<>();
		recipes.keySet().forEach(id -> all.add(recipe(id)));
		today.forEach(id -> t.add(recipe(id)));
		device.forEach(id -> dv.add(recipe(id)));
		return ok("获取成功!", "all", arr(all), "device", arr(dv), "today", arr(t));
	}

	private static Object cookLog(Req q) {
		if (!recipes.containsKey(q.s("recipeId")))
			throw fail(1, "菜谱不存在");
		cookLogs.add(o("userId", q.s("userId"), "recipeId", q.s("recipeId"), "recipeName", q.s("recipeName"),
				"account", q.s("account"), "devCode", q.s("devCode"), "time", now()));
		return ok("保存成功", "count", cookLogs.size());
	}

	// ---- version and pages ----
	private static Object versionCheck(Req q) {
		JsonObject v = seed.getAsJsonObject("version");
		String mine = q.s("version");
		boolean newer = compare(s(v, "version_no"), mine) > 0;
		JsonObject res = newer ? ok("发现新版本") : o("code", 1, "msg", "已是最新版本");
		for (Map.Entry<String, JsonElement> e : v.entrySet())
			res.add(e.getKey(), e.getValue());
		res.addProperty("status", newer ? "1" : "0");
		return res;
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, r = i < y.length ? num(y[i]) : 0;
			if (p != r)
				return Integer.compare(p, r);
		}
		return 0;
	}

	private static int num(String s) {
		String d = s.replaceAll("\\D.*", "");
		return d.isEmpty() ? 0 : Integer.parseInt(d);
	}

	static Object page(Req q) {
		return page(q.path.substring(5));
	}

	private static Object page(String name) {
		JsonObject p = seed.getAsJsonObject("pages").getAsJsonObject(name);
		return p == null ? Raw.html("页面不存在", "") : Raw.html(s(p, "title"), s(p, "body"));
	}
}
