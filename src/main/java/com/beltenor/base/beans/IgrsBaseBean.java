/*
 * Base for payloads that identify themselves by child element and namespace and read themselves
 * with fromXML. Subclasses may build their XML in bf with the add helpers, calling start and end
 * in matched pairs.
 */
package com.beltenor.base.beans;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

/**
 * A payload carried in an IQ or message: it writes itself as XML under its child element and
 * namespace, and reads itself back from a parser.
 */
public abstract class IgrsBaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String id;
	protected String to;
	protected String from;

	/** The XML that addIgrsItemStart, addSingleItem and addIgrsItemEnd write. */
	protected StringBuilder bf = new StringBuilder();
	/**
	 * Counts open elements; it must be back at 0 after each document, or the next payloadToXML
	 * appends to the old text instead of starting over.
	 */
	private int depth = 0;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * The sender of the payload: the party that the payload names as its partner.
	 */
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public abstract IgrsBaseBean clone();

	public abstract String payloadToXML();

	public abstract void fromXML(XmlPullParser parser) throws Exception;

	public abstract String getChildElement();

	public abstract String getNamespace();

	/**
	 * Opening the outermost element starts bf anew, so each payloadToXML writes one document.
	 */
	protected void addIgrsItemStart(String element) {
		if (depth == 0) {
			bf = new StringBuilder();
		}
		depth++;
		bf.append('<').append(element).append('>');
	}

	protected void addIgrsItemEnd(String element) {
		depth--;
		bf.append("</").append(element).append('>');
	}

	protected void addSingleItem(String element, String value) {
		addSingleItem(bf, element, value);
	}

	/**
	 * The value is appended as given, not escaped, so text with < or & must be escaped by the
	 * caller; null gives an empty pair such as <a></a>.
	 */
	protected void addSingleItem(StringBuilder sb, String element, String value) {
		sb.append('<').append(element).append('>');
		if (value != null) {
			sb.append(value);
		}
		sb.append("</").append(element).append('>');
	}
}
