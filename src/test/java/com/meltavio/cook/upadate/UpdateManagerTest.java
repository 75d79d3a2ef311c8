/*
 * Walks the update path in one test. From a MoreInfoActivity, UpdateManager asks CookServer for
 * the latest version, shows a dialog with the release notes, and on the download button saves the
 * package under UpdateManager.getSavePath(). Each step is awaited through Screens.waitFor, because
 * the version check and the download finish after the calls return.
 */
package com.meltavio.cook.upadate;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.meltavio.cook.R;
import com.meltavio.cook.Screens;
import com.meltavio.cook.activity.mine.MoreInfoActivity;
import com.meltavio.cook.activity.upadate.UpdateManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stubs.server.CookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Check for an update: the server names a newer version, the dialog shows its notes, the package downloads to the update folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateManagerTest {

	@BeforeClass
	public static void startServer() {
		CookServer.start();
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		// An on-screen activity is needed to host the update dialog.
		Activity screen = Robolectric.buildActivity(MoreInfoActivity.class).setup().visible().get();
		new UpdateManager(screen).checkApkVersion();
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// The release notes come from the server's version answer.
		assertTrue(((EditText) dialog.findViewById(R.id.update_edit_version)).getText().toString().contains("优化下单流程"));
		assertEquals("下次再说", ((android.widget.Button) dialog.findViewById(R.id.update_btn_back)).getText().toString());

		// Whatever its id says, update_btn_select_file is the button that starts the download.
		dialog.findViewById(R.id.update_btn_select_file).performClick();
		final File apk = new File(UpdateManager.getSavePath(), "cook_2.1.0.apk");
		// The dialog closes once the download ends, so the file is checked only after that.
		Screens.waitFor(() -> !dialog.isShowing());
		assertTrue(apk.getPath(), apk.isFile());
		// The bytes must equal the served text exactly, so a partly written file fails.
		assertEquals("cook app 2.1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}
}
