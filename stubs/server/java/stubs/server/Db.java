// Stand-in for the app's server (test use only): the in-memory state, seeded from seed.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** Every collection the endpoints work on, plus the small JSON helpers they share. */
final class Db {
	static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
	static final Random RND = new Random();
	/** Base for the URLs this server hands out (images, pages, downloads). */
	static final String BASE = "http://api.cookapp.example:8070/bsfapp";

	static JsonObject seed;
	static final Map<String, JsonObject> users = new LinkedHashMap<>(), devices = new LinkedHashMap<>(),
			goods = new LinkedHashMap<>(), recipes = new LinkedHashMap<>(), orders = new LinkedHashMap<>(),
			pending = new HashMap<>(), coupons = new LinkedHashMap<>(), addresses = new LinkedHashMap<>(),
			templates = new HashMap<>();
	static final Map<String, Set<String>> bindings = new HashMap<>();
	static final List<JsonObject> scores = new ArrayList<>(), messages = new ArrayList<>(), applies = new ArrayList<>(),
			cookLogs = new ArrayList<>(), branchApplies = new ArrayList<>(), wants = new ArrayList<>();
	/** phone -> {code, issued millis}; phone -> last text "sent" to it. */
	static final Map<String, Object[]> codes = new HashMap<>();
	static final Map<String, String> sms = new HashMap<>();
	static final Map<String, byte[]> uploads = new HashMap<>();
	static int seq = 1000;

	/** An error answer: the dispatcher turns it into {code, msg}. */
	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static synchronized String nextId(String prefix) {
		return prefix + (++seq);
	}

