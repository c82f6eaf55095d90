package org.beltenor.tcl.client.ui.util.json.entity;

import com.beltenor.base.android.util.BaseEntity;

/**
 * 影片栏目（class标签），属性依次为id、名称、类别、影片数；客户端只用id和名称
 */
public class ChannelCommon extends BaseEntity {
	private String id;
	private String name;

	public ChannelCommon(String id, String name, String kind, String count) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
