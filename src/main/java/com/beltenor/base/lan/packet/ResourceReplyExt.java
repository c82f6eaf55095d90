/*
 * Collects ResourceInfo entries in memory and serializes them as repeated resource elements. Those
 * elements become the body of the IgrsLanExt wrapper in the return-file namespace.
 */
package com.beltenor.base.lan.packet;

import com.beltenor.base.android.util.IgrsNameSpace;
import com.beltenor.base.android.util.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * A LAN peer's answer to a ResourceRequestExt: its shared files with type value, name, URL and
 * size.
 */
public class ResourceReplyExt extends IgrsLanExt {

	private final List<ResourceInfo> resourceList = new ArrayList<ResourceInfo>();

	public ResourceReplyExt() {
		super(IgrsNameSpace.XmlnsReturnFile);
	}

	@Override
	public String toXML() {
		// The body is rebuilt from the list and stored with setBody on every call, before the
		// parent wraps it. Entries added after one toXML therefore appear in the next one.
		StringBuffer bf = new StringBuffer();
		for (ResourceInfo info : resourceList) {
			addElementStart(bf, "resource");
			// getType must be non-null here, because its type value is read directly. A null name
			// or url, by contrast, only yields an empty element.
			addNewElement(bf, "type", String.valueOf(info.getType().getTypeValue()));
			addNewElement(bf, "name", info.getName() == null ? "" : StringUtils.escapeForXML(info.getName()));
			addNewElement(bf, "url", info.getUrl() == null ? "" : StringUtils.escapeForXML(info.getUrl()));
			addNewElement(bf, "size", String.valueOf(info.getSize()));
			addElementEnd(bf, "resource");
		}
		setBody(bf.toString());
		return super.toXML();
	}

	public void addResourceInfo(ResourceInfo info) {
		resourceList.add(info);
	}

	public void addResourceAllInfo(List<ResourceInfo> list) {
		resourceList.addAll(list);
	}

	public List<ResourceInfo> getResourceList() {
		// This is the live list, not a copy, so changes made through it alter what toXML writes.
		return resourceList;
	}
}
