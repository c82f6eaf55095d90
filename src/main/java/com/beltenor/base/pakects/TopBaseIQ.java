/*
 * Models an IQ whose child is a single element in a single namespace. getChildElementXML wraps
 * whatever payloadToXML returns. Subclasses either override payloadToXML to build that content
 * from their own fields, or leave it alone so that the stored body is sent. The protected helpers
 * append plain tags to a StringBuilder for that work.
 */
package com.beltenor.base.pakects;

import org.jivesoftware.smack.packet.IQ;

/**
 * An IQ whose child is one element in one namespace; payloadToXML gives what goes inside it.
 * A parsed IQ keeps the child's inner XML as its body.
 */
public class TopBaseIQ extends IQ {

	private String elementName;
	private String namespace;
	/**
	 * On a parsed IQ, this holds the child's inner XML; on an outgoing IQ, it holds the default
	 * payload.
	 */
	private String body;

	public TopBaseIQ(String elementName, String namespace) {
		this.elementName = elementName;
		this.namespace = namespace;
	}

	public TopBaseIQ(String to, String elementName, String namespace) {
		this(elementName, namespace);
		setTo(to);
	}

	/**
	 * Returns the stored body, or an empty string when it is null, so a bare IQ is written with an
	 * empty child element.
	 */
	public String payloadToXML() {
		return body == null ? "" : body;
	}

	@Override
	public String getChildElementXML() {
		// The element name and namespace go in without escaping, and the payload must already be
		// valid XML.
		return "<" + elementName + " xmlns=\"" + namespace + "\">" + payloadToXML() + "</" + elementName + ">";
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getElementName() {
		return elementName;
	}

	public void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	protected void addIgrsItemStart(StringBuilder bf, String element) {
		bf.append('<').append(element).append('>');
	}

	/**
	 * The value is appended as is, without escaping, so callers must escape text themselves. A
	 * null value yields an empty element, for example <gid></gid>.
	 */
	protected void addSingleItem(StringBuilder bf, String element, String value) {
		bf.append('<').append(element).append('>');
		if (value != null) {
			bf.append(value);
		}
		bf.append("</").append(element).append('>');
	}

	protected void addIgrsItemEnd(StringBuilder bf, String element) {
		bf.append("</").append(element).append('>');
	}
}
