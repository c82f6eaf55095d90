/*
 * Implemented by services that want IgrsCoreImpl to route IQs to them by namespace.
 */
package com.beltenor.base.android.factory;

import org.jivesoftware.smack.packet.IQ;

/**
 * Gets the IQs of a namespace that it was added for.
 */
interface IgrsIQListener {

	void processIQ(String namespace, IQ packet);
}
