/*
 * Lifecycle contract for LAN discovery: start for a device type, query whether it runs, stop, and
 * share a directory.
 */
package com.beltenor.base.services.lantransfer;

import com.beltenor.base.android.util.IgrsType;

/**
 * 局域网发现服务提供接口
 *
 */

public interface LanDiscoverProvider {

	public void startInitComponent(IgrsType.DeviceType deviceType);


	public boolean isRunning();

	public void stopLanSerive();

	public int startProxySharingDirectory(String directory);
}
