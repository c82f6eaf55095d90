/*
 * An IQ carrying a user name, a verify code and DeviceInfo entries collected with addDeviceInfo.
 * getChildElementXML writes them as a query element in the igrs_ns namespace. Each device becomes
 * a device element, with deviceid written as hardid and owner as softid.
 */
package com.beltenor.base.android.packet;

import com.beltenor.base.android.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The devices of a user, with the user's name and a verify code, as the server lists them.
 */
public class IgrsDeviceList extends IQ {

	private String igrs_ns;
	private String username;
	private String verifycode;
	/**
	 * getDeviceList returns this list itself, so anything a caller adds to it is written out too.
	 */
	private final List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();

	public void setIgrs_ns(String igrs_ns) {
		this.igrs_ns = igrs_ns;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}

	public void addDeviceInfo(DeviceInfo deviceInfo) {
		deviceList.add(deviceInfo);
	}

	public List<DeviceInfo> getDeviceList() {
		return deviceList;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder sb = new StringBuilder("<query xmlns=\"" + igrs_ns + "\">");
		add(sb, "username", username);
		add(sb, "verifycode", verifycode);
		for (DeviceInfo d : deviceList) {
			sb.append("<device>");
			add(sb, "hardid", d.deviceid);
			add(sb, "softid", d.owner);
			// type and status are written by enum name, such as online, not by numeric value.
			add(sb, "type", d.type.name());
			add(sb, "vendor", d.vendorCode);
			add(sb, "model", d.model);
			add(sb, "location", d.location);
			add(sb, "name", d.name);
			add(sb, "state", d.status.name());
			sb.append("</device>");
		}
		return sb.append("</query>").toString();
	}

	/**
	 * A null value is left out entirely rather than written as an empty element; non-null text is
	 * XML-escaped.
	 */
	private static void add(StringBuilder sb, String element, String value) {
		if (value != null) {
			sb.append('<').append(element).append('>').append(StringUtils.escapeForXML(value)).append("</")
					.append(element).append('>');
		}
	}
}
