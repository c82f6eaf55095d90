/*
 * Carries only a query element in the Tv_Command namespace. The command content itself goes in
 * through setBody.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.android.util.IgrsNameSpace;
import com.beltenor.base.pakects.TopBaseIQ;

/**
 * A command sent over the WAN to a TV.
 */
public class TvCommandIQ extends TopBaseIQ {

	public TvCommandIQ() {
		super("query", IgrsNameSpace.Tv_Command);
	}
}
