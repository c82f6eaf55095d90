/*
 * Holds one bookmark's fields and moves them between three forms: XML written by payloadToXML, XML
 * read back from a pull parser by fromXML, and an Android Parcel written by writeToParcel and read
 * by CREATOR. Both XML methods use the same element names and nesting: title through CP sit inside
 * a data element, while id and createat sit outside it. The parcel path works only while
 * writeToParcel and createFromParcel keep the same field order.
 */
package com.beltenor.base.android.bookmark;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltenor.base.beans.IgrsBaseBean;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

public class BookMarkInfo extends IgrsBaseBean implements Parcelable {
	public String id;
	public String title;
	public String cid;
	public String gid;
	public String filesize;
	public String bookMarkType;
	public String imgurl;
	public int timestamp;
	public String createat;

	/**
	 * Unlike the public fields, this is reachable only through its getter and setter; it maps to
	 * the CP element in XML.
	 */
	private String contentProvider;
	public String getContentProvider() {
		return contentProvider;
	}
	public void setContentProvider(String contentProvider) {
		this.contentProvider = contentProvider;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public String getId() {
		return id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCid() {
		return cid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getGid() {
		return gid;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
	public String getFilesize() {
		return filesize;
	}
	public void setBookMarkType(String bookMarkType) {
		this.bookMarkType = bookMarkType;
	}
	public String getBookMarkType() {
		return bookMarkType;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getImgurl() {
		return imgurl;
	}
	public int getTimestamp() {
		return timestamp;
	}
	public void setCreateat(String createat) {
		this.createat = createat;
	}
	public String getCreateat() {
		return createat;
	}
	@Override
	public IgrsBaseBean clone() {
		return null;
	}
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	@Override
	public String payloadToXML() {

		// Builds a bookmark element holding id, a nested data block and createat, appending to the
		// inherited buffer bf and returning its contents. Each string field goes through
		// StringUtils.escapeForXML, so characters such as < or & become entities. The timestamp is
		// written as its decimal value, e.g. 42 becomes 42.
		addIgrsItemStart("bookmark");
		addSingleItem("id", StringUtils.escapeForXML(id));
		
		{
			addIgrsItemStart("data");
			addSingleItem("title", StringUtils.escapeForXML(title));
			addSingleItem("cid", StringUtils.escapeForXML(cid));
			addSingleItem("gid", StringUtils.escapeForXML(gid));
			addSingleItem("filesize", StringUtils.escapeForXML(filesize));
			addSingleItem("type", StringUtils.escapeForXML(bookMarkType));
			addSingleItem("imgurl", StringUtils.escapeForXML(imgurl));
			addSingleItem("timestamp", String.valueOf(timestamp));
			addSingleItem("CP", StringUtils.escapeForXML(contentProvider));
			addIgrsItemEnd("data");
		}
		
		addSingleItem("createat", StringUtils.escapeForXML(createat));
		addIgrsItemEnd("bookmark");
		return bf.toString();
	}
	
	@Override
	public void fromXML(XmlPullParser parser) throws Exception {

		// Scans from the parser's current event to END_DOCUMENT and matches elements by name
		// alone, whatever their depth, so a field tag nested anywhere sets that field. nextText
		// leaves the parser on the tag's END_TAG, which the next() at the end of the loop then
		// steps past.
		int eventType = parser.getEventType();
		String name = parser.getName();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if (name.equals("id")) {
					id = parser.nextText();
				} else if (name.equals("data")) {
					// container element; its children are read individually
				} else if (name.equals("title")) {
					title = parser.nextText();
				} else if (name.equals("cid")) {
					cid = parser.nextText();
				} else if (name.equals("gid")) {
					gid = parser.nextText();
				} else if (name.equals("filesize")) {
					filesize = parser.nextText();
				} else if (name.equals("type")) {
					bookMarkType = parser.nextText();
				} else if (name.equals("imgurl")) {
					imgurl = parser.nextText();
				} else if (name.equals("timestamp")){
					String prestring = parser.nextText();
					// An empty timestamp is skipped and a non-numeric one is swallowed by the
					// catch, so in both cases timestamp keeps its earlier value (0 on a fresh
					// object); "1700" sets it to 1700.
					if (!"".equalsIgnoreCase(prestring)){
						try {
							timestamp = Integer.parseInt(prestring);
						} catch (Exception e) {
						}
					}
				} else if (name.equals("createat")) {
					createat = parser.nextText();
				} else if (name.equals("CP")) {
					contentProvider = parser.nextText();
				} else {
					parser.next();
				}

			}

			eventType = parser.next();
			name = parser.getName();
		}

	}
	
	@Override
	public String getChildElement() {
		return "query";
		
	}
	
	@Override
	public String getNamespace() {
		// This is the same namespace string that BookMarkProvider checks and that GetBookMark is
		// constructed with.
		return "http://www.beltenor.org/spec2.0/basic#bookmark#get";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nulls are written as empty strings, so after a round trip through CREATOR a null title
		// reads back as "" rather than null.
		dest.writeString(id == null ? "" : id);
		dest.writeString(title == null ? "" : title);
		dest.writeString(cid == null ? "" : cid);
		dest.writeString(gid == null ? "" : gid);
		dest.writeString(filesize == null ? "" : filesize);
		dest.writeString(bookMarkType == null ? "" : bookMarkType);
		dest.writeString(imgurl == null ? "" : imgurl);
		dest.writeInt(timestamp);
		dest.writeString(createat == null ? "" : createat);
		dest.writeString(contentProvider == null ? "" : contentProvider);
	}

	public static final Parcelable.Creator<BookMarkInfo> CREATOR = new Parcelable.Creator<BookMarkInfo>() {

		@Override
		public BookMarkInfo createFromParcel(Parcel source) {
			// Reads values in exactly the order writeToParcel writes them: id, title, cid, gid,
			// filesize, type, imgurl, the int timestamp, createat, CP. Adding or reordering a
			// field needs the same change on both sides, or every later value shifts into the
			// wrong field.
			BookMarkInfo bookMarkInfo = new BookMarkInfo();
			bookMarkInfo.id = source.readString();
			bookMarkInfo.title = source.readString();
			bookMarkInfo.cid = source.readString();
			bookMarkInfo.gid = source.readString();
			bookMarkInfo.filesize = source.readString();
			bookMarkInfo.bookMarkType = source.readString();
			bookMarkInfo.imgurl = source.readString();
			bookMarkInfo.timestamp = source.readInt();
			bookMarkInfo.createat = source.readString();
			bookMarkInfo.setContentProvider(source.readString());
			
			return bookMarkInfo;
		}

		@Override
		public BookMarkInfo[] newArray(int size) {
			return new BookMarkInfo[size];
		}
	};

}
