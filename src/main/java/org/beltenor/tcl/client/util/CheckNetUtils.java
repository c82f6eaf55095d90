/*
 * Reports whether the device has a connected network, by asking the system connectivity service
 * for its active network.
 */
package org.beltenor.tcl.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检测
 */
public class CheckNetUtils {

	/**
	 * 有已连接的网络时返回true
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, so both that case and
		// a known but disconnected network return false.
		return info != null && info.isConnected();
	}
}
