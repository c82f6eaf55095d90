package org.beltenor.tcl.client.ui.util.json.entity;

/**
 * 影片信息（information标签）
 */
public class Information {
	private String director;
	private String actors;
	private String area;
	private String language;
	private String score;
	private String pt;
	private String cn;

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setPt(String pt) {
		this.pt = pt;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}
}
