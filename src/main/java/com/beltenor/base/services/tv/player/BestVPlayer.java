/*
 * TV player that passes its Context to AbstractTvplayer and overrides both ITvPlayer play entry
 * points. One entry point takes a WAN resource IQ and the other a LAN resource packet extension.
 */
package com.beltenor.base.services.tv.player;

import android.content.Context;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.services.tv.AbstractTvplayer;
import com.beltenor.base.services.tv.ITvPlayer;
import com.beltenor.base.services.tv.PlayException;

public class BestVPlayer extends AbstractTvplayer implements ITvPlayer {

	public BestVPlayer(Context c) {
		super(c);
	}

	@Override
	public void playWanResource(ResourceMutltiMediaIQ iq) throws PlayException {
	}

	@Override
	public void playLanResource(ResourceMultiMediaPacketExtension ext)
			throws PlayException {
	}

}