	// ---- JSON helpers ----
	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2)
			j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
		return j;
	}

	static JsonObject ok(String msg, Object... kv) {
		JsonObject j = o("code", 0, "msg", msg);
		for (Map.Entry<String, JsonElement> e : o(kv).entrySet())
			j.add(e.getKey(), e.getValue());
		return j;
	}

	static JsonArray arr(Collection<? extends JsonElement> c) {
		JsonArray a = new JsonArray();
		for (JsonElement e : c)
			a.add(e);
		return a;
	}

	static String s(JsonObject j, String k) {
		JsonElement e = j == null ? null : j.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static double d(JsonObject j, String k) {
		JsonElement e = j.get(k);
		return e == null || e.isJsonNull() || s(j, k).isEmpty() ? 0 : e.getAsDouble();
	}

	static int n(JsonObject j, String k) {
		return (int) d(j, k);
	}

	static List<JsonObject> objs(JsonElement a) {
		List<JsonObject> l = new ArrayList<>();
		if (a != null && a.isJsonArray())
			for (JsonElement e : a.getAsJsonArray())
				l.add(e.getAsJsonObject());
		return l;
	}

	static String fmt(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** The clock; a test may fix it with the system property cook.now (epoch millis). */
	static long now() {
		return Long.getLong("cook.now", System.currentTimeMillis());
	}

	static Fail fail(int code, String msg) {
		return new Fail(code, msg);
	}

	static String img(String name) {
		return BASE + "/img/" + name;
	}

	// ---- entity helpers ----
	/** The user with this id, or a Fail with the given code. */
	static JsonObject user(String id, int code) {
		JsonObject u = users.get(id);
		if (u == null)
			throw fail(code, "用户不存在");
		return u;
	}

	static JsonObject byAccount(String account) {
		for (JsonObject u : users.values())
			if (s(u, "account").equals(account))
				return u;
		return null;
	}

	static Set<String> bound(String userId) {
		return bindings.computeIfAbsent(userId, k -> new LinkedHashSet<>());
	}

	/** The client shape of a device. */
	static JsonObject device(JsonObject dv) {
		return o("id", s(dv, "id"), "code", s(dv, "code"), "address", s(dv, "address"), "macAddress",
				s(dv, "macAddress"), "pairCode", s(dv, "pairCode"), "customName", s(dv, "customName"));
	}

	static JsonArray devList(String userId) {
		List<JsonObject> l = new ArrayList<>();
		for (String id : bound(userId))
			l.add(device(devices.get(id)));
		return arr(l);
	}

	static void addScore(JsonObject u, int points, String origin) {
		if (points == 0)
			return;
		u.addProperty("score", n(u, "score") + points);
		scores.add(o("id", nextId("s"), "score", Math.abs(points), "scoreOrigin", origin, "toObtain", now(),
				"addAndSubtract", points > 0 ? "+" : "-", "userId", s(u, "id")));
	}

	/** Gives the user a coupon made from a seed template. */
	static JsonObject giveCoupon(String userId, String templateId) {
		JsonObject t = templates.get(templateId);
		long now = now();
		JsonObject c = o("id", nextId("c"), "userId", userId, "name", s(t, "name"), "batchNo",
				templateId + "-" + seq, "toObtain", now, "effectiveStartTime", now, "effectiveEndTime",
				now + n(t, "days") * 86400000L, "type", n(t, "type"), "freeMoney", d(t, "freeMoney"),
				"conditionsOfUse", s(t, "conditionsOfUse"), "desc", s(t, "desc"), "status", 0, "couType",
				n(t, "couType"), "recipeName", s(t, "recipeName"));
		coupons.put(s(c, "id"), c);
		return c;
	}

	/** Coupon status 0 unused, 1 used, 2 expired; expiry is applied when read. */
	static JsonObject coupon(JsonObject c) {
		if (n(c, "status") == 0 && now() > c.get("effectiveEndTime").getAsLong())
			c.addProperty("status", 2);
		return c;
	}

	static void message(String userId, String title, String content, String objectType, String objectValue) {
		long t = now();
		messages.add(0, o("userId", userId, "name", title, "content", content, "platform", "android", "sendType", "1",
				"sendTime", fmt("HH:mm", t), "sendDate", fmt("yyyy-MM-dd", t), "objectType", objectType,
				"objectValue", objectValue, "url", "", "activeImageUrl", ""));
	}

	static JsonObject userInfo(JsonObject u) {
		String id = s(u, "id");
		return o("id", id, "account", s(u, "account"), "name", s(u, "name"), "password", s(u, "password"),
				"realName", s(u, "name"), "roleID", "1", "status", "1", "headerImageUrl", s(u, "headerImageUrl"),
				"email", "", "score", n(u, "score"), "inviteCode", s(u, "inviteCode"), "devList", devList(id));
	}

	static JsonObject newUser(String id, String account, String pwd, String name) {
		if (id == null)
			id = nextId("u");
		JsonObject u = o("id", id, "account", account, "password", pwd, "name", name, "headerImageUrl",
				img("head_default.png"), "score", 0, "inviteCode", "CK" + id.substring(1), "packClaimed", false,
				"remind", "1", "amremind", "0", "pmremind", "0", "lastShare", "", "lastReset", 0);
		users.put(id, u);
		return u;
	}

	// ---- seed ----
	static void load() {
		File f = null;
		String prop = System.getProperty("cook.seed");
		if (prop != null)
			f = new File(prop);
		for (File dir = new File("").getAbsoluteFile(); f == null && dir != null; dir = dir.getParentFile()) {
			File c = new File(dir, "stubs/server/seed.json");
			if (c.isFile())
				f = c;
		}
		if (f == null)
			f = new File("/work/main/stubs/server/seed.json");
		try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
			seed = G.fromJson(r, JsonObject.class);
		} catch (Exception e) {
			throw new IllegalStateException("seed data not readable: " + f, e);
		}
		for (JsonObject t : objs(seed.get("couponTemplates")))
			templates.put(s(t, "id"), t);
		for (JsonObject dv : objs(seed.get("devices")))
			devices.put(s(dv, "id"), dv);
		for (JsonObject g : objs(seed.get("goods")))
			goods.put(s(g, "id"), g);
		for (JsonObject r : objs(seed.get("recipes")))
			recipes.put(s(r, "id"), r);
		for (JsonObject su : objs(seed.get("users"))) {
			JsonObject u = newUser(s(su, "id"), s(su, "account"), s(su, "password"), s(su, "name"));
			for (JsonElement dv : su.getAsJsonArray("devices"))
				bound(s(su, "id")).add(dv.getAsString());
			for (JsonElement t : su.getAsJsonArray("coupons"))
				giveCoupon(s(su, "id"), t.getAsString());
			addScore(u, n(su, "score"), "注册赠送");
			for (JsonObject a : objs(su.get("addresses"))) {
				a.addProperty("id", nextId("a"));
				a.addProperty("userId", s(su, "id"));
				a.addProperty("type", 0);
				addresses.put(s(a, "id"), a);
			}
		}
	}
}
