/*
 * A callback with one method per kind of notice, each given the sending user's id and the notice
 * as raw XML.
 */
package com.beltenor.base.android.listener;

/**
 * Told the videos, keys and commands that other users send to this device.
 */
public interface IgrsVideoListener {

	void igrs_Video_Recommend_Notify(String userId, String xml);

	void igrs_Key_Notify(String userId, String xml);

	void igrs_Command_Notify(String userId, String xml);
}
