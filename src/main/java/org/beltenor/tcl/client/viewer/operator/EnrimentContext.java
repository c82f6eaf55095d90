/*
 * One level of the navigation stacks held by ShareListCollections. Type and title are fixed at
 * construction, while the item list is created empty and handed out live, so callers fill and
 * clear it in place. isNextPage starts false until set.
 */
package org.beltenor.tcl.client.viewer.operator;

import com.beltenor.base.android.util.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回栈中的一层：显示类型、标题、该层的数据及是否有下一页
 */
public class EnrimentContext {
	private DisplayType displayType;
	private String displayTitle;
	private List<BaseEntity> storageList = new ArrayList<BaseEntity>();
	private boolean isNextPage;

	public EnrimentContext(DisplayType displayType, String displayTitle) {
		this.displayType = displayType;
		this.displayTitle = displayTitle;
	}

	public DisplayType getDisplayType() {
		return displayType;
	}

	public String getDisplayTitle() {
		return displayTitle;
	}

	public List<BaseEntity> getStorageList() {
		return storageList;
	}

	public boolean getIsNextPage() {
		return isNextPage;
	}

	public void setIsNextPage(boolean isNextPage) {
		this.isNextPage = isNextPage;
	}
}
