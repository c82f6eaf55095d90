/*
 * Value object for one playable item. The constructor stores type, name, URL, video ID and album
 * ID as given, with no checks, and the getters return them unchanged. There are no setters, so an
 * instance never changes after construction.
 */
package com.beltenor.base.services.tv.format;

public class PlayFormat extends PalyMode{

	private String type;// 哪种内容
	private String name;// 名字
	private String url;// 地址
	private String videoID;// 视频唯一标识（不应有重复的）
	private String albumID;// 视频分集唯一标识
	

	public PlayFormat(String type, String name, String url, String videoID,
			String albumID) {
		super();
		this.type = type;
		this.name = name;
		this.url = url;
		this.videoID = videoID;
		this.albumID = albumID;
	}

	// 播放类型
	public String getType() {
		return type;
	}

	// 名字
	public String getName() {
		return name;
	}

	// 请求连接
	public String getUrl() {
		return url;
	}

	// 扩展
	public String getVideoID() {
		return videoID;
	}

	public String getAlbumID() {
		return albumID;
	}
	
	
}
