package com.beltenor.base.pakects.iqs;

import com.beltenor.base.android.util.IgrsNameSpace;
import com.beltenor.base.pakects.TopBaseIQ;

/**
 * A resource pushed over the WAN to this device for it to play; gid is its URL.
 */
public class ResourceMutltiMediaIQ extends TopBaseIQ {

	private String gid;

	public ResourceMutltiMediaIQ() {
		super("query", IgrsNameSpace.Video_Recommend);
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}
}
