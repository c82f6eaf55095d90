/*
 * Hands out one shared IgrsVideo, made on the first call; being synchronized keeps two threads
 * from each making their own.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsVideo;

public class IgrsVideoFactory {

	private static IgrsVideo video;

	/**
	 * IgrsVideoImpl adds its listeners to the core when made; the core exists from class load on,
	 * so one made here gets them.
	 */
	public static synchronized IgrsVideo getProxy() {
		if (video == null) {
			video = new IgrsVideoImpl();
		}
		return video;
	}
}
