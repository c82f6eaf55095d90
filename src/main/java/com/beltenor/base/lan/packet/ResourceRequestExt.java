/*
 * Holds the paging, type, filter and password of one file query. It writes them as child elements
 * that become the body of the IgrsLanExt wrapper in the get-file namespace.
 */
package com.beltenor.base.lan.packet;

import com.beltenor.base.android.util.IgrsNameSpace;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Asks a LAN peer for one page of its shared files of a type (a type value), with a suffix
 * filter and an optional password.
 */
public class ResourceRequestExt extends IgrsLanExt {

	/**
	 * Both paging fields default to 0 until they are set, and 0 is written as is.
	 */
	private int currentPage;
	private int pageSize;
	private String type;
	private String filter;
	private String password;

	public ResourceRequestExt() {
		super(IgrsNameSpace.XmlnsGetFile);
	}

	@Override
	public String toXML() {
		StringBuffer bf = new StringBuffer();
		// The children are always written in the same order: pageSize, currentPage, type, filter
		// and then the optional password.
		addNewElement(bf, "pageSize", String.valueOf(pageSize));
		addNewElement(bf, "currentPage", String.valueOf(currentPage));
		// A null type or filter still produces an empty element, so the receiver always sees both
		// tags.
		addNewElement(bf, "type", type == null ? "" : StringUtils.escapeForXML(type));
		addNewElement(bf, "filter", filter == null ? "" : StringUtils.escapeForXML(filter));
		// The password element is left out entirely when it is null. Its absence, rather than an
		// empty value, marks a request without a password.
		if (password != null) {
			addNewElement(bf, "password", StringUtils.escapeForXML(password));
		}
		setBody(bf.toString());
		return super.toXML();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getType() {
		return type;
	}

	/**
	 * The raw type string goes unchanged to IgrsTypeHelper, which maps it to a FileType.
	 */
	public IgrsType.FileType getFileType() {
		return IgrsTypeHelper.getFileType(type);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
