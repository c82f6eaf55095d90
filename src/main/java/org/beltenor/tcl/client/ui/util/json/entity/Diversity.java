package org.beltenor.tcl.client.ui.util.json.entity;

import com.beltenor.base.android.util.BaseEntity;

/**
 * 影片的一集：分集列表的一行，也是拖到电视上播放的内容
 */
public class Diversity extends BaseEntity {
	private String tvId;
	private String videoId;
	private String playLength;
	private String channel_id;
	private String icon_path;
	private String play_url;
	private String director;
	private String actor;
	private String desc;

	/**
	 * ci（集数）已含在标题中，最后一个参数未用
	 */
	public Diversity(String tvId, String title, String videoId, String ci, String playLength,
			String channel_id, String icon_path, String play_url, String director, String actor,
			String desc, String unused) {
		this.tvId = tvId;
		this.title = title;
		this.videoId = videoId;
		this.playLength = playLength;
		this.channel_id = channel_id;
		this.icon_path = icon_path;
		this.play_url = play_url;
		this.director = director;
		this.actor = actor;
		this.desc = desc;
	}

	public String getTvId() {
		return tvId;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getPlayLength() {
		return playLength;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public String getIcon_path() {
		return icon_path;
	}

	public String getPlay_url() {
		return play_url;
	}

	public String getDirector() {
		return director;
	}

	public String getActor() {
		return actor;
	}

	public String getDesc() {
		return desc;
	}
}
