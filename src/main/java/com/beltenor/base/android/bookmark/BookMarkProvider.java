/*
 * Parses an incoming bookmark IQ into a GetBookMark holding zero or more BookMarkInfo objects.
 * parseIQ accepts only the bookmark namespace and returns null for any other. It then walks the
 * events, starting a new BookMarkInfo at each bookmark start tag and filling it from the child
 * elements that follow. At the bookmark end tag it hands the entry to GetBookMark.setBookmark.
 */
package com.beltenor.base.android.bookmark;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class BookMarkProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {

		// 只处理书签命名空间的 IQ
		String elementName = parser.getName();
		String namespace = parser.getNamespace();
		if (namespace.equals("http://www.beltenor.org/spec2.0/basic#bookmark#get")) {

			GetBookMark getbookmark = new GetBookMark();
			getbookmark.setElementName(elementName);
			getbookmark.setNamespace(namespace);
			BookMarkInfo bookmarkInfo = null;

			// Parsing normally ends at the query end tag; if END_DOCUMENT comes first, the loop
			// exits and whatever has been collected is returned.
			int eventType = parser.next();
			String name = parser.getName();
			// 如果没有读到 END_DOCUMENT，则循环读取子标签
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (name.equals("bookmark")) {
						bookmarkInfo = new BookMarkInfo();
					} else {
						if (name.equals("id")) {
							String id = parser.nextText();
							bookmarkInfo.setId(id);
						} else if (name.equals("data")) {

						} else if (name.equals("title")) {
							String title = parser.nextText();
							bookmarkInfo.setTitle(title);
						} else if (name.equals("cid")) {
							String cid = parser.nextText();
							bookmarkInfo.setCid(cid);
						} else if (name.equals("gid")) {
							String gid = parser.nextText();
							bookmarkInfo.setGid(gid);
						} else if (name.equals("filesize")) {
							String filesize = parser.nextText();
							bookmarkInfo.setFilesize(filesize);
						} else if (name.equals("type")) {
							String type = parser.nextText();
							bookmarkInfo.setBookMarkType(type);
						} else if (name.equals("imgurl")) {
							String imgurl = parser.nextText();
							bookmarkInfo.setImgurl(imgurl);
						} else if (name.equals("timestamp")){
							// There is no catch here, so an empty or non-numeric timestamp makes
							// Integer.parseInt throw NumberFormatException out of parseIQ.
							bookmarkInfo.setTimestamp(Integer.parseInt(parser
									.nextText()));
						} else if (name.equals("createat")) {
							String createat = parser.nextText();
							bookmarkInfo.setCreateat(createat);
						} else if (name.equals("CP")){
							String cp = parser.nextText();
							bookmarkInfo.setContentProvider(cp);
						} else {
							parser.next();
						}

					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (name.equals("query")) {
						return getbookmark;
					} else if (name.equals("bookmark")) {
						// setBookmark drops an entry whose id is still null, e.g. a bookmark that
						// had no id element.
						getbookmark.setBookmark(bookmarkInfo);
					}
				}
				eventType = parser.next();
				name = parser.getName();
			}
			return getbookmark;
		}
		return null;
	}

}
