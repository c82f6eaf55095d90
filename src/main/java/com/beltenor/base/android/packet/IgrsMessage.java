/*
 * A plain Smack Message whose recipient is the JID given at construction.
 */
package com.beltenor.base.android.packet;

import org.jivesoftware.smack.packet.Message;

/**
 * A message to a user or device.
 */
public class IgrsMessage extends Message {

	public IgrsMessage(String to) {
		super(to);
	}
}
