/*
 * Worker thread that searches the program source for a keyword and fills pageWithData through
 * LoadFilmThread.fillPage, so paging and hasNextPage follow the same extra-item rule as film
 * lists.
 */
package org.beltenor.tcl.client.viewer.operator;

import android.os.Handler;

import java.util.List;

import org.beltenor.tcl.client.ui.util.json.InterDataManager;
import org.beltenor.tcl.client.ui.util.json.entity.SearchInfo;
import org.beltenor.tcl.client.viewer.pages.PageWithData;

/**
 * 按关键字搜索一页影片。空关键字不发请求，只通知失败。
 * 通知handler：arg1 0 开始，1 数据已就绪，2 失败
 */
public class LoadSearchThread extends Thread {
	private String keyword;
	private Handler handler;
	private PageWithData pageWithData;
	private InterDataManager interDataManager;
	private ShareListCollections shareViewCollections;

	public LoadSearchThread(String keyword, Handler handler, PageWithData pageWithData,
			InterDataManager interDataManager, ShareListCollections shareViewCollections) {
		this.keyword = keyword;
		this.handler = handler;
		this.pageWithData = pageWithData;
		this.interDataManager = interDataManager;
		this.shareViewCollections = shareViewCollections;
	}

	@Override
	public void run() {
		handler.obtainMessage(0, 0, 0).sendToTarget();
		// A keyword of only spaces also counts as empty; the start message has already gone, so
		// the handler always sees 0 before 2.
		if (keyword == null || keyword.trim().length() == 0) {
			handler.obtainMessage(0, 2, 0).sendToTarget();
			return;
		}
		// The trimmed keyword is sent, so "  cat " and "cat" give the same request.
		List<SearchInfo> films = interDataManager.getSearchList(keyword.trim(), pageWithData, shareViewCollections.pageCount);
		LoadFilmThread.fillPage(films, pageWithData, shareViewCollections);
		handler.obtainMessage(0, 1, 0).sendToTarget();
	}
}
