/*
 * Registers listeners by namespace and sends XML payloads, either as real-time messages with a
 * RealTimeMsgType or as normal messages, to a user (optionally on one named device) or to a
 * device; the int results are returned by the send calls.
 */
package com.beltenor.base.android;

import com.beltenor.base.android.listener.IgrsNormalMsgListener;
import com.beltenor.base.android.listener.IgrsRealTimeMsgListener;
import com.beltenor.base.android.util.IgrsType;

/**
 * Application messages of a namespace to users and devices: real-time ones travel as IQs,
 * normal ones as messages. A listener gets the messages of the namespace it was added for.
 */
public interface IgrsApplication {

	/**
	 * A listener receives only the messages whose "query" child is in the given namespace.
	 */
	void addIgrsRealTimeMsgListener_To_User(IgrsRealTimeMsgListener listener, String nameSpace);

	void addIgrsNormalMsgListener_To_User(IgrsNormalMsgListener listener, String nameSpace);

	void addIgrsRealTimeMsgListener_To_Device(IgrsRealTimeMsgListener listener, String nameSpace);

	void addIgrsNormalMsgListener_To_Device(IgrsNormalMsgListener listener, String nameSpace);

	/**
	 * In the shown implementation, a null or empty deviceName sends to the user's bare JID.
	 */
	int igrs_Send_RealTime_Msg_To_User(String userId, String deviceName, String nameSpace, String xml, IgrsType.RealTimeMsgType type);

	int igrs_Send_Normal_Msg_To_User(String userId, String deviceName, String nameSpace, String xml);

	int igrs_Send_RealTime_Msg_To_Device(String deviceId, String nameSpace, String xml, IgrsType.RealTimeMsgType type);

	int igrs_Send_Normal_Msg_To_Device(String deviceId, String nameSpace, String xml);
}
