package com.meltavio.cook.shop;

import android.support.v4.app.Fragment;

import com.meltavio.cook.bluetooth.mode.Device;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.fragment.base.ShoppingFragmentFactory;
import com.meltavio.cook.util.GlobalVarUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;

import stubs.server.CookServer;

/** Shared steps of the shop tests: a clean cart and device state, server calls for setting up users. */
class Steps {
	/** The app keeps the cart, devices and shop pages in statics, which outlive a test. */
	static void reset() {
		CookServer.start();
		Fragment page = ShoppingFragmentFactory.getShoppingFragmentItem(0);
		if (page.getActivity() != null)
			page.getActivity().finish(); // the shop screen an earlier test left open
		GlobalVarUtil.ShoppingCart.clear();
		Costants.deviceList = new ArrayList<Device>();
		Costants.currentDevice = null;
		Costants.isLoginSuccess = false;
	}

	/** Posts a form to the replacement server and returns its JSON answer. */
	static JSONObject post(String path, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8070/bsfapp/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Registers a new user (password 123456) bound to the given devices; returns the phone number. */
	static String newUser(String... deviceIds) throws Exception {
		String phone = "137" + String.format("%08d", new Random().nextInt(100000000));
		post("user/valitel", "tel", phone);
		String id = post("user/registered", "account", phone, "pwd", "123456", "valicode", CookServer.lastCode(phone))
				.getJSONObject("userInfo").getString("id");
		for (String d : deviceIds)
			post("user/adddevice", "userId", id, "deviceId", d);
		return phone;
	}
}
