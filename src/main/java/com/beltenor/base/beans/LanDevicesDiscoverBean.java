/*
 * A payload with no content: it writes empty XML and reads nothing. Only its child element and
 * namespace identify the request, and clone just makes a new instance.
 */
package com.beltenor.base.beans;

import com.beltenor.base.util.IgrsTag;

import org.xmlpull.v1.XmlPullParser;

/**
 * Asks the service to look for LAN devices again.
 */
public class LanDevicesDiscoverBean extends IgrsBaseBean {

	private static final long serialVersionUID = 1L;

	@Override
	public String payloadToXML() {
		return "";
	}

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
	}

	@Override
	public String getChildElement() {
		return IgrsTag.QUERY;
	}

	@Override
	public String getNamespace() {
		return IgrsTag.REFRESH_DISC_PACKET;
	}

	@Override
	public IgrsBaseBean clone() {
		return new LanDevicesDiscoverBean();
	}
}
