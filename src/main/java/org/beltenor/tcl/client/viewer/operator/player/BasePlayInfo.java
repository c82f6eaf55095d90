/*
 * Base item for the left and right lists. Name, id and online status are fixed at construction,
 * and subclasses add only their own fields; the status is a string, not a boolean.
 */
package org.beltenor.tcl.client.viewer.operator.player;

/**
 * 列表子项：显示名称、对象标识及在线状态
 */
public class BasePlayInfo {
	private String displayName;
	private String objectId;
	private String lineStatus;

	public BasePlayInfo(String displayName, String objectId, String lineStatus) {
		this.displayName = displayName;
		this.objectId = objectId;
		this.lineStatus = lineStatus;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getObjectId() {
		return objectId;
	}

	/**
	 * 在线状态，"false"表示离线，可以为null
	 */
	public String isLineStatus() {
		return lineStatus;
	}
}
