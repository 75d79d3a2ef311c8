/*
 * Registers a fresh account through RigisterActivity: it picks a random phone number, requests a
 * code, reads that code from CookServer, fills in the rest of the form and submits it. The
 * constructor blocks on Screens.waitFor twice. When it returns, the account exists and the intent
 * of the screen that registration started is kept in next, so a test can build that screen.
 */
package com.meltavio.cook.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.login.RigisterActivity;

import org.robolectric.Robolectric;

import java.util.Random;

import stubs.server.CookServer;

/** A new account, registered through the registration screen (which logs it in). */
class NewUser {
	/**
	 * "139" plus eight zero-padded digits gives an 11-digit number; for example, nextInt returning
	 * 42 gives 13900000042. A random number makes repeated runs against the same server unlikely
	 * to reuse an account.
	 */
	final String phone = String.format("139%08d", new Random().nextInt(100000000));
	/** The screen that registration opens (RequestDeviceActivity). */
	final Intent next;

	NewUser() {
		RigisterActivity screen = Robolectric.buildActivity(RigisterActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.input_accout_txt)).setText(phone);
		screen.findViewById(R.id.request_verify_no).performClick();
		// The code is read from the stub server once it has recorded one for this phone number, so
		// no message has to be received.
		Screens.waitFor(() -> CookServer.lastCode(phone) != null);
		((EditText) screen.findViewById(R.id.input_verify_txt)).setText(CookServer.lastCode(phone));
		((EditText) screen.findViewById(R.id.input_nick_name_txt)).setText("新用户");
		((EditText) screen.findViewById(R.id.input_pwd_txt)).setText("123456");
		((EditText) screen.findViewById(R.id.reinput_pwd_txt)).setText("123456");
		screen.findViewById(R.id.register_btn).performClick();
		final Intent[] started = new Intent[1];
		// The array lets the lambda keep the started intent; the wait ends when registration has
		// started the next screen.
		Screens.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
		next = started[0];
	}
}
