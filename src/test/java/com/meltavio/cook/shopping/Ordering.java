/*
 * Shared helpers for the shopping tests: clearing state before a login, moving the server's notion
 * of now through the cook.now system property, and finding views by their text. row looks only at
 * the direct children of a list and matches text by substring anywhere inside them. text walks the
 * whole tree and needs an exact match on a shown TextView.
 */
package com.meltavio.cook.shopping;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavio.cook.Screens;
import com.meltavio.cook.bluetooth.util.Costants;

import java.util.Calendar;

/** Helpers for the ordering tests: log a seed user in, fix the server's clock, find a list row by its text. */
public class Ordering {

	/** Logs in as a fresh start of the app does (no current device kept from an earlier test). */
	static void login(String phone, String pwd) {
		// Costants.currentDevice is static, so it keeps its value between tests in one JVM unless
		// cleared here.
		Costants.currentDevice = null;
		Screens.login(phone, pwd);
	}

	/** Sets the server's clock to today at this time (cleared by clock(null)). */
	public static void clock(String hhmm) {
		if (hhmm == null) {
			System.clearProperty("cook.now");
			return;
		}
		// Only the hour and minute change: the date stays today, and seconds and milliseconds keep
		// their current values.
		Calendar c = Calendar.getInstance();
		// hhmm must be HH:mm with a two-digit hour. "16:00" gives hour 16 and minute 0, while
		// "9:30" fails in parseInt on "9:".
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
		c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3)));
		// Stored as epoch milliseconds in string form.
		System.setProperty("cook.now", String.valueOf(c.getTimeInMillis()));
	}

	/** The shown child of parent (a list row) that shows this text (in one TextView), or null. */
	static View row(ViewGroup parent, String text) {
		// The first match wins, and has matches by contains, so text that is part of a longer dish
		// name also finds that row.
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (has(parent.getChildAt(i), text)) {
				return parent.getChildAt(i);
			}
		}
		return null;
	}

	/** The shown TextView (or Button) under root with exactly this text, or null. */
	static View text(View root, String text) {
		// isShown is false when the view or any ancestor is hidden, so text inside a closed
		// dropdown is not found.
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The search is depth-first in child order, and the first hit is returned.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = text(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static boolean has(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (has(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
