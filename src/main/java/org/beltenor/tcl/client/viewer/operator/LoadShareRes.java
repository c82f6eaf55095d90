/*
 * Worker thread that fetches one page of shared media files, either from this device through the
 * LAN service's local list or from another device through an asynchronous callback. It always ends
 * by posting a list to the handler. Both paths ask for PAGE_SIZE + 1 items and go through
 * answer(), which sets the shared hasNextPage flag and drops the extra item.
 */
package org.beltenor.tcl.client.viewer.operator;

import android.os.Handler;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.services.callbacks.IFetchMultimediaResourceCallback;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列出本机（设备id为""）或局域网设备共享的一页文件。
 * 结果：what 0，obj 为 List<ResourceInfo>（不为null）
 */
public class LoadShareRes extends Thread {
	/** 每页条数，与PageWithData的onePageSize相同 */
	private static final int PAGE_SIZE = 10;
	private String shareDeviceId;
	private Handler handler;
	private ShareListCollections shareViewCollections;
	private int page;
	private IgrsType.FileType fileType;
	private IgrsBaseExporterLanService lanService;

	public LoadShareRes(String shareDeviceId, Handler handler, ShareListCollections shareViewCollections,
			int page, IgrsType.FileType fileType, IgrsBaseExporterLanService lanService, boolean isFirstLocat) {
		this.shareDeviceId = shareDeviceId;
		this.handler = handler;
		this.shareViewCollections = shareViewCollections;
		this.page = page;
		this.fileType = fileType;
		this.lanService = lanService;
	}

	@Override
	public void run() {
		// 多取一条，判断是否有下一页
		int pageStart = (page - 1) * PAGE_SIZE;
		try {
			if (shareDeviceId == null || shareDeviceId.length() == 0) {
				answer(lanService.getLocalResourceList(pageStart, PAGE_SIZE + 1, fileType.getTypeValue()));
			} else {
				Map<String, String> condition = new HashMap<String, String>();
				condition.put("pageStart", String.valueOf(pageStart));
				condition.put("pageCount", String.valueOf(PAGE_SIZE + 1));
				condition.put("fileType", String.valueOf(fileType.getTypeValue()));
				condition.put("fileFilter", "");
				// For a remote device the list arrives later in processMultimediaResource, on
				// whatever thread the service calls it from, so run() may return before the
				// handler hears anything.
				lanService.requestMultimediaResourceList(shareDeviceId, new IFetchMultimediaResourceCallback.Stub() {
					@Override
					public void processMultimediaResource(List<ResourceInfo> list) {
						answer(list);
					}
				}, condition);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failure on either path still answers, with an empty list, so the handler is not
			// left waiting.
			answer(null);
		}
	}

	private void answer(List<ResourceInfo> list) {
		// Copying into a new list turns a null input into an empty list and leaves the service's
		// list unchanged.
		List<ResourceInfo> result = new ArrayList<ResourceInfo>();
		if (list != null) {
			result.addAll(list);
		}
		// Example: 11 items received give hasNextPage true and a posted list of the first 10,
		// while exactly 10 give false.
		shareViewCollections.hasNextPage = result.size() > PAGE_SIZE;
		if (shareViewCollections.hasNextPage) {
			// The sublist is copied so the posted list does not depend on the longer list behind
			// it.
			result = new ArrayList<ResourceInfo>(result.subList(0, PAGE_SIZE));
		}
		handler.obtainMessage(0, result).sendToTarget();
	}
}
