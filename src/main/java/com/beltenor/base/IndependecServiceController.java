/*
 * Keeps one process-wide binding to ProviderRemoteService. connectService stores the listener and
 * starts the bind; the ServiceConnection callbacks then record or clear the binder and notify that
 * listener. getIgrsBaseService wraps whichever binder is current, so calls must come in the order
 * connectService, then getIgrsBaseService after onServiceConnected, then unbindService.
 */
package com.beltenor.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the client to ProviderRemoteService and hands on its binder.
 */
public class IndependecServiceController {

	private static IndependecServiceController instance;

	private IBinder binder;
	private boolean bindSucess;
	private IgrsBaseConnectListener listener;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = service;
			if (listener != null) {
				listener.onServiceConnected();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			binder = null;
			if (listener != null) {
				listener.onServiceDisconnected();
			}
		}
	};

	public static synchronized IndependecServiceController get() {
		if (instance == null) {
			instance = new IndependecServiceController();
		}
		return instance;
	}

	public void connectService(Context context, IgrsBaseConnectListener listener) {
		this.listener = listener;
		Intent intent = new Intent();
		intent.setClassName(context, "com.beltenor.base.ProviderRemoteService");
		// The return value only says whether binding started; the binder arrives later in
		// onServiceConnected.
		bindSucess = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	public boolean isBindSucess() {
		return bindSucess;
	}

	public void unbindService(Context context) {
		// The flag stops a second unbind, which would throw for a connection that is no longer
		// bound.
		if (bindSucess) {
			context.unbindService(connection);
			bindSucess = false;
			binder = null;
		}
	}

	public IProviderExporterService getIgrsBaseService() {
		// Returns null before the connection, after a disconnect and after unbinding, because
		// asInterface maps a null binder to null.
		return IProviderExporterService.Stub.asInterface(binder);
	}
}
