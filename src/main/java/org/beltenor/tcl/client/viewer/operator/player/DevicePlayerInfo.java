/*
 * Device list item that adds a device type, which stays null until setDeviceType is called after
 * construction.
 */
package org.beltenor.tcl.client.viewer.operator.player;

import com.beltenor.base.android.util.IgrsType;

/**
 * 设备子项
 */
public class DevicePlayerInfo extends BasePlayInfo {
	private IgrsType.DeviceType deviceType;

	public DevicePlayerInfo(String displayName, String objectId, String lineStatus) {
		super(displayName, objectId, lineStatus);
	}

	public IgrsType.DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(IgrsType.DeviceType deviceType) {
		this.deviceType = deviceType;
	}
}
