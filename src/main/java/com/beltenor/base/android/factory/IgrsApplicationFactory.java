/*
 * Hands out the single IgrsApplicationImpl instance behind the IgrsApplication interface.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsApplication;

public class IgrsApplicationFactory {

	public static IgrsApplication getProxy() {
		return IgrsApplicationImpl.INSTANCE;
	}
}
