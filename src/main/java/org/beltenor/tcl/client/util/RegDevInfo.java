/*
 * Plain holder filled by PULLXMlService.getDevInfoFromXMl; each field stays null when its tag is
 * absent from the scanned document.
 */
package org.beltenor.tcl.client.util;

/**
 * 扫描二维码得到的设备注册信息：设备号和验证码
 */
public class RegDevInfo {
	private String device_id;
	private String verify_code;

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getVerify_code() {
		return verify_code;
	}

	public void setVerify_code(String verify_code) {
		this.verify_code = verify_code;
	}
}
