package org.beltenor.tcl.client.ui.util.json.entity;

import com.beltenor.base.android.util.BaseEntity;

/**
 * 详情页的相关影片；address为地区，视频id和播放地址取第一集
 */
public class RelateMovieInfo extends BaseEntity {
	private String album_id;
	private String icon;
	private String director;
	private String actor;
	private String time_length;
	private String intro;
	private String video_id;
	private String play_url;

	public RelateMovieInfo(String album_id, String title, String icon, String director,
			String actor, String area, String time_length, String intro, String video_id,
			String play_url) {
		this.album_id = album_id;
		this.title = title;
		this.icon = icon;
		this.director = director;
		this.actor = actor;
		this.address = area;
		this.time_length = time_length;
		this.intro = intro;
		this.video_id = video_id;
		this.play_url = play_url;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public String getIcon() {
		return icon;
	}

	public String getDirector() {
		return director;
	}

	public String getActor() {
		return actor;
	}

	public String getTime_length() {
		return time_length;
	}

	public String getIntro() {
		return intro;
	}

	public String getVideo_id() {
		return video_id;
	}

	public String getPlay_url() {
		return play_url;
	}
}
