/*
 * Marks whether the selected target is a LAN device or a wide-area device.
 */
package org.beltenor.tcl.client.viewer.operator;

/**
 * 选中的设备：局域网设备或广域网设备
 */
public enum DeviceTypeKind {
	localDevice, remoteDevice
}
