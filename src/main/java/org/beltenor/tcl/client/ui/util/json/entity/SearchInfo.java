package org.beltenor.tcl.client.ui.util.json.entity;

import com.beltenor.base.android.util.BaseEntity;

/**
 * 搜索或栏目列表中的一个影片
 */
public class SearchInfo extends BaseEntity {
	private String id;
	private String tvName;
	private String albumDirector;
	private String albumActor;
	private String area;
	private String language;
	private String score;
	private String tvDesc;
	private String broadImg;
	private String hImg;
	private String length;
	private Media media;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTvName(String tvName) {
		this.tvName = tvName;
	}

	public void setAlbumDirector(String albumDirector) {
		this.albumDirector = albumDirector;
	}

	public void setAlbumActor(String albumActor) {
		this.albumActor = albumActor;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTvDesc() {
		return tvDesc;
	}

	public void setTvDesc(String tvDesc) {
		this.tvDesc = tvDesc;
	}

	public void setBroadImg(String broadImg) {
		this.broadImg = broadImg;
	}

	public void sethImg(String hImg) {
		this.hImg = hImg;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public void setMedia(Media media) {
		this.media = media;
	}
}
