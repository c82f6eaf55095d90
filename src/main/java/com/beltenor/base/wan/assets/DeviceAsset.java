package com.beltenor.base.wan.assets;

import com.beltenor.base.android.util.DeviceInfo;

/**
 * A device account: its "#" name, password (and a new one when it changes), verify code, and
 * what it is (type, vendor, model).
 */
public class DeviceAsset extends UserDeviceEntity {

	private String verifyCode;
	private String newPassword;
	private DeviceInfo info = new DeviceInfo();

	public DeviceAsset(String domain) {
		super(domain);
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public DeviceInfo getInfo() {
		return info;
	}

	public void setInfo(DeviceInfo info) {
		this.info = info;
	}
}
