/*
 * Rebuilds a sendable Smack IQ from an IgrsBaseQuery received over the binder. fromXMPPIQ copies
 * the addresses, id and type, and keeps the child element, namespace and raw payload for
 * getChildElementXML. fromXMPPIQ must run before serializing, or the IQ has no child.
 */
package com.beltenor.base.protocol;

import com.beltenor.base.parcelable.IgrsBaseQuery;

import org.jivesoftware.smack.packet.IQ;

/**
 * An IQ built from an IgrsBaseQuery: the query's addresses, id, type, child element, namespace
 * and payload.
 */
public class IQImpl extends IQ {

	/**
	 * The array index is the int type in IgrsBaseQuery: 0 GET, 1 SET, 2 RESULT, 3 ERROR.
	 */
	private static final IQ.Type[] TYPES = { IQ.Type.GET, IQ.Type.SET, IQ.Type.RESULT, IQ.Type.ERROR };

	private String element;
	private String namespace;
	private String payload;

	public IQImpl() {
	}

	public void fromXMPPIQ(IgrsBaseQuery query) {
		setTo(query.to);
		setFrom(query.from);
		// When the query carries no id, setPacketID is skipped, so the IQ's own id is kept.
		if (query.packetID != null) {
			setPacketID(query.packetID);
		}
		// A type outside 0..3 throws ArrayIndexOutOfBoundsException here. For example, 2 becomes
		// RESULT.
		setType(TYPES[query.type]);
		element = query.element;
		namespace = query.namespace;
		payload = query.payload;
	}

	@Override
	public String getChildElementXML() {
		// With no element set, there is no child XML at all, not even an empty one.
		if (element == null) {
			return null;
		}
		// The namespace and payload are inserted verbatim, and a null payload gives an empty
		// element.
		return "<" + element + " xmlns=\"" + namespace + "\">" + (payload == null ? "" : payload) + "</" + element + ">";
	}
}
