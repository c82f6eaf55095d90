package com.beltenor.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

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
		RuntimeEnvironment.getApplication().getSharedPreferences("setting_infos", 0).edit()
				.putString("shareDirectory", share.getPath()).commit();
		ProviderRemoteService service = Robolectric.setupService(ProviderRemoteService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), ProviderRemoteService.class), service.onBind(null));
		return service;
	}

	/** Runs the main looper until the condition holds, for at most the given seconds. */
	public static boolean await(Condition condition, int seconds) throws Exception {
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
