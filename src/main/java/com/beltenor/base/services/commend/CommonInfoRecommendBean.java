/*
 * Holds one pushed-content item (title, image address, ids, size, type, timestamp, play flag,
 * password) and carries it two ways. payloadToXML renders the fields as child items of a "query"
 * element under a fixed namespace for sending as a packet, while writeToParcel and CREATOR move
 * the bean across Android process boundaries. Fields are filled through the setters before either
 * path runs. playType has to be set first, because both payloadToXML and writeToParcel call
 * getTypeValue on it.
 */
package com.beltenor.base.services.commend;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.beans.IgrsBaseBean;

import org.xmlpull.v1.XmlPullParser;

/**
 * 推送信息处理bean
 * 
 * 
 */
public class CommonInfoRecommendBean extends IgrsBaseBean implements
		Parcelable {

	private String namespaces;
	/**
	 * Must be non-null before payloadToXML or writeToParcel is called, since both dereference it.
	 */
	private IgrsType.FileType playType;// 推送类型
	private String receiveDeviceId; // 文件接收id
	private String title;// 标题
	private String imgurl;// 文件相对地址
	private String cid;// 联盟用户id
	private String gid;// 主APP全球唯一id标识
	private String filesize;// 测试数据
	private long timestamp;// 发送的时间戳
	private String playNow;// 是否立即播放
	private String pwd;// 文件加密码

	public IgrsType.FileType getPlayType() {
		return playType;
	}

	public String getNamespaces() {
		return namespaces;
	}

	public void setNamespaces(String namespaces) {
		this.namespaces = namespaces;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getReceiveDeviceId() {
		return receiveDeviceId;
	}

	public void setReceiveDeviceId(String receiveDeviceId) {
		this.receiveDeviceId = receiveDeviceId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setPlayNow(String playNow) {
		this.playNow = playNow;
	}

	public void setPlayType(IgrsType.FileType playType) {
		this.playType = playType;
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public String getNamespace() {
		return "http://www.beltenor.org/extension#c3ti#video";
	}

	@Override
	public void fromXML(XmlPullParser parser) throws Exception {

	}

	@Override
	public String payloadToXML() {
		final StringBuilder sb = new StringBuilder();
		addSingleItem(sb, "title", title);
		// Wrapping in CDATA keeps characters such as & or < in the address from being read as
		// markup; a null imgurl becomes the literal text null inside the section.
		addSingleItem(sb, "imgurl", "<![CDATA[" + imgurl + "]]>");
		addSingleItem(sb, "cid", cid);
		addSingleItem(sb, "gid", "<![CDATA[" + gid + "]]>");
		addSingleItem(sb, "filesize", filesize);
		// The type goes out as its numeric value, for example a type whose getTypeValue is 2 is
		// written as "2".
		addSingleItem(sb, "type", String.valueOf(playType.getTypeValue()));

		addSingleItem(sb, "timestamp", String.valueOf(timestamp));
		// String.valueOf turns a null playNow into the text "null", whereas a null pwd on the next
		// line becomes an empty item.
		addSingleItem(sb, "playNow", String.valueOf(playNow));
		addSingleItem(sb, "pwd", pwd == null ? "" : pwd);
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match createFromParcel exactly. Null strings are written as empty,
	 * so a round trip turns null into "". namespaces is not written, so a bean rebuilt from a
	 * parcel has it null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.receiveDeviceId == null ? "" : receiveDeviceId);
		dest.writeString(this.title == null ? "" : title);
		dest.writeString(imgurl == null ? "" : imgurl);
		dest.writeString(cid == null ? "" : cid);
		dest.writeString(gid == null ? "" : gid);
		dest.writeString(filesize == null ? "" : filesize);
		// The enum travels as its int value, and createFromParcel maps it back with
		// getFileTypeByValue.
		dest.writeInt(playType.getTypeValue());
		dest.writeLong(timestamp);
		dest.writeString(playNow == null ? "" : playNow);
		dest.writeString(pwd == null ? "" : pwd);
		// to is not declared in this class, so it is the inherited IgrsBaseBean field; it is
		// written last and must be read last.
		dest.writeString(to == null ? "" : to);
	}

	public static final Parcelable.Creator<CommonInfoRecommendBean> CREATOR = new Parcelable.Creator<CommonInfoRecommendBean>() {
		@Override
		public CommonInfoRecommendBean createFromParcel(Parcel source) {
			// Reads run in the same order as the writes in writeToParcel; swapping any two would
			// put values into the wrong fields.
			CommonInfoRecommendBean bean = new CommonInfoRecommendBean();
			bean.receiveDeviceId = source.readString();
			bean.title = source.readString();
			bean.imgurl = source.readString();
			bean.cid = source.readString();
			bean.gid = source.readString();
			bean.filesize = source.readString();
			bean.playType = IgrsType.FileType.getFileTypeByValue(source.readInt());
			bean.timestamp = source.readLong();
			bean.playNow = source.readString();
			bean.pwd = source.readString();
			bean.to = source.readString();
			return bean;
		}

		@Override
		public CommonInfoRecommendBean[] newArray(int size) {
			return new CommonInfoRecommendBean[size];
		}

	};

	@Override
	public IgrsBaseBean clone() {
		return null;
	}
}
