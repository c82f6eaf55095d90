/*
 * Hands out the single bookmark service that the whole process shares.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsBookMark;

public class IgrsBookMarkFactory {

	public static IgrsBookMark getProxy() {
		return IgrsBookMarkImpl.INSTANCE;
	}
}
