/*
 * Models a packet extension that is a single element in a single namespace. toXML wraps whatever
 * payloadToXML returns. Subclasses override payloadToXML to write their fields with addSingleItem,
 * and a parsed extension instead keeps its inner XML in the body.
 */
package com.beltenor.base.pakects;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * An extension that is one element in one namespace; payloadToXML gives what goes inside it.
 * A parsed extension keeps the element's inner XML as its body.
 */
public class TopCommonPacketExtension implements PacketExtension {

	private String elementName;
	private String namespace;
	private String body;

	public TopCommonPacketExtension(String elementName, String namespace) {
		this.elementName = elementName;
		this.namespace = namespace;
	}

	/**
	 * Returns the stored body, or an empty string when it is null.
	 */
	public String payloadToXML() {
		return body == null ? "" : body;
	}

	@Override
	public String toXML() {
		// The element name and namespace are not escaped, and the payload is inserted as already
		// formed XML.
		return "<" + elementName + " xmlns=\"" + namespace + "\">" + payloadToXML() + "</" + elementName + ">";
	}

	@Override
	public String getElementName() {
		return elementName;
	}

	@Override
	public String getNamespace() {
		return namespace;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Unlike the IQ helper, this one escapes the value with Smack's escapeForXML, so a value of
	 * a&b is written as <x>a&amp;b</x>. A null value yields an empty element.
	 */
	protected static void addSingleItem(StringBuilder sb, String element, String value) {
		sb.append('<').append(element).append('>');
		if (value != null) {
			sb.append(org.jivesoftware.smack.util.StringUtils.escapeForXML(value));
		}
		sb.append("</").append(element).append('>');
	}
}
