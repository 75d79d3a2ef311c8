package com.meltavio.cook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: lets the main looper run, then writes a PNG of an activity's window to target/screens and prints the texts it shows. */
public class Screens {
	private static int count;

	public static List<String> show(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		String name = String.format("%02d-%s", ++count, activity.getClass().getSimpleName());
		System.out.println("[screen " + name + "] " + texts);
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs a user in as the login screen does (VolleyManager.requestLogin2) and waits for the saved UserId. */
	public static void login(String account, String pwd) {
		final android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		com.meltavio.cook.business.VolleyManager.getInstance().requestLogin2(new android.os.Handler(Looper.getMainLooper()), account, pwd);
		waitFor(() -> !android.text.TextUtils.isEmpty(com.meltavio.cook.util.MySharedPreferences.getStringValue(app, "UserId")));
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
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
