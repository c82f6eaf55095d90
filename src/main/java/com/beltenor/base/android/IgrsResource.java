/*
 * Sets or removes the local share root and browses it locally, and browses, gets or puts files
 * with a peer identified by igrsId and a context string.
 */
package com.beltenor.base.android;

import android.content.Context;

import com.beltenor.base.android.listener.IgrsP2pBrowseListener;
import com.beltenor.base.android.listener.IgrsP2pGetListener;
import com.beltenor.base.android.listener.IgrsP2pListener;
import com.beltenor.base.android.listener.IgrsP2pPutListener;
import com.beltenor.base.android.util.ResourceInfo;

import java.util.List;

/**
 * The local share, and browsing, getting and putting files between this client and a peer.
 */
public interface IgrsResource {

	void addIgrsP2pListener(IgrsP2pListener igrsP2pListener);

	/**
	 * The Context is passed together with the directory that becomes the share root.
	 */
	int igrs_Resource_Set_Share(Context context, String shareRoot);

	int igrs_Resource_Remove_Share();

	List<ResourceInfo> igrs_Resource_Local_Browse(String browsePath);

	/**
	 * Results of a peer browse go to the listener given with the call, not to the
	 * IgrsP2pListeners.
	 */
	int igrs_Resource_P2P_Browse(String igrsId, String context, String path, IgrsP2pBrowseListener listener);

	void igrs_Resource_P2p_Get(String igrsId, String context, String remotePath, String localPath, IgrsP2pGetListener listener);

	void igrs_Resource_P2P_Put(String igrsId, String context, String filePath, IgrsP2pPutListener listener);
}
