/*
 * Parses a tv info extension by walking the pull-parser events after the current one. The text of
 * the type, srvaddr, userid, srvaddr2, url, pwd and clientVersion children is copied into a new
 * RequestTVInfoExt, which is then returned.
 */
package com.beltenor.base.providers.tvs;

import com.beltenor.base.pakects.extensions.RequestTVInfoExt;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TvInfoReadExtensionProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {

		RequestTVInfoExt tvInfoExt = new RequestTVInfoExt();

		try {
			int eventType = parser.next();
			String childElement = parser.getName();
			// The loop stops at any query tag, or at the end of the document. Events with no name,
			// such as text between elements, are passed over.
			while (eventType != XmlPullParser.END_DOCUMENT && (childElement == null || !childElement.equals("query"))) {
				if (eventType == XmlPullParser.START_TAG) {
					String value = null;
					// The type and srvaddr tests stand apart from the else-if chain below. After
					// nextText the held name is unchanged, so a type or srvaddr tag simply matches
					// none of the later tests.
					if (childElement.equals("type")) {
						value = parser.nextText();
						tvInfoExt.setFileType(value);
					}
					if (childElement.equals("srvaddr")) {
						value = parser.nextText();
						tvInfoExt.setSrvAddr(value);
					}
					if (childElement.equals("userid")) {
						value = parser.nextText();
						tvInfoExt.setUserId(value);

					} else if (childElement.equals("srvaddr2")) {
						value = parser.nextText();
						tvInfoExt.setSrvAddr2(value);
					} else if (childElement.equals("url")) {
						value = parser.nextText();
						tvInfoExt.setUrl(value);
					} else if (childElement.equals("pwd")) {

						value = parser.nextText();
						tvInfoExt.setPwd(value);
					} else if (childElement.equals("clientVersion")) {

						value = parser.nextText();
						tvInfoExt.setClientVersion(value);
					}

				} else if (eventType == XmlPullParser.END_TAG) {
					if (childElement.equals("query")) {
						return tvInfoExt;
					}
				}
				eventType = parser.next();
				childElement = parser.getName();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tvInfoExt;
	}

}
