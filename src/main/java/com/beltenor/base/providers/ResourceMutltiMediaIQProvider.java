/*
 * Reads a WAN resource push from the pull parser into a ResourceMutltiMediaIQ. It walks every
 * event until the closing query tag and picks up gid and type wherever they appear.
 */
package com.beltenor.base.providers;

import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Builds a ResourceMutltiMediaIQ from a resource pushed over the WAN: the gid and type that
 * CommonInfoRecommendBean and MultilMediaIQ write, with or without their application element.
 */
public class ResourceMutltiMediaIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		ResourceMutltiMediaIQ iq = new ResourceMutltiMediaIQ();
		// Smack calls this with the parser on the opening child tag, so the first next() moves
		// inside it.
		int eventType = parser.next();
		// Only the closing query tag ends the loop, so gid and type are found at any depth,
		// including inside an application element.
		while (!(eventType == XmlPullParser.END_TAG && "query".equals(parser.getName()))) {
			if (eventType == XmlPullParser.START_TAG) {
				// nextText consumes the text and leaves the parser on the matching end tag, which
				// the next() below then skips. A repeated tag overwrites the earlier value.
				if ("gid".equals(parser.getName()))
					iq.setGid(parser.nextText());
				else if ("type".equals(parser.getName()))
					iq.setType(parser.nextText());
			}
			eventType = parser.next();
		}
		return iq;
	}
}
