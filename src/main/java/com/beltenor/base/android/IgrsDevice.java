/*
 * Device list and info requests and binding report through IgrsDeviceListeners; name changes and
 * verify codes return an int.
 */
package com.beltenor.base.android;

import com.beltenor.base.android.listener.IgrsDeviceListener;

/**
 * The devices of the logged-in user; results go to the IgrsDeviceListeners.
 */
public interface IgrsDevice {

	void addIgrsDeviceListener(IgrsDeviceListener igrsDeviceListener);

	int igrs_GetVerifyCode(String mobile);

	void igrs_Get_Device_List();

	String igrs_Get_Local_DeviceId();

	void igrs_Get_Device_Info();

	int igrs_Modify_DeviceName(String deviceId, String name);

	void igrs_Modify_DeviceLocation(String deviceId, String location);

	void igrs_User_Bind_Device(String deviceId, String verifyCode);

	void igrs_User_UnBind_Device(String deviceId, String verifyCode);
}
