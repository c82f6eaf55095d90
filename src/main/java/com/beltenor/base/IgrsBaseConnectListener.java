/*
 * Implemented by the client and called from IndependecServiceController's ServiceConnection
 * callbacks, which run on the main thread.
 */
package com.beltenor.base;

/**
 * Told when the client's binding to ProviderRemoteService is made and when it is lost.
 */
public interface IgrsBaseConnectListener {

	public void onServiceConnected();

	public void onServiceDisconnected();
}
