package org.beltenor.tcl.client.settings;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 客户端设置：节目源地址、升级服务器地址、服务器上的升级名称、本地安装包名称（assets/server.xml），
 * 以及检测到的升级文件名和大小
 */
public class LocalPrefference {
	private String feed;
	private String address;
	private String upName;
	private String appName;
	private String fileName;
	private int fileSize;

	/**
	 * 读取server.xml
	 */
	public static LocalPrefference getInstance(InputStream inputStream) throws Exception {
		LocalPrefference localPrefference = new LocalPrefference();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if ("feed".equals(parser.getName())) {
					localPrefference.feed = parser.nextText();
				} else if ("address".equals(parser.getName())) {
					localPrefference.address = parser.nextText();
				} else if ("upName".equals(parser.getName())) {
					localPrefference.upName = parser.nextText();
				} else if ("appName".equals(parser.getName())) {
					localPrefference.appName = parser.nextText();
				}
			}
			eventType = parser.next();
		}
		inputStream.close();
		return localPrefference;
	}

	public String getFeed() {
		return feed;
	}

	public String getAddress() {
		return address;
	}

	public String getUpName() {
		return upName;
	}

	public String getAppName() {
		return appName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
}
