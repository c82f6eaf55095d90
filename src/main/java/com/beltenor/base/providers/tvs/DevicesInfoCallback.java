/*
 * Callback that receives a packet extension together with the address it came from.
 */
package com.beltenor.base.providers.tvs;

import com.beltenor.base.pakects.TopCommonPacketExtension;

public interface DevicesInfoCallback {

	void packetExtcallback(String from,
			TopCommonPacketExtension topCommonPacketExtension);

}
