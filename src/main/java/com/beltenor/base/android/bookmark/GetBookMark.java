/*
 * Bookmark query IQ that carries a list of BookMarkInfo entries. BookMarkProvider fills the list
 * through setBookmark while parsing, and payloadToXML writes it back out as bookmark elements.
 */
package com.beltenor.base.android.bookmark;

import com.beltenor.base.pakects.TopBaseIQ;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class GetBookMark extends TopBaseIQ {

	private List<BookMarkInfo> bookmarkList = null; // 书签信息集用bookmark

	public GetBookMark() {
		super("query", "http://www.beltenor.org/spec2.0/basic#bookmark#get");

		bookmarkList = new ArrayList<BookMarkInfo>();
	}

	public void setBookmark(BookMarkInfo bm) {
		// 如果是有效的书签信息则添加
		if (bm.getId() != null) {
			bookmarkList.add(bm);
		}
	}

	/**
	 * Returns the internal list itself, so changes made by callers show up in this IQ's payload.
	 */
	public List<BookMarkInfo> getBookmarkList() {
		return bookmarkList;
	}

	@Override
	public String payloadToXML() {

		StringBuilder bf = new StringBuilder(100);

		// Only a RESULT IQ lists bookmarks; any other type, such as a request, yields an empty
		// payload. Each entry uses the same element layout as BookMarkInfo.payloadToXML but is
		// built in a local builder here.
		if (this.getType().equals(IQ.Type.RESULT)) {

			// query 下的一对多关系的xml编写
			for (BookMarkInfo b : bookmarkList) {
				super.addIgrsItemStart(bf, "bookmark");
				super.addSingleItem(bf, "id", StringUtils.escapeForXML(b.id));
				super.addIgrsItemStart(bf,"data");
				super.addSingleItem(bf, "title", StringUtils.escapeForXML(b.title));
				super.addSingleItem(bf, "cid", StringUtils.escapeForXML(b.cid));
				super.addSingleItem(bf, "gid", StringUtils.escapeForXML(b.gid));
				super.addSingleItem(bf, "filesize", StringUtils.escapeForXML(b.filesize));
				super.addSingleItem(bf, "type", StringUtils.escapeForXML(b.bookMarkType));
				super.addSingleItem(bf, "imgurl", StringUtils.escapeForXML(b.imgurl));
				super.addSingleItem(bf, "timestamp",
						String.valueOf(b.timestamp));
				super.addSingleItem(bf, "CP", StringUtils.escapeForXML(b.getContentProvider()));
				super.addIgrsItemEnd(bf,"data");
				super.addSingleItem(bf, "createat", StringUtils.escapeForXML(b.createat));
				super.addIgrsItemEnd(bf, "bookmark");
			}

		}
		return bf.toString();
	}
}
