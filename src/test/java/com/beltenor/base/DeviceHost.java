/*
 * Test helper that makes the Robolectric device look like a phone on Wi-Fi. setUp fakes a
 * connected, active Wi-Fi network with the given address, a mounted SD card and a media store over
 * a folder, while startServers starts the Standins servers once per JVM. With this network state,
 * CheckNetUtils.isNetworkAvailable returns true.
 */
package com.beltenor.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.File;
import java.net.InetAddress;

import org.beltenor.standin.MediaStoreStandin;
import org.beltenor.standin.Standins;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The host's part of a run under Robolectric: a connected Wi-Fi network with an address for the
 * device, its SD card mounted, the media store over a folder, and the stand-in servers.
 */
public final class DeviceHost {

	private static Standins servers;

	private DeviceHost() {
	}

	/**
	 * The XMPP and account stand-ins on the ports of the shipped settings, once a process: a
	 * system property marks them started, since each Robolectric sandbox loads this class anew.
	 */
	public static synchronized void startServers() throws Exception {
		// A repeat call in the same sandbox is stopped by the field, and one in a new sandbox by
		// the JVM-wide property.
		if (servers == null && System.getProperty("standins.started") == null) {
			servers = Standins.start(new File(Standins.DEFAULT_SEED), 5222, 8080, 8843);
			System.setProperty("standins.started", "true");
		}
	}

	public static void setUp(String address, File mediaFolder) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NetworkInfo wifiNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiNetwork);
		// The network is both registered under TYPE_WIFI and made the active one, because
		// getActiveNetworkInfo is what connectivity checks read.
		shadowOf(connectivity).setActiveNetworkInfo(wifiNetwork);
		shadowOf(connectivity).setBackgroundDataSetting(true);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// getByName parses a literal IP address without any lookup; a host name would be resolved
		// instead.
		shadowOf(info).setInetAddress(InetAddress.getByName(address));
		shadowOf(wifi).setConnectionInfo(info);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandin.setFolder(mediaFolder);
		// "media" is the MediaStore authority, so the app's MediaStore queries reach
		// MediaStoreStandin, which serves the folder set on the line above.
		Robolectric.setupContentProvider(MediaStoreStandin.class, "media");
	}
}
