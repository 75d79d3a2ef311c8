/*
 * Puts the app's static shop state back to a known start before each shop test.
 */
package com.meltavio.cook.shop;

import android.support.v4.app.Fragment;

import com.meltavio.cook.bluetooth.mode.Device;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.fragment.base.ShoppingFragmentFactory;
import com.meltavio.cook.util.GlobalVarUtil;

import java.util.ArrayList;

import stubs.server.CookServer;

/** Shared steps of the shop tests: a clean cart and device state. */
class Steps {
	/** The app keeps the cart, devices and shop pages in statics, which outlive a test. */
	static void reset() {
		CookServer.start();
		Fragment page = ShoppingFragmentFactory.getShoppingFragmentItem(0);
		if (page.getActivity() != null)
			page.getActivity().finish(); // the shop screen an earlier test left open
		GlobalVarUtil.ShoppingCart.clear();
		// The device list is replaced with an empty one rather than null, and the current device
		// and login flag are cleared, so each test starts logged out with no device.
		Costants.deviceList = new ArrayList<Device>();
		Costants.currentDevice = null;
		Costants.isLoginSuccess = false;
	}
}
