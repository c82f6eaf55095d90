/*
 * A callback that receives the peer's listing in one call, as ResourceInfo entries.
 */
package com.beltenor.base.android.listener;

import com.beltenor.base.android.util.ResourceInfo;

import java.util.List;

/**
 * Gets the files of a peer's share.
 */
public interface IgrsP2pBrowseListener {

	void receive(List<ResourceInfo> list);
}
