/*
 * Holds the gid and type that ResourceMutltiMediaIQProvider parses from a WAN push, and exposes
 * the type as a FileType for choosing a player.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.android.util.IgrsNameSpace;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.pakects.TopBaseIQ;

/**
 * A resource pushed over the WAN to this device for it to play; gid is its URL, type its type
 * value.
 */
public class ResourceMutltiMediaIQ extends TopBaseIQ {

	/**
	 * These two fields are filled only by the provider. payloadToXML is not overridden, so they
	 * are never serialized.
	 */
	private String gid;
	private String type;

	public ResourceMutltiMediaIQ() {
		super("query", IgrsNameSpace.Video_Recommend);
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public IgrsType.FileType getFileType() {
		return IgrsTypeHelper.getFileType(type);
	}

	public void setType(String type) {
		this.type = type;
	}
}
