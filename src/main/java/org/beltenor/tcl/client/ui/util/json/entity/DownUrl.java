package org.beltenor.tcl.client.ui.util.json.entity;

/**
 * 一集的地址（url标签）
 */
public class DownUrl {
	private String id;
	private String ci;
	private String size;
	private String length;
	private String format;
	private String rate;
	private String vf;
	private String url;
	private String stype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCi() {
		return ci;
	}

	public void setCi(String ci) {
		this.ci = ci;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setVf(String vf) {
		this.vf = vf;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setStype(String stype) {
		this.stype = stype;
	}
}
