/*
 * Attaches a verification code to a packet extension element named igrs under a fixed namespace,
 * writing it both to a field and as the extension's verifycode value.
 */
package com.beltenor.base.wan.binds;

import org.jivesoftware.smack.packet.DefaultPacketExtension;

public class UserBindDeviceExtension extends DefaultPacketExtension {

	public static String NAME = "igrs";

	public static String XMLNS = "http://xxx.xxx.xxx/userbinddevice";
	private String verifyCode;

	public UserBindDeviceExtension() {
		this(NAME, XMLNS);
	}

	public UserBindDeviceExtension(String elementName, String namespace) {
		super(elementName, namespace);

	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
		// The value is stored twice, so the getter reads the field while the serialized extension
		// carries the verifycode entry.
		this.setValue("verifycode", verifyCode);
	}

}
