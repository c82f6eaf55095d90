package com.beltenor.base.wan.assets;

/**
 * A user account: name, password (and the old one when it changes), nickname, domain.
 */
public class AssetUser extends UserDeviceEntity {

	private String oldPassword;

	public AssetUser(String domain) {
		super(domain);
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}
}
