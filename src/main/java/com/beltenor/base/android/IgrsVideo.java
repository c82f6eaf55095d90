/*
 * Sends recommendations, keys and commands as XML to a device or an account; incoming ones reach
 * the listeners added here.
 */
package com.beltenor.base.android;

import com.beltenor.base.android.listener.IgrsVideoListener;

/**
 * Videos, keys and commands sent to devices and users; what others send goes to the
 * IgrsVideoListeners.
 */
public interface IgrsVideo {

	void addIgrsVideoListener(IgrsVideoListener igrsVideoListener);

	/**
	 * Removes a listener so it no longer receives incoming ones.
	 */
	void removeIgrsVideoListener(IgrsVideoListener igrsVideoListener);

	int igrs_Video_Recommend_To_Device(String deviceid, String xml);

	int igrs_Video_Recommend_To_User(String account, String xml);

	int igrs_Key_Send_To_Device(String deviceid, String xml);

	int igrs_Send_Cmd_To_Tv(String deviceid, String xml);
}
