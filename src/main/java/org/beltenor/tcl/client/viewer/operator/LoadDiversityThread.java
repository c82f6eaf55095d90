/*
 * Worker thread that fills pageWithData's detail list with one page of episodes for mediaId, using
 * the page's current page number and the shared pageCount. It posts a start message before the
 * work and a ready message after it.
 */
package org.beltenor.tcl.client.viewer.operator;

import android.os.Handler;

import java.util.List;

import org.beltenor.tcl.client.ui.util.json.InterDataManager;
import org.beltenor.tcl.client.ui.util.json.entity.Diversity;
import org.beltenor.tcl.client.viewer.pages.PageWithData;

/**
 * 取一个影片当前页的分集（来自最近一次列表解析，不发请求）。
 * 通知handler：arg1 0 开始，1 数据已就绪
 */
public class LoadDiversityThread extends Thread {
	private String mediaId;
	private Handler handler;
	private InterDataManager interDataManager;
	private PageWithData pageWithData;
	private ShareListCollections shareViewCollections;

	public LoadDiversityThread(String mediaId, Handler handler, InterDataManager interDataManager,
			PageWithData pageWithData, ShareListCollections shareViewCollections) {
		this.mediaId = mediaId;
		this.handler = handler;
		this.interDataManager = interDataManager;
		this.pageWithData = pageWithData;
		this.shareViewCollections = shareViewCollections;
	}

	@Override
	public void run() {
		handler.obtainMessage(0, 0, 0).sendToTarget();
		// No failure message is ever sent: whatever list comes back, even an empty one, replaces
		// the current contents and is reported ready. Unlike the film loaders, it leaves
		// hasNextPage as it was.
		List<Diversity> episodes = interDataManager.getDiversityInfo(mediaId, pageWithData.getCurrentPage(),
				shareViewCollections.pageCount);
		pageWithData.getDetail_list().clear();
		pageWithData.getDetail_list().addAll(episodes);
		handler.obtainMessage(0, 1, 0).sendToTarget();
	}
}
