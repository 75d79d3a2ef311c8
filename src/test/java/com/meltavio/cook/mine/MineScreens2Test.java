/*
 * Drives the user-center screens under Robolectric against a local CookServer that is started once
 * for the class, and checks each screen against what the server stores. Each test makes a fresh
 * user with Orders.newUser, so orders and settings from other tests never reach it. It then builds
 * the activity, waits on the asynchronous loads with Screens.waitFor, and reads the outcome from
 * views, started intents, toasts or direct posts to the server. The tests cover message paging and
 * Parcel round-trips, reminder toggles saved on leaving, a one-time gift-pack claim, and name and
 * password changes including rejected input.
 */
package com.meltavio.cook.mine;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.mine.LibaoActivity;
import com.meltavio.cook.activity.mine.ModifyMineInfoActivity;
import com.meltavio.cook.activity.mine.MyMessageActivity;
import com.meltavio.cook.mode.MessageMode;
import com.meltavio.cook.activity.mine.OrderRemindActivity;
import com.meltavio.cook.activity.mine.UserCenterActivity;
import com.meltavio.cook.activity.myorders.LotteryActivity;
import com.meltavio.cook.activity.myorders.MyOrderDetailActivity2;
import com.meltavio.cook.myorders.Orders;
import com.meltavio.cook.util.MySharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.CookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My messages, order reminders, gift packs, and changing my name or password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineScreens2Test {

	/**
	 * Every test posts to the server, directly or through an activity, so it has to be running
	 * before the first activity loads.
	 */
	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	/**
	 * String.valueOf turns a missing toast into the text "null", so equals checks inside waitFor
	 * lambdas compare safely instead of throwing.
	 */
	static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messagesArePagedAndAnOrderMessageOpensTheOrder() {
		String userId = Orders.newUser();
		// The returned order is the last one filled; its number must appear in a message text and
		// its id must come back in the detail intent further down.
		JSONObject last = Orders.fill(userId, 10);
		final MyMessageActivity messages = Robolectric.buildActivity(MyMessageActivity.class,
				new Intent().putExtra("fromWhere", "UserCenterActivity")).setup().visible().get();
		// The messages arrive asynchronously, so nothing is read until the first page holds all
		// ten entries.
		Screens.waitFor(() -> messages.allMsgList.size() == 10);
		// handed on in a Parcel, a message keeps its date and its JSON
		Parcel parcel = Parcel.obtain();
		messages.allMsgList.get(0).writeToParcel(parcel, 0);
		// The write left the position at the end; without rewinding to 0, createFromParcel would
		// read past the data.
		parcel.setDataPosition(0);
		MessageMode copy = MessageMode.CREATOR.createFromParcel(parcel);
		assertEquals(messages.allMsgList.get(0).getSendDate(), copy.getSendDate());
		assertEquals(messages.allMsgList.get(0).getJsonContent(), copy.getJsonContent());
		// Screens.show returns the texts on screen, which lets the message for the last order be
		// found by its full wording.
		List<String> texts = Screens.show(messages);
		assertTrue(texts.contains("您的订单" + last.optString("orderNo") + "已提交"));

		((View) messages.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		Screens.waitFor(() -> messages.allMsgList.size() == 12);
		// Index 11 is the last entry after paging, which is the welcome message.
		assertEquals("欢迎加入", messages.allMsgList.get(11).getName());

		ListView list = (ListView) messages.findViewById(R.id.xListView_mymessage);
		// The item at child and position 1 must be the last order's message, since the started
		// intent has to carry that order's id.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(messages).getNextStartedActivity();
		assertEquals(MyOrderDetailActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals(last.optString("orderId"), detail.getStringExtra("orderId"));

		// btn_first acts as back; the screen must be finishing right after the tap.
		messages.findViewById(R.id.btn_first).performClick();
		assertTrue(messages.isFinishing());
	}

	@Test
	public void remindersLoadAndTheChangeIsSavedOnLeaving() throws Exception {
		String userId = Orders.newUser();
		// closed before its list arrives: the settings on the server stay as they were
		OrderRemindActivity early = Robolectric.buildActivity(OrderRemindActivity.class).create().start().resume().get();
		early.findViewById(R.id.btn_first).performClick();
		final TextView earlyInfo = (TextView) early.findViewById(R.id.second_remind_information_textview);
		// The info text filling in shows that the list arrived after the screen was already
		// closed.
		Screens.waitFor(() -> earlyInfo.getText().length() > 0);
		// The pause gives any save that the early close might send time to reach the server before
		// its state is read.
		Thread.sleep(500);
		// The first reminder of a new user is still open (isopen 1), so closing early changed
		// nothing.
		assertEquals(1, Orders.post("userinfo/remind", "userId", userId).getJSONArray("list").getJSONObject(0).getInt("isopen"));

		OrderRemindActivity remind = Robolectric.buildActivity(OrderRemindActivity.class).setup().visible().get();
		final CheckBox lunch = (CheckBox) remind.findViewById(R.id.toggle_btn_second_order_remind);
		final TextView info = (TextView) remind.findViewById(R.id.second_remind_information_textview);
		// Nothing is checked until the loaded list has filled the info text.
		Screens.waitFor(() -> info.getText().length() > 0);
		Screens.show(remind);
		// A new user starts with the first reminder on and the second (lunch) off.
		assertTrue(((CheckBox) remind.findViewById(R.id.toggle_btn_first_order_remind)).isChecked());
		assertFalse(lunch.isChecked());

		lunch.performClick();
		// Leaving the screen is what sends the change, so the server is polled afterwards rather
		// than checked at once.
		remind.findViewById(R.id.btn_first).performClick();
		Screens.waitFor(() -> Orders.post("userinfo/remind", "userId", userId).getJSONArray("list").getJSONObject(1)
				.getInt("isopen") == 1);
		// Only the toggled second entry may change: the first stays on and the third stays off.
		JSONArray saved = Orders.post("userinfo/remind", "userId", userId).getJSONArray("list");
		assertEquals(1, saved.getJSONObject(0).getInt("isopen"));
		assertEquals(0, saved.getJSONObject(2).getInt("isopen"));
	}

	@Test
	public void giftPackIsClaimedOnceAndAnOrderDrawOpensTheLottery() {
		String userId = Orders.newUser();
		// Paying one order gives the gift-pack list a second row whose button starts an order
		// draw.
		Orders.paid(Orders.place(userId, 0, null, null));
		LibaoActivity libao = Robolectric.buildActivity(LibaoActivity.class).setup().visible().get();
		final ListView list = (ListView) libao.findViewById(R.id.libao_listview);
		// The rows appear only after the asynchronous load, when the list has two children.
		Screens.waitFor(() -> list.getChildCount() == 2);
		List<String> texts = Screens.show(libao);
		assertTrue(texts.contains("新用户礼包"));

		// The first row is the new-user pack, and its button starts out unclaimed.
		final Button claim = (Button) list.getChildAt(0).findViewById(R.id.btn_submit);
		assertEquals("立即领取", claim.getText().toString());
		claim.performClick();
		Screens.waitFor(() -> "领取成功".equals(toast()));
		// Idling the main looper lets the list redraw after the success toast; the row is looked
		// up again because its view may have been rebuilt.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("已领取", ((Button) list.getChildAt(0).findViewById(R.id.btn_submit)).getText().toString());
		assertFalse(list.getChildAt(0).findViewById(R.id.btn_submit).isEnabled());
		// Claiming the pack added two coupons for the user on the server.
		assertEquals(2, Orders.post("user/couponslist", "userId", userId).optJSONArray("couponslist").length());

		((Button) list.getChildAt(1).findViewById(R.id.btn_submit)).performClick();
		// The lottery intent is started asynchronously: peek waits without consuming it, so the
		// following get can still read it.
		Screens.waitFor(() -> shadowOf(libao).peekNextStartedActivity() != null);
		assertEquals(LotteryActivity.class.getName(), shadowOf(libao).getNextStartedActivity().getComponent().getClassName());
		// The draw added a third coupon on top of the pack's two.
		assertEquals(3, Orders.post("user/couponslist", "userId", userId).optJSONArray("couponslist").length());
	}

	@Test
	public void nameAndPasswordAreChanged() {
		String userId = Orders.newUser();
		// MODIFY_NAME with fromWhere "UserCenter" sets up name editing that returns to the user
		// center.
		ModifyMineInfoActivity name = Robolectric.buildActivity(ModifyMineInfoActivity.class,
				new Intent().putExtra("type", "MODIFY_NAME").putExtra("fromWhere", "UserCenter")).setup().visible().get();
		Screens.show(name);
		EditText edit = (EditText) name.findViewById(R.id.modify_name_edit);
		// A one-character name is rejected locally with the modify_username_spe toast, so the
		// check needs no wait.
		edit.setText("李");
		name.findViewById(R.id.title_submit_tv).performClick();
		assertEquals(name.getString(R.string.modify_username_spe), toast());
		edit.setText("小厨神");
		name.findViewById(R.id.title_submit_tv).performClick();
		// An accepted name finishes the screen only after the server replies.
		Screens.waitFor(() -> name.isFinishing());
		// The new name is also kept in shared preferences under "UserName".
		assertEquals("小厨神", MySharedPreferences.getStringValue(name, "UserName"));
		// Because of the fromWhere extra, finishing starts UserCenterActivity.
		assertEquals(UserCenterActivity.class.getName(), shadowOf(name).getNextStartedActivity().getComponent().getClassName());

		ModifyMineInfoActivity pwd = Robolectric.buildActivity(ModifyMineInfoActivity.class,
				new Intent().putExtra("type", "MODIFY_PWD")).setup().visible().get();
		((EditText) pwd.findViewById(R.id.user_old_pwd_edit)).setText("wrong1");
		((EditText) pwd.findViewById(R.id.user_new_pwd_edit)).setText("newpw99");
		((EditText) pwd.findViewById(R.id.user_confirm_pwd_edit)).setText("newpw99");
		// The server rejects the wrong old password; the toast shows its message and the screen
		// stays open.
		pwd.findViewById(R.id.title_submit_tv).performClick();
		Screens.waitFor(() -> "原密码错误".equals(toast()));
		assertFalse(pwd.isFinishing());
		((EditText) pwd.findViewById(R.id.user_old_pwd_edit)).setText("pw1234");
		pwd.findViewById(R.id.title_submit_tv).performClick();
		Screens.waitFor(() -> pwd.isFinishing());
		// The account is looked up so the new password can be tried through a real login.
		String account = Orders.post("user/loaduser", "userId", userId).optJSONObject("userInfo").optString("account");
		// Login with the new password returns code 0, and the name set earlier is stored on the
		// server too.
		assertEquals(0, Orders.post("user/login", "account", account, "pwd", "newpw99").optInt("code"));
		assertEquals("小厨神", Orders.post("user/login", "account", account, "pwd", "newpw99").optJSONObject("userInfo").optString("name"));

		// opened without a type: its submit button is tapped
		ModifyMineInfoActivity none = Robolectric.buildActivity(ModifyMineInfoActivity.class).setup().visible().get();
		// Without a type extra, submitting ends in the network-failure toast and the screen stays
		// open.
		none.findViewById(R.id.title_submit_tv).performClick();
		Screens.waitFor(() -> "网络不给力，请重试".equals(toast()));
		assertFalse(none.isFinishing());
	}
}
