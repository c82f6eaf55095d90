package com.beltenor.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The base service that the client binds: it runs the WAN and LAN stacks of this device.
 */
public class ProviderRemoteService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
