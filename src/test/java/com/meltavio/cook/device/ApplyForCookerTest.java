/*
 * A newly registered user opens the application form from RequestDeviceActivity, fills it in and
 * submits it, which leads to the application history. Along the way the test checks the
 * phone-number check, the chained province, city and town pickers, the loading dialog, and how the
 * history adapter rebinds a reused row. The pickers are popups whose lists fill in asynchronously,
 * so pick waits for entries before it taps one. All waiting for server answers goes through
 * Screens.waitFor.
 */
package com.meltavio.cook.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.login.RequestDeviceActivity;
import com.meltavio.cook.activity.mine.ApplicationEquipment;
import com.meltavio.cook.activity.mine.ApplicationHisActivity;
import com.meltavio.cook.adapter.ApplicationHisAdapter;
import com.meltavio.cook.mode.ApplyDevice;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import stubs.server.CookServer;

/** A new user without a cooker applies for one and sees the application in the history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyForCookerTest {

	@BeforeClass
	public static void startServer() {
		// Registration, submitting the form and loading the history all send their requests to
		// this server.
		CookServer.start();
	}

	@Test
	public void applyAndSeeTheApplication() {
		NewUser user = new NewUser();
		RequestDeviceActivity request = Robolectric.buildActivity(RequestDeviceActivity.class, user.next).setup().get();
		// request_device starts the application form, which is built from that started intent.
		request.findViewById(R.id.request_device).performClick();
		ApplicationEquipment form = Robolectric.buildActivity(ApplicationEquipment.class,
				shadowOf(request).getNextStartedActivity()).setup().visible().get();

		text(form, R.id.contacts_name_hint, "张三");
		text(form, R.id.contacts_company_hint, "微餐小区");
		text(form, R.id.contacts_address2, "建国路88号");
		form.findViewById(R.id.application_equipment).performClick();
		// The toast is read right after the click, so it must come from the missing phone number
		// and not from a server answer.
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast()); // no phone number yet
		text(form, R.id.contacts_phone_hint, user.phone);

		// a touch while no field has focus only goes to the screen
		assertFalse(form.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		// another province drops the city and town picked before it
		pick(form, R.id.contacts_provice1, "上海市");
		pick(form, R.id.contacts_city1, "上海市");
		pick(form, R.id.contacts_town1, "黄浦区");
		// The rows ending in 1 open the pickers. contacts_city and contacts_town hold the chosen
		// text, and these are what the two assertions read.
		pick(form, R.id.contacts_provice1, "北京市");
		assertEquals("", ((TextView) form.findViewById(R.id.contacts_city)).getText().toString());
		assertEquals("", ((TextView) form.findViewById(R.id.contacts_town)).getText().toString());
		pick(form, R.id.contacts_city1, "北京市");
		pick(form, R.id.contacts_town1, "朝阳区");
		Screens.show(form);
		form.findViewById(R.id.application_equipment).performClick();
		// Leaving the dialog does not stop the submit: the history screen is still started
		// afterwards.
		ShadowDialog.getLatestDialog().onBackPressed(); // the loading dialog, left with the back key

		// A one-element array lets the lambda store the intent, because a captured local must be
		// effectively final.
		final Intent[] next = new Intent[1];
		Screens.waitFor(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null);
		assertEquals(ApplicationHisActivity.class.getName(), next[0].getComponent().getClassName());
		ApplicationHisActivity history = Robolectric.buildActivity(ApplicationHisActivity.class, next[0]).setup().visible().get();
		final ListView rows = (ListView) history.findViewById(R.id.shenqing_jilu);
		// The history comes from the server, so the count reaches 1 only after the response has
		// been bound.
		Screens.waitFor(() -> rows.getCount() == 1);
		List<String> texts = Screens.show(history);
		// The row joins province, city, town and street with no separator between them.
		assertTrue(texts.toString(), texts.toString().contains("北京市北京市朝阳区建国路88号"));
		// the next submit shows its loading dialog again
		form.findViewById(R.id.application_equipment).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog stays up until the second request has been answered.
		Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// a record without phone, address or date, bound to that row, shows none of the first one's
		((ApplicationHisAdapter) rows.getAdapter()).update(Collections.singletonList(new ApplyDevice()));
		texts = Screens.show(history);
		assertFalse(texts.toString(), texts.toString().contains("建国路88号") || texts.contains(user.phone));
	}

	private static void text(ApplicationEquipment form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/** Opens the picker below the row and taps the entry. */
	private static void pick(ApplicationEquipment form, int row, String entry) {
		form.findViewById(row).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_up);
		Screens.waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
		// Only children already laid out are searched, so an entry scrolled out of view counts as
		// not offered.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (entry.equals(((TextView) list.getChildAt(i).findViewById(R.id.item_textview)).getText().toString())) {
				// The position and the id are both the child index, which matches the adapter
				// position while the list is scrolled to the top.
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError(entry + " not offered");
	}
}
