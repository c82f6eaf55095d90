/*
 * Hands out the single device service that the whole process shares.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsDevice;

public class IgrsDeviceFactory {

	public static IgrsDevice getProxy() {
		return IgrsDeviceImpl.INSTANCE;
	}
}
