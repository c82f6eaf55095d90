/*
 * Reads the parter, status and packetID children of a subscribe element from a pull parser into
 * fields. It also copies parter into the inherited from field. The element name and namespace it
 * answers to are fixed strings returned by getChildElement and getNamespace.
 */
package com.beltenor.base.providers.subFriends;

import com.beltenor.base.beans.IgrsBaseBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds the parter, status and packetID values parsed from a subscribe element; the parter is
 * the sender that getFrom gives.
 */
public class SubRelationshipBean extends IgrsBaseBean {
	private static final long serialVersionUID = 1L;
	private String status;
	private String parter;
	public String packetID;


	public String getParter() {
		return parter;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		int eventType = parser.getEventType();
		final String childElement = getChildElement();
		// On each pass a known child's text is read with nextText, which leaves the parser on that
		// child's end tag, or the parser steps one event. The loop ends at the subscribe end tag
		// or at the document end, so a missing end tag still stops it.
		do {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("parter")) {
					parter = parser.nextText();
					from = parter;
				} else if (parser.getName().equals("status")) {
					status = parser.nextText();
				}else if (parser.getName().equals("packetID")) {
					packetID = parser.nextText();
				} else {
					parser.next();
				}
				break;
			default:
				parser.next();
			}
			eventType = parser.getEventType();
			if (eventType == XmlPullParser.END_TAG && parser.getName().equals(childElement)) {
				break;
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
		} while (true);
	}

	@Override
	public String getChildElement() {
		return "subscribe";
	}

	@Override
	public String getNamespace() {
		return "http://www.beltenor.org/spec2.0/basic#SUBSRIBE";
	}

	@Override
	public String payloadToXML() {
		return null;
	}

	@Override
	public IgrsBaseBean clone() {
		return null;
	}

}
