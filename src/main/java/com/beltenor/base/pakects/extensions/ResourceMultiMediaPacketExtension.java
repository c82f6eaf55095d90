/*
 * Describes one resource pushed to a LAN device for playback, serialized as an application element
 * nested inside a query extension. payloadToXML writes every field as an escaped child.
 * getFileType maps the type string to the FileType that RespondBusinessManager uses to choose a
 * player.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.android.util.IgrsNameSpace;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * A resource pushed to a LAN device for it to play: title, poster, ids, the URL (gid), the type
 * value, the offset to start at (sent as timestamp) and the size.
 */
public class ResourceMultiMediaPacketExtension extends TopCommonPacketExtension {

	private String title;
	private String imgurl;
	private String cid;
	private String gid;
	private String type;
	private String offset;
	private String filesize;

	public ResourceMultiMediaPacketExtension() {
		// By default, the outer element is query in the XmlnsExtension namespace.
		this("query", IgrsNameSpace.XmlnsExtension);
	}

	public ResourceMultiMediaPacketExtension(String elementName, String namespace) {
		super(elementName, namespace);
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder();
		// The fields sit one level deeper, inside an application element with its own namespace,
		// XMLNS_LAN_APP. A reader must descend into it to reach them.
		sb.append("<application xmlns=\"").append(IgrsNameSpace.XMLNS_LAN_APP).append("\">");
		addSingleItem(sb, "title", title);
		addSingleItem(sb, "imgurl", imgurl);
		addSingleItem(sb, "cid", cid);
		addSingleItem(sb, "gid", gid);
		addSingleItem(sb, "type", type);
		// The offset field is written under the timestamp tag, so a reader must map timestamp back
		// to the offset.
		addSingleItem(sb, "timestamp", offset);
		// A null field is written as an empty element, so all seven tags are always present.
		addSingleItem(sb, "filesize", filesize);
		sb.append("</application>");
		return sb.toString();
	}

	public IgrsType.FileType getFileType() {
		// The raw type string goes to IgrsTypeHelper unchanged.
		return IgrsTypeHelper.getFileType(type);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
}
