/*
 * Implemented by services that want IgrsCoreImpl's dispatch to hand them message extensions by
 * namespace.
 */
package com.beltenor.base.android.factory;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Gets the message extensions of a namespace that it was added for, with their sender.
 */
interface IgrsExtListener {

	void processExt(String from, String namespace, PacketExtension packet);
}
