/*
 * Smack calls parseExtension with the parser on the extension's start tag. It keeps that element's
 * name and namespace, and stores the inner XML from IgrsIQProvider.readInnerXML as the body.
 * readInnerXML leaves the parser on the end tag.
 */
package com.beltenor.base.android.provider;

import com.beltenor.base.pakects.TopCommonPacketExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads any message extension into a TopCommonPacketExtension whose body is its inner XML.
 */
public class IgrsExtProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
		TopCommonPacketExtension extension = new TopCommonPacketExtension(parser.getName(), parser.getNamespace());
		extension.setBody(IgrsIQProvider.readInnerXML(parser));
		return extension;
	}
}
