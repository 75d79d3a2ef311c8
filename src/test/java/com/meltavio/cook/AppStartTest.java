/*
 * Robolectric test of the launch path. The local server starts once per class, and Cooker is
 * installed as a shadow and started before each test. The test checks that the manifest's launcher
 * intent targets WelcomeVideoActivity, taps skip, and builds MainActivity from the intent that
 * skip started. Screens.show saves a picture of each screen on the way.
 */
package com.meltavio.cook;

import android.app.Application;
import android.content.Intent;

import com.ixlerex.weican.R;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.WelcomeVideoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubs.cooker.Cooker;
import stubs.server.CookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher of the manifest leads into MainActivity, with the replacement server and
 * the stand-in cooker running. Writes a PNG of each screen to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Cooker.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	@Before
	public void startCooker() {
		Cooker.start();
	}

	@Test
	public void launcherLeadsToMainActivity() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher intent comes from the manifest, so this fails if the launcher entry names
		// another activity.
		assertEquals(WelcomeVideoActivity.class.getName(), launch.getComponent().getClassName());

		WelcomeVideoActivity welcome = Robolectric.buildActivity(WelcomeVideoActivity.class, launch).setup().get();
		Screens.show(welcome);
		// Robolectric only records started activities, so the intent is read back and the next
		// activity is built from it by hand.
		welcome.findViewById(com.meltavio.cook.R.id.skip_tv).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Skip must both start MainActivity and finish the welcome screen.
		assertTrue(welcome.isFinishing());

		// visible() attaches the window, so isShown and the screenshot see laid-out views.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
		List<String> texts = Screens.show(main);
		assertTrue(main.findViewById(R.id.menuBtn).isShown());
		assertTrue(main.findViewById(R.id.title_text).isShown());
		// At least one shown, non-empty text means the main screen rendered content.
		assertTrue(texts.size() > 0);
	}
}
