/*
 * Drives the client app from its launch through ClientHost, against an update server on port 8090,
 * covering adding friends, the update offer and download, and the base APK download. Each test
 * gets an UpdateStandin serving the default data folder and a new MainActivity. stop lets pending
 * work run, tears the activity down and stops the server, so the port is free for the next test.
 * Activities the app starts are rebuilt by hand from the intents the shadows recorded, and dialogs
 * are read through ShadowAlertDialog.
 */
package org.beltenor.tcl.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ServiceHost;
import com.beltenor.base.wan.AssetsEntityManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

import org.beltenor.standin.UpdateStandin;
import org.beltenor.tcl.client.ClientHost;
import org.beltenor.tcl.client.IgrsBaseProxyManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** From the app's start: adding a friend, the update offer and download, the base APK download. */
@RunWith(RobolectricTestRunner.class)
public class FriendsAndUpdateTest {

	private UpdateStandin update;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		// Started before the app, so the update check made at launch finds a server.
		update = UpdateStandin.start(new File(UpdateStandin.DEFAULT_DATA), 8090);
		controller = ClientHost.startMain(new File("stubs/data/media"));
		main = controller.get();
	}

	/** The app closes, which unbinds it, so that the next start binds anew. */
	@After
	public void stop() throws Exception {
		// What the service still has posted for this app runs before the app closes.
		ClientHost.run(500);
		// Pause, stop and destroy run in lifecycle order.
		controller.pause().stop().destroy();
		// Frees port 8090. A test that stops the server early starts a new one and assigns it to
		// update, so there is still a server to stop here.
		update.stop();
	}

	@Test
	public void friendAddedToAGroupJoinsTheRosterAndARefusedAddShowsTheFailure() throws Exception {
		IProviderExporterService service = IgrsBaseProxyManager.getInstance().getConnectService();
		// The proxy's service must be connected before groups are created or friends added.
		assertTrue(ServiceHost.await(() -> service.isConnected(), 20));
		// A group of the account's roster; the seed's roster has none.
		AssetsEntityManager.getInstance().createGroup("Friends");

		AddFriendActivly add = openAddFriend();
		// The add form shows the group that was just created.
		assertEquals("Friends", ((TextView) add.findViewById(R.id.groupid)).getText().toString());
		((EditText) add.findViewById(R.id.friend_input)).setText("bobby");
		((EditText) add.findViewById(R.id.nickName_input)).setText("Bob");
		add.findViewById(R.id.bntAddFriendsConfirm).performClick();
		// Confirm finishes the form. Robolectric does not deliver the result on its own, so the
		// next line hands it to main.
		assertTrue(add.isFinishing());
		shadowOf(main).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertTrue(ServiceHost.await(() -> AssetsEntityManager.getInstance().getGroup("Friends")
				.getEntry("u.mjxweytz@standin.local") != null, 10));

		// Disconnected from the settings screen, the service refuses the next add.
		shadowOf(main).clickMenuItem(R.id.server_config);
		// The settings screen belongs to the base package; it is built from the intent that main
		// recorded for the menu item.
		Activity settings = Robolectric.buildActivity(com.beltenor.base.acitvities.MainActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((ListView) settings.findViewById(com.beltenor.base.R.id.internet_list)).performItemClick(null, 3, 3);
		add = openAddFriend();
		((EditText) add.findViewById(R.id.friend_input)).setText("bobby");
		add.findViewById(R.id.bntAddFriendsConfirm).performClick();
		// The same add that worked before must now fail, and the failure is read from the newest
		// alert dialog.
		assertEquals(main.getString(R.string.actorActionFailure),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void newerVersionIsOfferedAtStartDownloadedAndHandedToTheInstaller() throws Exception {
		String offered = main.getString(R.string.update_info);
		// The offer dialog appears asynchronously after the update check, so the test polls for a
		// dialog with the update_info text.
		assertTrue(ServiceHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& offered.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 20));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the looper lets the click's startActivity be recorded before
		// getNextStartedActivity reads it.
		shadowOf(Looper.getMainLooper()).idle();
		InstallBaseActivity install = Robolectric.buildActivity(InstallBaseActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Confirms the dialog that the install screen shows once it is set up.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The installer must receive a file as long as the server's TVLink.apk, with progress at
		// 100%.
		assertInstallerGets(install, new File(UpdateStandin.DEFAULT_DATA, "TVLink.apk"));
	}

	@Test
	public void withoutTheBaseServiceTheAppDownloadsItsApkForTheInstaller() throws Exception {
		// The app started again after the base service stopped.
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.<ActivityManager.RunningServiceInfo> emptyList());
		// A new MainActivity, built after the running list was emptied, starts DIGRSAPKActivity
		// instead of its usual screen.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent started = shadowOf(again).getNextStartedActivity();
		assertEquals(DIGRSAPKActivity.class.getName(), started.getComponent().getClassName());
		DIGRSAPKActivity download = Robolectric.buildActivity(DIGRSAPKActivity.class, started).setup().get();
		Intent install = assertInstallerGets(download, new File(UpdateStandin.DEFAULT_DATA, "igrs/IGRS.apk"));
		// Kept in the app's own folder, where no other app can swap it.
		assertTrue(install.getData().getPath().startsWith(download.getFilesDir().getPath() + "/"));
	}

	@Test
	public void baseApkOfNoStatedLengthIsInstalledAndAnEmptyOrMissingOneShowsTheFailure() throws Exception {
		File held = new File(UpdateStandin.DEFAULT_DATA, "igrs/IGRS.apk");
		byte[] apk = Files.readAllBytes(held.toPath());
		// The regular server is stopped so that the chunked server can bind port 8090.
		update.stop();
		// An update server that sends the APK chunked, with no length.
		HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8090), 0);
		chunked.createContext("/", ex -> {
			// A response length of 0 makes HttpServer send the body chunked with no
			// Content-Length, so the app has to read until the stream ends.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(apk);
			ex.close();
		});
		chunked.start();
		try {
			// awaitInstaller is used instead of assertInstallerGets: with no stated length, no
			// progress of 100% is required.
			awaitInstaller(Robolectric.buildActivity(DIGRSAPKActivity.class).setup().get(), held);
		} finally {
			// Stopped before the next server binds the same port.
			chunked.stop(0);
		}
		File data = Files.createTempDirectory("update").toFile();
		// First a zero-byte APK at the path the app downloads, then no file at all; each must end
		// in the downfail dialog.
		File empty = new File(data, "igrs/IGRS.apk");
		empty.getParentFile().mkdirs();
		empty.createNewFile();
		update = UpdateStandin.start(data, 8090);
		assertBaseDownloadFails();
		empty.delete();
		assertBaseDownloadFails();
	}

	private AddFriendActivly openAddFriend() throws Exception {
		shadowOf(main).clickMenuItem(R.id.item_add_friend);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The add form is started for a result with request code 10.
		assertEquals(10, started.requestCode);
		AddFriendActivly add = Robolectric.buildActivity(AddFriendActivly.class, started.intent).setup().get();
		// Runs what setup posted, so the form's fields are filled before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return add;
	}

	/** Waits for the package installer's intent and checks the file it is given and the progress. */
	private static Intent assertInstallerGets(Activity activity, File held) throws Exception {
		Intent install = awaitInstaller(activity, held);
		// The progress text ends in " 100%" only once the whole file has arrived.
		assertTrue(((TextView) activity.findViewById(R.id.downingText)).getText().toString().endsWith(" 100%"));
		return install;
	}

	/** Waits for the package installer's intent and checks the file it is given. */
	private static Intent awaitInstaller(Activity activity, File held) throws Exception {
		Intent install = null;
		// Polls at most 100 times at 100 ms, about 10 s in all. Each pass runs the main looper so
		// the download's posted completion can start the installer.
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			install = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Only lengths are compared: the file handed over must be as long as the served one.
		assertEquals(held.length(), new File(install.getData().getPath()).length());
		return install;
	}

	/** Opens the base APK download and waits for its failure dialog. */
	private static void assertBaseDownloadFails() throws Exception {
		// The current dialog is remembered, so a downfail dialog left by an earlier call does not
		// satisfy the wait.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Building the activity starts the download, and the same activity supplies the expected
		// failure text.
		String fail = Robolectric.buildActivity(DIGRSAPKActivity.class).setup().get().getString(R.string.downfail);
		assertTrue(ServiceHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& fail.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10));
	}
}
