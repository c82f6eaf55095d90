/*
 * A one-method callback for upload progress, given as a plain int.
 */
package com.beltenor.base.android.listener;

/**
 * Told how far a file sent to a peer has gone, in percent.
 */
public interface IgrsP2pPutListener {

	void send_Status(int process);
}
