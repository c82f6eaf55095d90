package com.beltenor.base.services.tv;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;

/**
 * Plays a resource pushed over the WAN (an IQ) or the LAN (an extension).
 */
public interface ITvPlayer {

	void playWanResource(ResourceMutltiMediaIQ iq) throws PlayException;

	void playLanResource(ResourceMultiMediaPacketExtension ext) throws PlayException;
}
