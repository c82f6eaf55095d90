/*
 * Builds a custom Smack IQ child element that describes a video: callers fill the fields through
 * the setters, then Smack calls getChildElementXML to serialize them. The element is a query with
 * a fixed namespace wrapping one application element. A null string field is left out, an empty
 * one becomes a self-closing tag, and any other value is XML-escaped. The two numeric fields are
 * always written.
 */
package com.beltenor.base.services.provider.processPacket;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class MultilMediaIQ extends IQ{
	private String titile;                               //	影片名称

	private String contentProvider;                        //	提供影片的SP 流媒体提供商

	private String gid;                                    //	这个影片提供方对应的GID

	private String imgUrl;                               //	影片图片的url

	private String fileSize; 							    //	影片文件大小

	/**
	 * Sent as the type element; if never set it goes out as 0.
	 */
	private int playerType;                               // 接收服务器推送的 

	/**
	 * Sent as the timestamp element, not as an element named offset.
	 */
	private long offset;                                 //接收服务器推送的 影片播放偏移量

	public void setTitile(String titile) {
		this.titile = titile;
	}

	public void setImgUrl(String imgurl) {
		this.imgUrl = imgurl;
	}

	public void setFileSize(String filesize) {
		this.fileSize = filesize;
	}

	public void setPlayerType(int playerType) {
		this.playerType = playerType;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public String getTitile() {
		return titile;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getFileSize() {
		return fileSize;
	}

	public int getPlayerType() {
		return playerType;
	}

	public long getOffset() {
		return offset;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getContentProvider() {
		return contentProvider;
	}

	public void setContentProvider(String contentProvider) {
		this.contentProvider = contentProvider;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		// The namespace is a fixed string, so every instance serializes under the same query
		// namespace.
		buf.append("<query xmlns=\"").append("http://www.beltenor.org/extension#c3ti#video").append("\">");
		buf.append("<application>");
		//	影片名称
		if (titile != null) {
			// An empty string and null are told apart: "" gives "<titile/>", while null writes
			// nothing for the title.
			if (titile.equals("")) {
				buf.append("<titile/>");
			}
			else {
				// Escaping keeps markup characters from breaking the stanza, e.g. "A&B" is written
				// as "A&amp;B".
				buf.append("<titile>").append(StringUtils.escapeForXML(titile)).append(
						"</titile>");
			}
		}
		//	影片图片的url
		if (imgUrl != null) {
			if (imgUrl.equals("")) {
				buf.append("<imgurl/>");
			}
			else {
				buf.append("<imgurl>").append(StringUtils.escapeForXML(imgUrl)).append(
						"</imgurl>");
			}
		}
		//	提供影片的SP 流媒体提供商
		if (contentProvider != null) {
			// The provider value travels under the cid tag, not under its field name.
			if (contentProvider.equals("")) {
				buf.append("<cid/>");
			}
			else {
				buf.append("<cid>").append(StringUtils.escapeForXML(contentProvider)).append(
						"</cid>");
			}
		}
		//	这个影片提供方对应的GID
		if (gid != null) {
			if (gid.equals("")) {
				buf.append("<gid/>");
			}
			else {
				buf.append("<gid>").append(StringUtils.escapeForXML(gid)).append(
						"</gid>");
			}
		}
		//	影片文件大小
		if (fileSize != null) {
			if (fileSize.equals("")) {
				buf.append("<filesize/>");
			}
			else {
				buf.append("<filesize>").append(StringUtils.escapeForXML(fileSize)).append(
						"</filesize>");
			}
		}
		//	多媒体类型
		buf.append("<type>").append(playerType).append(
				"</type>");
		//	偏移量
		buf.append("<timestamp>").append(offset).append(
				"</timestamp>");
		buf.append("</application>");
		buf.append("</query>");
		return buf.toString();
	}
}
