/*
 * Checks the More screen, which adds the update downloads in external storage and the app's cache
 * into one size label, clears both behind a confirm dialog, and opens help and a phone call. The
 * test plants known byte counts so the label can be predicted: 2048 + 1024 = 3072 bytes, which is
 * 3.00 K. The second tap on clear-cache has to come after the clearing, because with nothing left
 * it shows a toast instead of the dialog.
 */
package com.meltavio.cook.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.MainActivity;
import com.meltavio.cook.activity.mine.MoreInfoActivity;
import com.meltavio.cook.activity.mine.NewHelpActivity;
import com.meltavio.cook.util.FileConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** More: the cache size and clearing it, help, the hotline and the app's version. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreInfoTest {

	@Test
	public void cacheHelpHotlineAndVersion() throws Exception {
		// a downloaded update in the app's folder: 2048 bytes
		File apks = new File(Environment.getExternalStorageDirectory(), "bsf/包师傅/apk");
		// mkdirs creates the folder path on fresh storage so the update file can be written.
		apks.mkdirs();
		// what earlier tests left there (an update download, head pictures) goes first
		for (File dir : new File[] { apks, new File(FileConstant.FILE_HEAD_PORTRAIT) }) {
			// listFiles returns null when a folder does not exist, as the head-picture folder may
			// not, hence the null check in the loop.
			File[] old = dir.listFiles();
			for (int i = 0; old != null && i < old.length; i++) {
				old[i].delete();
			}
		}
		File apk = new File(apks, "update.apk");
		try (FileOutputStream out = new FileOutputStream(apk)) {
			// Only the length counts towards the size: 2048 zero bytes.
			out.write(new byte[2048]);
		}
		// and 1024 bytes of pictures in the app's cache
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[1024]);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreInfoActivity.class)
				.putExtra("fromWhere", MainActivity.class.getSimpleName());
		MoreInfoActivity more = Robolectric.buildActivity(MoreInfoActivity.class, intent).setup().visible().get();
		List<String> texts = Screens.show(more);
		// The texts are passed as the message so a failure shows what was on screen; 3072 bytes /
		// 1024 shows as "(3.00K)".
		assertTrue(texts.toString(), texts.contains("(3.00K)") && texts.contains("版本号：1.0"));

		more.findViewById(R.id.rl_clear_cache).performClick();
		// The latest dialog is the clear-cache confirmation.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定清除缓存吗？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		// Confirming deletes the files right away, so they are checked without waiting.
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(apk.exists());
		assertFalse(picture.exists());
		// After clearing, the total label reads "0 K".
		assertEquals("0 K", ((TextView) more.findViewById(R.id.tv_total_cache)).getText().toString());
		more.findViewById(R.id.rl_clear_cache).performClick();
		// With nothing left to clear, the tap shows a toast and no dialog.
		assertEquals("暂无缓存！", ShadowToast.getTextOfLatestToast());

		more.findViewById(R.id.rl_help).performClick();
		Intent help = shadowOf(more).getNextStartedActivity();
		assertEquals(NewHelpActivity.class.getName(), help.getComponent().getClassName());
		// The help activity is built from the started intent to check that its title shows.
		texts = Screens.show(Robolectric.buildActivity(NewHelpActivity.class, help).setup().visible().get());
		assertTrue(texts.toString(), texts.contains("使用帮助"));

		more.findViewById(R.id.rl_call).performClick();
		Intent call = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The hotline starts ACTION_CALL with a tel: URI.
		assertEquals("tel:400-000-0000", call.getDataString());
	}
}
