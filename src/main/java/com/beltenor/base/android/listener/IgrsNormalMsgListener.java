/*
 * A callback given each message as the sender's user id, its device name, the namespace and raw
 * XML text.
 */
package com.beltenor.base.android.listener;

/**
 * Gets the normal messages of a namespace sent to this user or device.
 */
public interface IgrsNormalMsgListener {

	void processNormalMsg(String userid, String deviceName, String nameSpace, String xml);
}
