package com.beltenor.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import java.io.File;
import java.net.InetAddress;

import org.beltenor.standin.MediaStoreStandin;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The host's part of a run under Robolectric: a Wi-Fi address for the device, its SD card
 * mounted, and the media store over a folder.
 */
public final class DeviceHost {

	private DeviceHost() {
	}

	public static void setUp(String address, File mediaFolder) throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(address));
		shadowOf(wifi).setConnectionInfo(info);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaStoreStandin.setFolder(mediaFolder);
		Robolectric.setupContentProvider(MediaStoreStandin.class, "media");
	}
}
