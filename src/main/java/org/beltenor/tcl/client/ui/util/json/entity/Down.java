package org.beltenor.tcl.client.ui.util.json.entity;

import java.util.List;

/**
 * 影片的分集地址（down标签）
 */
public class Down {
	private List<DownUrl> list;

	public List<DownUrl> getList() {
		return list;
	}

	public void setList(List<DownUrl> list) {
		this.list = list;
	}
}
