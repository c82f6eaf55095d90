/*
 * Turns any IQ child element into a TopBaseIQ that keeps the element's name and namespace, with
 * its content as raw XML text for later code to read. readInnerXML is shared with IgrsExtProvider
 * and rebuilds markup from pull-parser events.
 */
package com.beltenor.base.android.provider;

import com.beltenor.base.pakects.TopBaseIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads any IQ child into a TopBaseIQ whose body is the child's inner XML.
 */
public class IgrsIQProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		TopBaseIQ iq = new TopBaseIQ(parser.getName(), parser.getNamespace());
		iq.setBody(readInnerXML(parser));
		return iq;
	}

	/**
	 * Reads from the start tag the parser is on to its end tag and gives what lies between as
	 * XML; the parser is left on the end tag.
	 */
	static String readInnerXML(XmlPullParser parser) throws Exception {
		StringBuilder sb = new StringBuilder();
		// The loop stops only at an end tag at the start tag's own depth, so nested elements, even
		// same-named ones, are copied whole: on <q><a x="1">t</a></q> it returns <a x="1">t</a>.
		int depth = parser.getDepth();
		int event = parser.next();
		while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (event == XmlPullParser.START_TAG) {
				sb.append('<').append(parser.getName());
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					sb.append(' ').append(parser.getAttributeName(i)).append("=\"")
							.append(StringUtils.escapeForXML(parser.getAttributeValue(i))).append('"');
				}
				sb.append('>');
			} else if (event == XmlPullParser.END_TAG) {
				sb.append("</").append(parser.getName()).append('>');
			} else if (event == XmlPullParser.TEXT) {
				// The parser hands back text and attribute values decoded, so they are escaped
				// again here; other event kinds add nothing to the output.
				sb.append(StringUtils.escapeForXML(parser.getText()));
			}
			event = parser.next();
		}
		return sb.toString();
	}
}
