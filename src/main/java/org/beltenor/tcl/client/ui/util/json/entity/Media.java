package org.beltenor.tcl.client.ui.util.json.entity;

/**
 * 节目源中的一个影片（media标签），按id记在ShareListCollections.hsm中
 */
public class Media {
	private String id;
	private String title;
	private String desc;
	private String smallUrl;
	private String bigUrl;
	private Information information;
	private Down down;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}

	public Information getInformation() {
		return information;
	}

	public void setInformation(Information information) {
		this.information = information;
	}

	public Down getDown() {
		return down;
	}

	public void setDown(Down down) {
		this.down = down;
	}
}
