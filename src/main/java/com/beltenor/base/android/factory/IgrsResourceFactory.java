/*
 * Hands out the single peer-to-peer file service that the whole process shares.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsResource;

public class IgrsResourceFactory {

	public static IgrsResource getProxy() {
		return IgrsResourceImpl.INSTANCE;
	}
}
