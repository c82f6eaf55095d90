/*
 * Hands out the process-wide core session that the other services share.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsCore;

public class IgrsCoreFactory {

	public static IgrsCore getProxy() {
		return IgrsCoreImpl.getIgrs();
	}
}
