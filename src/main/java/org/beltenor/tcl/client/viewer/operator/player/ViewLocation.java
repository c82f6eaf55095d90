/*
 * Extends AbsLocation's screen position with what a drop target needs: the device type, the group
 * and child positions in the device list and the row's layout. Instances go into
 * ShareListCollections.msv keyed by object id, and the class offers setters only.
 */
package org.beltenor.tcl.client.viewer.operator.player;

import android.widget.RelativeLayout;

import com.beltenor.base.android.util.IgrsType;

/**
 * 设备子项在窗口中的位置，拖放的目标
 */
public class ViewLocation extends AbsLocation {
	private IgrsType.DeviceType deviceType;
	private int groupPosition;
	private int childPosition;
	private RelativeLayout relativeLayout;

	public void setDeviceType(IgrsType.DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}

	public void setRelativeLayout(RelativeLayout relativeLayout) {
		this.relativeLayout = relativeLayout;
	}
}
