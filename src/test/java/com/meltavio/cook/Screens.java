package com.meltavio.cook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: lets the main looper run, then writes a PNG of an activity's window to target/screens and prints the texts it shows. */
public class Screens {
	/**
	 * Shared by all calls in the JVM, so file names run in call order, e.g.
	 * 01-WelcomeVideoActivity, then 02-MainActivity.
	 */
	private static int count;

	public static List<String> show(Activity activity) {
		return show(activity.getWindow(), activity.getClass().getSimpleName());
	}

	/** The same for a dialog (its window). */
	public static List<String> show(android.app.Dialog dialog) {
		return show(dialog.getWindow(), dialog.getClass().getSimpleName());
	}

	private static List<String> show(android.view.Window window, String title) {
		// Idling first lets posted layout passes and callbacks finish before texts are read or the
		// view is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View root = window.getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		// %02d pads to two digits, e.g. the third call gives 03-MainActivity; from 100 on the
		// number simply grows wider.
		String name = String.format("%02d-%s", ++count, title);
		System.out.println("[screen " + name + "] " + texts);
		// A window never laid out has zero width or height, which createBitmap rejects, so only
		// the texts are reported then.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			// A failed write becomes a RuntimeException so the test fails instead of going on
			// without the picture.
			try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return texts;
	}

	/** Lets the main looper run until the condition holds (network replies come from Volley's threads). */
	public static void waitFor(java.util.concurrent.Callable<Boolean> condition) {
		// Deadline 10 000 ms from now; each round idles the looper, delivering what background
		// threads posted, then sleeps 20 ms to give those threads time.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// A last idle runs whatever was posted in the same round the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs a user in as the login screen does (VolleyManager.requestLogin2) and waits for the reply. */
	public static void login(String account, String pwd) {
		// A one-element array lets the anonymous handler store the result that the lambda below
		// reads.
		final int[] what = new int[1];
		// requestLogin2 reports by posting to this main-looper handler, which is why waiting must
		// keep idling the main looper.
		com.meltavio.cook.business.VolleyManager.getInstance().requestLogin2(new android.os.Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				what[0] = msg.what;
			}
		}, account, pwd);
		// what[0] stays 0 until the first message arrives.
		waitFor(() -> what[0] != 0);
		// Any message other than 10043 counts as a failed login, with its code in the error.
		if (what[0] != 10043)
			throw new AssertionError("login failed: " + what[0]);
	}

	/** An intent as the started screen gets it: extras copied through a parcel, as on a device. */
	public static android.content.Intent delivered(android.content.Intent intent) {
		// Writing to and reading from a Parcel gives the screen copies of the extras rather than
		// the test's own objects.
		android.os.Parcel parcel = android.os.Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		android.content.Intent copy = android.content.Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Runs the steps with the network down: the app's hosts are sent to a closed proxy port, so their requests fail at once. */
	public static void offline(Runnable steps) {
		// The previous values are kept so finally can put them back even if the steps throw.
		String hosts = System.getProperty("http.nonProxyHosts"), port = System.getProperty("http.proxyPort");
		// localhost and 127.* stay direct, so calls to the local server still work while other
		// hosts go through proxy port 9.
		System.setProperty("http.nonProxyHosts", "localhost|127.*");
		System.setProperty("http.proxyPort", "9");
		try {
			steps.run();
		} finally {
			System.setProperty("http.nonProxyHosts", hosts);
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Registers a new user on the replacement server: {userId, phone, password}. */
	public static String[] newUser() {
		// 139 followed by the last eight digits of the microsecond clock, e.g. 12345678901234 µs
		// gives 13978901234; %08d pads a short remainder such as 42 to 00000042.
		String phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
		// Requests a verification code for the number, which is then read back with
		// CookServer.lastCode for registration.
		post("user/valitel", "tel", phone);
		JsonObject u = post("user/registered", "account", phone, "pwd", "pw1234", "valicode", stubs.server.CookServer.lastCode(phone));
		// Returns {id from userInfo, phone, password}; the password is always pw1234.
		return new String[] { u.getAsJsonObject("userInfo").get("id").getAsString(), phone, "pw1234" };
	}

	/** Posts a form to the replacement server (test set-up) and returns its JSON answer. */
	public static JsonObject post(String path, String... kv) {
		return JsonParser.parseString(send(path, kv)).getAsJsonObject();
	}

	/** Posts a form to the replacement server (test set-up) and returns its answer's text. */
	public static String send(String path, String... kv) {
		try {
			StringBuilder body = new StringBuilder();
			// kv must hold key, value pairs; an odd length reaches past the end at kv[i + 1].
			for (int i = 0; i < kv.length; i += 2) {
				// Only values are URL-encoded, e.g. ("a", "x y", "b", "1") gives a=x+y&b=1.
				body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8070/bsfapp/" + path).openConnection();
			// Turning on output makes HttpURLConnection send a POST.
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			// Status 400 and above is read from the error stream, so an error body comes back as
			// text instead of an IOException.
			return new String((c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Pulls a list down by 450 px from its top edge and lets go (pull to refresh). */
	public static void pullDown(View list) {
		long t = android.os.SystemClock.uptimeMillis();
		// Presses at y=10 and moves in 50 px steps from 60 to 460, nine moves, then lifts at 460:
		// a 450 px pull. All events share one timestamp.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 460; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 460, 0));
	}

	/**
	 * Robolectric's own TabActivity and TabHost shadows hand out a TabHost outside the layout and keep
	 * the tabs to themselves; with these three in @Config(shadows) a TabActivity runs the real ones.
	 */
	@org.robolectric.annotation.Implements(android.app.TabActivity.class)
	public static class RealTabActivity extends org.robolectric.shadows.ShadowActivityGroup {
	}

	@org.robolectric.annotation.Implements(android.widget.TabHost.class)
	public static class RealTabHost extends org.robolectric.shadows.ShadowViewGroup {
	}

	@org.robolectric.annotation.Implements(android.widget.TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view is skipped with its whole subtree, so the list holds only what is on
		// screen.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out; buttons and edit fields count too, being TextViews. Parents
		// are visited before their children.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
