/*
 * Brings up, inside Robolectric, the surroundings the client app expects on a device. The base
 * service is bound through ServiceHost, the shadow ActivityManager lists it as running, and the
 * shadow package manager holds the external activities the app launches. startMain is startBase
 * followed by launchMain; a test that must change the base first, such as tapping its settings,
 * calls the two separately. run drives the main looper in real time, so that work posted by
 * background threads is delivered.
 */
package org.beltenor.tcl.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ServiceHost;

import java.io.File;
import java.util.Collections;

import org.beltenor.tcl.client.activity.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of starting the app: the base service against the stand-ins, the other apps
 * the app opens (players, scanner) as present, then the launcher, MainActivity.
 */
public final class ClientHost {

	/** The players, scanner and other apps that the code opens, by component and action. */
	private static final String[][] OTHER_APPS = {
			{ "com.hisense.CustomGallery", "com.hisense.CustomGallery.CustomGalleryActivity", Intent.ACTION_MAIN },
			{ "com.android.hisense.music", "com.android.hisense.music.MediaPlaybackActivity", Intent.ACTION_MAIN },
			{ "com.farcore.videoplayer", "com.farcore.videoplayer.playermenu", Intent.ACTION_MAIN },
			{ "com.letv.player", "com.letv.player.PlayActivity", "android.intent.action.letv.play.MAIN" },
			{ "com.qiyi.player", "com.qiyi.player.PlayActivity", "android.intent.action.qypad.player" },
			{ "com.hisense.zxing", "com.hisense.zxing.CaptureActivity", "com.hisense.zxing.client.android.SCAN" } };

	/**
	 * Static helpers only; nothing creates an instance.
	 */
	private ClientHost() {
	}

	/** Starts MainActivity over the media folder and runs the main looper until it is connected. */
	public static ActivityController<MainActivity> startMain(File media) throws Exception {
		startBase(media);
		return launchMain();
	}

	/** The base service over the media folder and the other apps, as on a device where they run. */
	public static void startBase(File media) throws Exception {
		// The base is started over the given media folder; the wait below is not asserted, so a
		// slow LAN start only shows in later steps.
		final IProviderExporterService base = IProviderExporterService.Stub.asInterface(ServiceHost.start(media).onBind(null));
		// The base service runs before the app, its LAN loaded, as on a device where it is installed.
		ServiceHost.await(() -> base.getLanService() != null, 20);
		// The base service now runs; Robolectric lists no running services of itself.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		// If this entry is missing, the running list is empty. FriendsAndUpdateTest empties it on
		// purpose to make the app offer its APK download instead.
		running.service = new ComponentName(RuntimeEnvironment.getApplication(), ProviderRemoteService.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Each app gets an activity and a filter for its action with CATEGORY_DEFAULT, the
		// category that implicit startActivity intents carry. This lets the package manager
		// resolve the app's intents to these components.
		for (String[] app : OTHER_APPS) {
			ComponentName component = new ComponentName(app[0], app[1]);
			shadowOf(pm).addActivityIfNotPresent(component);
			IntentFilter filter = new IntentFilter(app[2]);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(pm).addIntentFilterForActivity(component, filter);
		}
	}

	/** Launches MainActivity, the base running, and runs the main looper until it is connected. */
	public static ActivityController<MainActivity> launchMain() throws Exception {
		// setup drives the activity through create, start, resume and visible. The following wait
		// is not asserted, so a connection that never comes fails only in later steps.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ServiceHost.await(() -> IgrsBaseProxyManager.getInstance().isConnected(), 20);
		return controller;
	}

	/** Opens the base service's settings screen and taps an item of its LAN list. */
	public static void tapBaseSettingsLanItem(int position) {
		((ListView) ServiceHost.openSettings().findViewById(com.beltenor.base.R.id.lan_list)).performItemClick(null, position, position);
	}

	/** Runs the main looper for the given milliseconds. */
	public static void run(long millis) throws Exception {
		// A wall-clock loop. idle runs the tasks due on the main looper, and the 50 ms sleep lets
		// other threads post more work between passes; run(500) makes about ten passes.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
