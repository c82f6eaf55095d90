/*
 * Holds the program-source feed address and the request templates for classes, label pages,
 * searches and related items. toString gives the template, or for hw_url the feed address read
 * lazily. For example, with currentPage 2, pageCount 11 and labelID 5, hw_valueLable becomes
 * method=label&currentPage=2&pageCount=11&labelID=5.
 */
package org.beltenor.tcl.client.viewer.operator;

import org.beltenor.tcl.client.settings.LocalPrefference;

/**
 * 节目源的地址与请求模板。地址取自assets/server.xml的feed项；
 * 模板中的#currentPage#、#pageCount#、#labelID#、#keyword#、#mediaID#由调用者替换。
 * 每页取pageCount-1条，多取的一条表示还有下一页；keyword放在最后，按原文发送
 */
public enum InterURLManager {
	hw_url(null),
	hw_channelvalue("method=class"),
	hw_valueLable("method=label&currentPage=#currentPage#&pageCount=#pageCount#&labelID=#labelID#"),
	hw_valueKey("method=search&currentPage=#currentPage#&pageCount=#pageCount#&keyword=#keyword#"),
	hw_valueRelate("method=relate&id=#mediaID#");

	/**
	 * Shared by all constants and read once; it stays null if reading server.xml failed, so a
	 * later call tries again.
	 */
	private static String feed;
	private final String value;

	private InterURLManager(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		if (value != null) {
			return value;
		}
		if (feed == null) {
			try {
				// Needs ShareListCollections.mainActivity to be set, through
				// getInstance(activity), before the first hw_url.toString() call.
				feed = LocalPrefference.getInstance(ShareListCollections.mainActivity.getAssets().open("server.xml")).getFeed();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return feed;
	}
}
