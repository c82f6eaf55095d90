/*
 * Receives the same four strings as the normal-message callback, plus a RealTimeMsgType telling
 * which kind arrived.
 */
package com.beltenor.base.android.listener;

import com.beltenor.base.android.util.IgrsType;

/**
 * Gets the real-time messages of a namespace sent to this user or device.
 */
public interface IgrsRealTimeMsgListener {

	void processRealTimeMsg(String userid, String deviceName, String nameSpace, String xml, IgrsType.RealTimeMsgType realTimeMsgType);
}
