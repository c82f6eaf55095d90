/*
 * A callback that is handed the resource entries of one answer as a single list, not one entry at
 * a time.
 */
package com.beltenor.base.lan.listener;

import com.beltenor.base.android.util.ResourceInfo;

import java.util.List;

/**
 * Gets the shared files that a LAN peer (or this device) answered with.
 */
public interface IgrsLanResourceListener {

	void processResource(List<ResourceInfo> list);
}
