/*
 * Reads the text of a currentUser child inside a user element into a field exposed by
 * getCurrentUser. The element name and namespace come from instance fields returned by
 * getChildElement and getNamespace.
 */
package com.beltenor.base.providers.user;

import com.beltenor.base.beans.IgrsBaseBean;

import org.xmlpull.v1.XmlPullParser;

public class UserJoinOptionBean extends IgrsBaseBean {
	private String CHILD_ELEMENT = "user";
	private String NAMESPACE = "http://www.beltenor.org/spec2.0/basic#userChange";
	private String currentUser;

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {
		int eventType = parser.getEventType();
		final String childElement = getChildElement();

		// The loop steps through events, reading currentUser with nextText, and ends at the user
		// end tag or at the document end. Any other child is passed over one event at a time.
		do {
			switch (eventType) {
			case XmlPullParser.START_TAG:

				if (parser.getName().equals("currentUser")) {

					currentUser = parser.nextText();

				}

				else {
					parser.next();
				}
				break;
			default:
				parser.next();
			}
			eventType = parser.getEventType();
			if (eventType == XmlPullParser.END_TAG
					&& parser.getName().equals(childElement)) {
				break;
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
		} while (true);
	}

	@Override
	public String payloadToXML() {
		return null;
	}

	@Override
	public IgrsBaseBean clone() {
		return null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	@Override
	public String getChildElement() {
		return CHILD_ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

}
