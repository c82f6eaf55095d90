/*
 * A callback for device work. Status pushes carry a device id and a DeviceStatus, and lookups hand
 * back one DeviceInfo or a list. The location, bind and unbind calls report only an int code.
 */
package com.beltenor.base.android.listener;

import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsType;

import java.util.List;

/**
 * Told the results of the device calls and the status changes of bound devices.
 */
public interface IgrsDeviceListener {

	void igrs_Device_Status(String deviceid, IgrsType.DeviceStatus status);

	void igrs_Get_Device_Info_Result(DeviceInfo deviceInfo);

	void igrs_Get_Device_List_Result(List<DeviceInfo> deviceList);

	void igrs_Modify_DeviceLocation_Result(int ret);

	void igrs_User_Bind_Device_Result(int ret);

	void igrs_User_UnBind_Device_Result(int ret);
}
