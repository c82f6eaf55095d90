package com.beltenor.base.services.tv;

import android.content.Context;

/**
 * A player that hands pushed media to an app of the device.
 */
public abstract class AbstractTvplayer {

	protected Context context;

	public AbstractTvplayer(Context context) {
		this.context = context;
	}
}
