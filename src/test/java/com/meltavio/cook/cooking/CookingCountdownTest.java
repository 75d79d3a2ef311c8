/*
 * Runs the cooking record screen and the finish reminder service over the static
 * GlobalVarUtil.cookingInfoLists, which both of them read and change as they count a dish down.
 * The first test seeds one dish with 2 seconds left and opens OneKeyCookActivity so that the
 * reminder is asked to start. It then taps through to CookingInfoActivity and waits for its timer
 * to reach 00:00; the reminder posts a notification and empties the list. Destroying each
 * component must stop its counting, which the test checks by refilling the list and finding it
 * left alone.
 */
package com.meltavio.cook.cooking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.cooking.CookingInfoActivity;
import com.meltavio.cook.activity.cooking.OneKeyCookActivity;
import com.meltavio.cook.bluetooth.mode.CookingInfo;
import com.meltavio.cook.bluetooth.mode.Recipe;
import com.meltavio.cook.bluetooth.service.FinishRemindService;
import com.meltavio.cook.util.GlobalVarUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubs.server.CookServer;

/** The cooking record counts a dish down, and the reminder service tells when it is done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CookingCountdownTest {

	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	@Test
	public void countdownAndFinishReminder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// as a sent recipe leaves it: 2 s to go
		Recipe recipe = new Recipe();
		recipe.name = "红烧排骨";
		CookingInfo info = new CookingInfo();
		info.setDeviceName("厨房微波炉");
		info.setCookRecipe(recipe);
		info.setRemainTime(2);
		// The list is static and earlier tests may leave entries in it.
		GlobalVarUtil.cookingInfoLists.clear();
		GlobalVarUtil.cookingInfoLists.add(info);

		OneKeyCookActivity cook = Robolectric.buildActivity(OneKeyCookActivity.class).setup().get();
		// Robolectric only records the start request; the service is built from that intent so it
		// gets the same extras.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(FinishRemindService.class.getName(), started.getComponent().getClassName());
		ServiceController<FinishRemindService> service = Robolectric.buildService(FinishRemindService.class, started).create();
		FinishRemindService reminder = service.get();

		// The tap records the intent for the record screen, which is then built from it.
		cook.findViewById(R.id.btn_cooking).performClick();
		ActivityController<CookingInfoActivity> screen = Robolectric.buildActivity(CookingInfoActivity.class,
				Screens.delivered(shadowOf(cook).getNextStartedActivity())).setup().visible();
		CookingInfoActivity record = screen.get();
		List<String> texts = Screens.show(record);
		assertTrue(texts.toString(), texts.contains("红烧排骨") && texts.contains("厨房微波炉"));
		// Either value passes, since a tick may come before the texts are read.
		assertTrue(texts.toString(), texts.contains("00:01") || texts.contains("00:02"));
		final TextView remaining = (TextView) record.findViewById(R.id.tv_remind_time);
		Screens.waitFor(() -> remaining.getText().toString().equals("00:00"));
		// closed, the record counts no more: its done dish stays listed
		ListAdapter rows = ((ListView) record.findViewById(R.id.lv_cooking_info)).getAdapter();
		screen.pause().stop().destroy();

		final NotificationManager notifications = (NotificationManager) reminder.getSystemService(Context.NOTIFICATION_SERVICE);
		// The reminder counts down on its own and posts the notification once the dish is done.
		Screens.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		Notification done = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("烹饪完成", done.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("厨房微波炉烹饪红烧排骨完成", done.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(GlobalVarUtil.cookingInfoLists.isEmpty());
		// The destroyed screen's adapter still holds its row even though the shared list is empty.
		assertEquals(1, rows.getCount());

		// stopped, the reminder counts no more either
		service.destroy();
		GlobalVarUtil.cookingInfoLists.add(info);
		// Longer than one tick; a reminder still running would remove the re-added dish, whose
		// countdown already reached zero.
		Thread.sleep(1500);
		assertEquals(1, GlobalVarUtil.cookingInfoLists.size());
	}

	@Test
	public void recordListIsToldOfEachChange() throws Exception {
		CookingInfo info = new CookingInfo();
		info.setDeviceName("厨房微波炉");
		Recipe recipe = new Recipe();
		recipe.name = "红烧排骨";
		info.setCookRecipe(recipe);
		info.setRemainTime(1);
		ArrayList<CookingInfo> infos = new ArrayList<CookingInfo>();
		infos.add(info);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CookingInfoActivity.class).putExtra("cookingInfo", infos);
		ActivityController<CookingInfoActivity> screen = Robolectric.buildActivity(CookingInfoActivity.class, intent).setup().visible();
		ListView rows = (ListView) screen.get().findViewById(R.id.lv_cooking_info);
		Thread.sleep(1500); // the second tick takes the done dish off
		// The ListView's count matches the adapter's only if the adapter told the list about the
		// removal.
		assertEquals(rows.getCount(), rows.getAdapter().getCount());
		screen.pause().stop().destroy();
	}
}
