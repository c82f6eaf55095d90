/*
 * Helpers that let Robolectric tests run the real ProviderRemoteService in-process. start brings
 * up DeviceHost's servers, stores the share folder under "shareDirectory" in the "setting_infos"
 * preferences and registers the service's binder, so that bindService from the app reaches this
 * instance. openSettings builds MainActivity and then restores the folder, and await pumps the
 * main looper while polling a Condition. Call start before anything binds the service.
 */
package com.beltenor.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.beltenor.base.acitvities.MainActivity;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the real ProviderRemoteService against the stand-ins and hands its binder to
 * bindService, as the host does for the app.
 */
public final class ServiceHost {

	private ServiceHost() {
	}

	public static ProviderRemoteService start(File share) throws Exception {
		DeviceHost.startServers();
		DeviceHost.setUp("127.0.0.1", share);
		// commit rather than apply, so the folder is on disk before setupService creates the
		// service that reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting_infos", 0).edit()
				.putString("shareDirectory", share.getPath()).commit();
		ProviderRemoteService service = Robolectric.setupService(ProviderRemoteService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ProviderRemoteService.class), service.onBind(null));
		return service;
	}

	/**
	 * The settings screen, opened from its action. It reloads the shipped settings, whose share
	 * folder stands for the host's one here.
	 */
	public static MainActivity openSettings() {
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("setting_infos", 0);
		String share = settings.getString("shareDirectory", "");
		// Building the screen reloads the shipped settings and overwrites shareDirectory, which is
		// why the value is read before and written back after.
		MainActivity screen = Robolectric.buildActivity(MainActivity.class, new Intent("IGRSBaseServiceEntry.foo")).setup().get();
		settings.edit().putString("shareDirectory", share).commit();
		return screen;
	}

	/** Runs the main looper until the condition holds, for at most the given seconds. */
	public static boolean await(Condition condition, int seconds) throws Exception {
		// Ten rounds per second: await(c, 3) makes up to 30 rounds. Each round idles the looper
		// first so that posted work has run, then checks, then sleeps 100 ms.
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	public interface Condition {
		boolean holds() throws Exception;
	}
}
