/*
 * A callback for transfers a peer starts: a get only reports who took which file, while a put
 * hands over an IgrsFileTransferRequest to act on.
 */
package com.beltenor.base.android.listener;

import com.beltenor.base.android.factory.IgrsFileTransferRequest;

/**
 * Told when a peer fetches a shared file, and asked to take a file a peer puts.
 */
public interface IgrsP2pListener {

	void p2p_Get_Notify(String userid, String fileName);

	void p2p_Put_Notify(String igrsId, String context, IgrsFileTransferRequest fileTransferRequest);
}
