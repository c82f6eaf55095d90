/*
 * Worker thread that loads one page of films for the shared labelID. It hands them to fillPage,
 * which LoadSearchThread also uses, to drop the extra item and set hasNextPage.
 */
package org.beltenor.tcl.client.viewer.operator;

import android.os.Handler;

import java.util.List;

import org.beltenor.tcl.client.ui.util.json.InterDataManager;
import org.beltenor.tcl.client.ui.util.json.entity.SearchInfo;
import org.beltenor.tcl.client.viewer.pages.PageWithData;

/**
 * 取当前栏目（shareViewCollections.labelID）的一页影片。
 * 通知handler：arg1 0 开始，1 数据已就绪
 */
public class LoadFilmThread extends Thread {
	private Handler handler;
	private PageWithData pageWithData;
	private InterDataManager interDataManager;
	private ShareListCollections shareViewCollections;

	public LoadFilmThread(int position, Handler handler, PageWithData pageWithData,
			InterDataManager interDataManager, ShareListCollections shareViewCollections) {
		this.handler = handler;
		this.pageWithData = pageWithData;
		this.interDataManager = interDataManager;
		this.shareViewCollections = shareViewCollections;
	}

	@Override
	public void run() {
		handler.obtainMessage(0, 0, 0).sendToTarget();
		// There is no failure message; an empty result shows an empty page with hasNextPage false.
		List<SearchInfo> films = interDataManager.getFilmInfo(pageWithData, shareViewCollections.pageCount);
		fillPage(films, pageWithData, shareViewCollections);
		handler.obtainMessage(0, 1, 0).sendToTarget();
	}

	/**
	 * 多取的一条只表示有下一页，不显示
	 */
	static void fillPage(List<SearchInfo> films, PageWithData pageWithData, ShareListCollections shareViewCollections) {
		// pageCount is the shown page size plus one. Example: with pageCount 11, 11 films give
		// hasNextPage true and show films 0 to 9, while 7 films give false and show all 7.
		shareViewCollections.hasNextPage = films.size() >= shareViewCollections.pageCount;
		if (shareViewCollections.hasNextPage) {
			films = films.subList(0, shareViewCollections.pageCount - 1);
		}
		pageWithData.getDetail_list().clear();
		pageWithData.getDetail_list().addAll(films);
	}
}
