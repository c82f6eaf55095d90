/*
 * Worker thread that downloads the whole channel list and cuts out the page pageWithData points
 * at. It stores that page in the page's detail list, sets the shared hasNextPage flag and posts
 * progress to the handler before and after the work.
 */
package org.beltenor.tcl.client.viewer.operator;

import android.content.res.Resources;
import android.os.Handler;

import java.util.List;

import org.beltenor.tcl.client.ui.util.json.InterDataManager;
import org.beltenor.tcl.client.ui.util.json.entity.ChannelCommon;
import org.beltenor.tcl.client.viewer.pages.PageWithData;

/**
 * 取影片栏目，把当前页放进pageWithData的详细列表。
 * 通知handler：arg1 0 开始，1 数据已就绪，2 失败
 */
public class LoadChannelThread extends Thread {
	private Handler handler;
	private PageWithData pageWithData;
	private InterDataManager interDataManager;
	private ShareListCollections shareViewCollections;

	public LoadChannelThread(Handler handler, PageWithData pageWithData, InterDataManager interDataManager,
			ShareListCollections shareViewCollections, Resources resources) {
		this.handler = handler;
		this.pageWithData = pageWithData;
		this.interDataManager = interDataManager;
		this.shareViewCollections = shareViewCollections;
	}

	@Override
	public void run() {
		handler.obtainMessage(0, 0, 0).sendToTarget();
		List<ChannelCommon> channels = interDataManager.getCommonCategoryInfo();
		// An empty list ends the run with the failure message and leaves the detail list and
		// hasNextPage untouched.
		if (channels.isEmpty()) {
			handler.obtainMessage(0, 2, 0).sendToTarget();
			return;
		}
		// 栏目一次取全，按页切分
		int size = pageWithData.getOnePageSize();
		// Both bounds are clamped to the list size, so a start past the end gives an empty page
		// rather than an exception. Example: with 25 channels and page size 10, start 10 gives
		// items 10 to 19 and hasNextPage true, and start 20 gives items 20 to 24 and false.
		int start = Math.min(pageWithData.getStartPosition(), channels.size());
		int end = Math.min(start + size, channels.size());
		shareViewCollections.hasNextPage = end < channels.size();
		pageWithData.getDetail_list().clear();
		pageWithData.getDetail_list().addAll(channels.subList(start, end));
		handler.obtainMessage(0, 1, 0).sendToTarget();
	}
}
