/*
 * Holds the self-description a TV sends back when asked for its info. It writes each field as one
 * escaped child of a query element in the GET_TV_INFO tag namespace. All fields are set one by
 * one, and only payloadToXML reads them.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.util.IgrsTag;

/**
 * What a TV tells of itself when asked: its type, servers, user, URL, password and client
 * version.
 */
public class RequestTVInfoExt extends TopCommonPacketExtension {

	private String fileType;
	private String srvAddr;
	private String userId;
	private String srvAddr2;
	private String url;
	private String pwd;
	private String clientVersion;

	public RequestTVInfoExt() {
		// The element name comes from IgrsTag.QUERY and the namespace from IgrsTag.GET_TV_INFO.
		super(IgrsTag.QUERY, IgrsTag.GET_TV_INFO);
	}

	@Override
	public String payloadToXML() {
		// All seven children are always written in a fixed order, and a null field becomes an
		// empty element. The receiver therefore always sees the same seven tags.
		StringBuilder sb = new StringBuilder();
		addSingleItem(sb, "type", fileType);
		addSingleItem(sb, "srvaddr", srvAddr);
		addSingleItem(sb, "userid", userId);
		addSingleItem(sb, "srvaddr2", srvAddr2);
		addSingleItem(sb, "url", url);
		addSingleItem(sb, "pwd", pwd);
		addSingleItem(sb, "clientVersion", clientVersion);
		return sb.toString();
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setSrvAddr(String srvAddr) {
		this.srvAddr = srvAddr;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSrvAddr2(String srvAddr2) {
		this.srvAddr2 = srvAddr2;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
}
