/*
 * Results of register and login are reported to the IgrsCoreListeners added beforehand, while
 * logout, init and password change return an int.
 */
package com.beltenor.base.android;

import com.beltenor.base.android.listener.IgrsCoreListener;
import com.beltenor.base.android.util.IgrsType;

/**
 * The WAN session of this device: init, account and login. Results of register and login go to
 * the IgrsCoreListeners.
 */
public interface IgrsCore {

	void addIgrsCoreListener(IgrsCoreListener igrsCoreListener);

	/**
	 * Takes the device's vendor code, model, IMEI, device type and vendor token.
	 */
	int igrs_Init(String vendorCode, String model, String imei, IgrsType.DeviceType type, String vendorToken);

	void igrs_User_Login(String userid, String password);

	int igrs_User_Logout(String userid);

	boolean igrs_Is_Started();

	int igrs_Change_Password(String newPassword);

	void igrs_Register_User(String userid, String password);
}
