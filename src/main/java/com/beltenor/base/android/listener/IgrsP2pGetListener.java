/*
 * A one-method callback for download progress, given as a plain int.
 */
package com.beltenor.base.android.listener;

/**
 * Told how far a file fetched from a peer has come, in percent.
 */
public interface IgrsP2pGetListener {

	void receive_Progress(int process);
}
