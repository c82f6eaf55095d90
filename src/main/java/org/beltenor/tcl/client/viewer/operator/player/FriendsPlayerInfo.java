/*
 * Friend item with no fields of its own; it only passes its values to BasePlayInfo.
 */
package org.beltenor.tcl.client.viewer.operator.player;

/**
 * 好友子项
 */
public class FriendsPlayerInfo extends BasePlayInfo {

	public FriendsPlayerInfo(String displayName, String objectId, String lineStatus) {
		super(displayName, objectId, lineStatus);
	}
}
