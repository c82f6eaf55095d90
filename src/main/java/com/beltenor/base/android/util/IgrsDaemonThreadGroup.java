package com.beltenor.base.android.util;

import android.util.Log;

/**  
 * When an exception occurs in the thread, ensure that the program does not crash
 * No one will catch the chat thread exception
 * The class is used to prevent the application from exiting after the thread has an unusual
 */
public class IgrsDaemonThreadGroup extends ThreadGroup {
	/**
	 * Log tag taken from the class name.
	 */
	private String TAG = IgrsDaemonThreadGroup.class.getSimpleName();
	
	public IgrsDaemonThreadGroup(String name, ThreadGroup parent) {
		super(parent, name);
	}

	/**
	 * Only NullPointerException is absorbed; the thread still ends, but the default uncaught
	 * handling never runs for it.
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		if (e instanceof NullPointerException) {// Only log null pointer exceptions
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		} else {// On the other unusual, remain the default behavior
			// Other throwables go to the parent group or default handler as usual.
			super.uncaughtException(t, e);
		}
	}

}
