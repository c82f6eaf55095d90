package org.beltenor.tcl.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.beltenor.base.common.StackProtocolCheck;

import java.io.File;

import org.beltenor.standin.UpdateStandin;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The update check and the APK download against the update stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private final File held = new File(UpdateStandin.DEFAULT_DATA, "TVLink.apk");
	private UpdateStandin standin;
	private String address;

	@Before
	public void start() throws Exception {
		standin = UpdateStandin.start(new File(UpdateStandin.DEFAULT_DATA), 0);
		address = "http://127.0.0.1:" + standin.getPort();
	}

	@After
	public void stop() {
		standin.stop();
	}

	@Test
	public void versionCheckOffersOnlyANewerVersion() {
		StackProtocolCheck check = new StackProtocolCheck(address, "1.0", "TVLink");
		assertTrue(check.isCurrentVersionCheck());
		assertEquals("TVLink.apk", check.fileName);
		assertEquals(held.length(), check.fileSize);
		assertFalse(new StackProtocolCheck(address, "1.1", "TVLink").isCurrentVersionCheck());
	}

	@Test
	public void installDownloadsTheApkAndOpensTheInstaller() throws Exception {
		Intent start = new Intent("org.beltenor.hisense.client.activity.installTCLStack");
		start.putExtra("currentUpdateFileName", "TVLink.apk");
		start.putExtra("projectApk", "TVLink.apk");
		start.putExtra("address", address);
		InstallBaseActivity activity = Robolectric.buildActivity(InstallBaseActivity.class, start).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent install = null;
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(held.length(), new File(install.getData().getPath()).length());
		assertTrue(((TextView) activity.findViewById(R.id.downingText)).getText().toString().endsWith(" 100%"));
	}
}
