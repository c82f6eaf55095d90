/*
 * Static helpers for the test activity: they hold one shared Wi-Fi multicast lock, and read the
 * telephony device ID that is used as the WAN login id.
 */
package com.beltenor.base.test;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class TestUtil {

	private static WifiManager.MulticastLock multiCastLock;

	public static void multicastOpen(Context context) {
		String TAG = context.getClass().getSimpleName();
		WifiManager wifiM = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// When Wi-Fi is off, no lock is made; the field keeps its old value, so release does
		// nothing if no lock was ever created.
		if (wifiM.isWifiEnabled()) {
			if (wifiM.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
				wifiM.setWifiEnabled(true);
			}
			// Each call replaces the field, so release affects only the most recent lock.
			multiCastLock = wifiM.createMulticastLock(TAG);
			multiCastLock.acquire();
			Log.d(TAG, "========multiCastLock.acquire()===========");
		}
	}

	public static void multiCastLockRelease(String TAG) {
		if (multiCastLock != null){
			multiCastLock.release();
			Log.d(TAG, "========multiCastLock.release()===========");
		}
	}

	public static String getDeviceID(Context context) {
		String TAG = context.getClass().getSimpleName();
		TelephonyManager telM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Needs phone-state permission, and may return null on devices without telephony.
		String deviceId = telM.getDeviceId();
		Log.d(TAG, "Telephony-DeviceID=======" + deviceId);
		return deviceId;
	}
}
