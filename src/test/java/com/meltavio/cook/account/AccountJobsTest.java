/*
 * Robolectric tests that drive the account screens end to end against the local server. They cover
 * registration with its input checks and countdown, login with wrong and right passwords, and
 * password recovery by SMS. They also cover the user centre's links and log-out, and editing the
 * profile and head picture. Each test starts logged out, and screens are chained by building each
 * activity from the intent the previous one started. Toasts are read through ShadowToast, waiting
 * for the server's reply where one is involved.
 */
package com.meltavio.cook.account;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlerex.weican.R;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.login.FoundPwdActivity;
import com.meltavio.cook.activity.login.LoginActivity;
import com.meltavio.cook.activity.login.RequestDeviceActivity;
import com.meltavio.cook.activity.login.RigisterActivity;
import com.meltavio.cook.activity.mine.ManageDeviceActivity;
import com.meltavio.cook.activity.mine.MeInfoAcitivity;
import com.meltavio.cook.activity.mine.MoreInfoActivity;
import com.meltavio.cook.activity.mine.MyQiaoBaoActivity;
import com.meltavio.cook.activity.mine.UserCenterActivity;
import com.meltavio.cook.activity.mine.cropImage.CropImageActivity;
import com.meltavio.cook.activity.myorders.MyOrderActivity;
import com.meltavio.cook.bluetooth.util.Costants;
import com.meltavio.cook.util.MySharedPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import stubs.server.CookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs through the screens against the replacement server: register, log in, recover a password, user centre, my info. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
	/**
	 * One server serves the whole class, so accounts created in one test remain for the others;
	 * tests that change data use fresh users.
	 */
	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	@Before
	public void loggedOut() {
		// the app's start: nobody logged in, no current device
		MyApplication.deleteLoginInfo();
	}

	@Test
	public void register() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.login).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		login.findViewById(R.id.rightBtn).performClick();
		RigisterActivity reg = next(login, RigisterActivity.class);
		TextView codeBtn = (TextView) reg.findViewById(R.id.request_verify_no);

		// With the phone field empty the check fails on screen, so toast() can read the message
		// without waiting.
		codeBtn.performClick();
		assertEquals("请输入正确的手机号码", toast());
		// Seven digits is still rejected by the same check.
		type(reg, R.id.input_accout_txt, "1380000");
		codeBtn.performClick();
		assertEquals("请输入正确的手机号码", toast());
		// an already registered number: the message, and the button can be used again
		type(reg, R.id.input_accout_txt, "13800000001");
		codeBtn.performClick();
		assertEquals("该账号已注册", awaitToast());
		assertTrue(codeBtn.isEnabled());

		// A fresh 166 number built from the microsecond clock, like newUser's, so repeated runs do
		// not meet an already registered number.
		String phone = "166" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
		type(reg, R.id.input_accout_txt, phone);
		codeBtn.performClick();
		assertEquals("验证码已发送", awaitToast());
		// The button is disabled during the countdown, which first reads 59s.
		assertFalse(codeBtn.isEnabled());
		assertEquals("59s后可获取", codeBtn.getText().toString());
		Screens.show(reg);
		// Advancing the looper clock by 61 s runs the whole countdown, after which the button is
		// usable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(codeBtn.isEnabled());

		String code = CookServer.lastCode(phone);
		// Types a code sure to be wrong: if the real code is 000000, 111111 is used, otherwise
		// 000000.
		type(reg, R.id.input_verify_txt, code.equals("000000") ? "111111" : "000000");
		type(reg, R.id.input_nick_name_txt, "新用户");
		type(reg, R.id.input_pwd_txt, "abc123");
		// Mismatched passwords are caught on screen, so toast() reads the message at once.
		type(reg, R.id.reinput_pwd_txt, "abc124");
		reg.findViewById(R.id.register_btn).performClick();
		assertEquals("两次输入的密码不一致", toast());
		type(reg, R.id.reinput_pwd_txt, "abc123");
		reg.findViewById(R.id.register_btn).performClick();
		// With matching passwords the wrong code reaches the server, and the screen shows its
		// refusal.
		assertEquals("验证码错误", awaitToast());

		type(reg, R.id.input_verify_txt, code);
		reg.findViewById(R.id.register_btn).performClick();
		// The screen finishes only after the server's reply, so waitFor idles until then.
		Screens.waitFor(() -> reg.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Successful registration also closes the login screen behind it.
		assertTrue(login.isFinishing());
		assertEquals("新用户", MySharedPreferences.getStringValue(main, "UserName"));
		// The stored login result must not contain the plain password.
		assertFalse(MySharedPreferences.getStringValue(main, "LoginResult").contains("abc123"));
		RequestDeviceActivity request = next(reg, RequestDeviceActivity.class);
		Screens.show(request);
		// back and skip open the main screen in a task of its own
		for (int id : new int[] { R.id.return_btn_content, R.id.rightBtn }) {
			request.findViewById(id).performClick();
			Intent home = shadowOf(request).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
			int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
			// Masking with both flags checks that both are set, whatever other flags the intent
			// carries.
			assertEquals(flags, home.getFlags() & flags);
		}
	}

	@Test
	public void logIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.login).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		// 13800000002 with 111111 is a wrong password; the screen must stay open.
		type(login, R.id.userName, "13800000002");
		type(login, R.id.pwd, "111111");
		login.findViewById(R.id.login_btn2).performClick();
		assertEquals("账号或密码错误", awaitToast());
		assertFalse(login.isFinishing());

		// the user without a device: one success message, one MainActivity
		type(login, R.id.pwd, "654321");
		login.findViewById(R.id.login_btn2).performClick();
		Screens.waitFor(() -> login.isFinishing());
		MainActivity after = next(login, MainActivity.class);
		// No further activity was started, so only one MainActivity is launched.
		assertNull(shadowOf(login).getNextStartedActivity());
		// The server's id for this account is u1002.
		assertEquals("u1002", MySharedPreferences.getStringValue(after, "UserId"));
		// no preferences file keeps the password
		assertNull(after.getSharedPreferences("My_USER_ID", 0).getString("password", null));
		assertFalse(MySharedPreferences.getStringValue(after, "LoginResult").contains("654321"));
		// The open menu must show the logged-in state: the login button hidden and the user's name
		// among the texts.
		after.findViewById(R.id.menuBtn).performClick();
		List<String> texts = Screens.show(after);
		assertFalse(after.findViewById(R.id.login).isShown());
		assertTrue(texts.contains("李四"));
	}

	@Test
	public void recoverPassword() {
		// A freshly registered user, so changing its password cannot affect other tests.
		String[] user = Screens.newUser();
		String phone = user[1];
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
		login.findViewById(R.id.forget_pwd_txt).performClick();
		FoundPwdActivity found = next(login, FoundPwdActivity.class);
		TextView btn = (TextView) found.findViewById(R.id.found_pwd_btn);
		// Empty phone field: the check fails on screen.
		btn.performClick();
		assertEquals("请输入正确的手机号码", toast());

		type(found, R.id.input_user_name, phone);
		btn.performClick();
		assertEquals("新密码已发送至您的手机", awaitToast());
		// The button is disabled after a successful request.
		assertFalse(btn.isEnabled());
		Screens.show(found);
		String sms = CookServer.lastSms(phone);
		// The new password is the digits of the SMS text, every non-digit removed, e.g. a message
		// ending in 482913 gives 482913.
		String pwd = sms.replaceAll("\\D", "");
		// Logging in straight against the server proves the new password works and the old one no
		// longer does; success replies contain "code":0.
		assertTrue(Screens.send("user/login", "account", phone, "pwd", pwd).contains("\"code\":0"));
		assertFalse(Screens.send("user/login", "account", phone, "pwd", user[2]).contains("\"code\":0"));
	}

	@Test
	public void userCentreAndLogOut() {
		// Logs in through VolleyManager directly, so MainActivity starts already logged in.
		Screens.login("13800000001", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.menuBtn).performClick();
		// the user's device is kept and named in the title
		assertTrue(Screens.show(main).contains("厨房微波炉"));
		main.findViewById(R.id.head_img).performClick();
		UserCenterActivity centre = next(main, UserCenterActivity.class);
		assertTrue(Screens.show(centre).contains("测试用户"));

		// Parallel arrays: clicking links[i] must start screens[i].
		int[] links = { R.id.rela_my_dingdan, R.id.my_qianbao_information, R.id.my_device_management, R.id.user_info,
				R.id.more_info };
		Class<?>[] screens = { MyOrderActivity.class, MyQiaoBaoActivity.class, ManageDeviceActivity.class,
				MeInfoAcitivity.class, MoreInfoActivity.class };
		for (int i = 0; i < links.length; i++) {
			centre.findViewById(links[i]).performClick();
			// getNextStartedActivity takes each intent off the queue, so each round sees only its
			// own click.
			assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}

		// Log-out must finish the centre, empty UserId, clear the current device and start
		// MainActivity, which shows the login button again.
		centre.findViewById(R.id.rl_login_out).performClick();
		assertTrue(centre.isFinishing());
		assertEquals("", MySharedPreferences.getStringValue(centre, "UserId"));
		assertNull(Costants.currentDevice);
		MainActivity out = next(centre, MainActivity.class);
		assertTrue(out.findViewById(R.id.login).isShown());
	}

	@Test
	public void myInfo() throws Exception {
		String[] user = Screens.newUser();
		String phone = user[1];
		Screens.login(phone, user[2]);
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().visible().get();
		centre.findViewById(R.id.user_info).performClick();
		MeInfoAcitivity me = next(centre, MeInfoAcitivity.class);
		EditText nick = (EditText) me.findViewById(R.id.input_nick_name_txt);
		// The profile arrives from the server; the test waits for the nickname to start with 用户,
		// the sign the reply has been shown.
		Screens.waitFor(() -> nick.getText().toString().startsWith("用户"));
		Screens.show(me);

		type(me, R.id.input_nick_name_txt, "改名");
		// Only one password field is filled, so the mismatch check fires before saving.
		type(me, R.id.pwd, "pwd222");
		me.findViewById(R.id.rightBtn).performClick();
		assertEquals("两次输入的密码不一致", toast());
		type(me, R.id.reinput_pwd_txt, "pwd222");
		me.findViewById(R.id.rightBtn).performClick();
		assertEquals("资料保存成功", awaitToast());
		assertEquals("改名", MySharedPreferences.getStringValue(me, "UserName"));
		// Logging in with the new password and finding the new name proves both changes reached
		// the server.
		assertTrue(Screens.send("user/login", "account", phone, "pwd", "pwd222").contains("\"name\":\"改名\""));

		// the head picture from the camera (the phone has its SD card)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaScanner under the media authority, which the camera path needs.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		me.findViewById(R.id.user_center_head_img).performClick();
		Intent camera = clickInPopup(me, R.id.photographBtn);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes a 300x200 PNG to the file the app asked the camera to fill, doing the
		// camera's part.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writePicture(shot, 300, 200);
		// RESULT_OK with no data is what a camera returns after writing to EXTRA_OUTPUT; the app
		// must then start cropping that file.
		shadowOf(me).receiveResult(camera, Activity.RESULT_OK, null);
		Intent cropIntent = shadowOf(me).getNextStartedActivity();
		assertEquals(shot.getPath(), cropIntent.getStringExtra("path"));

		// and from the gallery: cropped and uploaded
		me.findViewById(R.id.user_center_head_img).performClick();
		Intent gallery = clickInPopup(me, R.id.localPhotosBtn);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picked = new File(me.getCacheDir(), "picked.png");
		writePicture(picked, 120, 160);
		// The gallery result carries the picked file as data; the crop intent must carry its path.
		shadowOf(me).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		cropIntent = shadowOf(me).getNextStartedActivity();
		assertEquals(picked.getPath(), cropIntent.getStringExtra("path"));
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().visible().get();
		Screens.show(crop);
		// Saving uploads the cropped picture; the crop screen finishes once the server answers.
		crop.findViewById(R.id.gl_modify_avatar_save).performClick();
		Screens.waitFor(() -> crop.isFinishing());
		String url = MySharedPreferences.getStringValue(me, "HeaderImageUrl");
		// The stored URL must contain /img/head/, and the server's user record must hold that same
		// URL.
		assertTrue(url, url.contains("/img/head/"));
		assertTrue(Screens.send("user/loaduser", "userId", MySharedPreferences.getStringValue(me, "UserId")).contains(url));

		// back to the user centre, which shows the new name
		me.findViewById(R.id.return_btn).performClick();
		UserCenterActivity back = next(me, UserCenterActivity.class);
		assertTrue(Screens.show(back).contains("改名"));
	}

	// ---- helpers ----

	/** The phone's media provider, as far as Intent needs it to hand a file:// camera output to the camera under API 35. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Returns a Bundle with a file Uri for the path passed as arg, under EXTRA_STREAM; the
			// method name is not checked.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The remaining provider methods do nothing; only call is used.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Takes the next intent started from the given activity, checks its target class and builds
	 * that activity from the same intent. If nothing was started, the intent is null and
	 * getComponent throws.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	/**
	 * Sets the text directly without key events; text watchers still see the change.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Runs pending main-looper work, reads the latest toast, then clears it so the next read
	 * cannot return the same one; null if none was shown.
	 */
	private static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		String t = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return t;
	}

	/** The next toast, after the server's reply. */
	private static String awaitToast() {
		// Clearing first keeps an earlier toast from being taken for the reply's.
		ShadowToast.reset();
		Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return toast();
	}

	/**
	 * Idles so the popup opened by the previous click exists, clicks a button in the latest popup
	 * window and returns the intent that click started.
	 */
	private static Intent clickInPopup(MeInfoAcitivity me, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.PopupWindow popup = shadowOf(me.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
		return shadowOf(me).getNextStartedActivity();
	}

	/**
	 * Writes a w by h PNG of one solid colour, enough for the app to decode and crop.
	 */
	private static void writePicture(File f, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 120, 40));
		try (OutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
