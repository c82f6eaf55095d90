/*
 * Sends a local file to an external player according to its type. Pictures pass the raw URL. Music
 * and video first wrap the URL and title in a small JSON object. Other types do nothing. A new
 * PlayerImpl is built from the given context on every call.
 */
package org.beltenor.tcl.client.player;

import android.content.Context;

import com.beltenor.base.android.util.IgrsType;

public class LocalPlayer {

	public static void play(Context context, IgrsType.FileType ft, String playurl,
			String title) {
		IPlayer ip = new PlayerImpl(context);
		switch (ft) {
		case pic:
			ip.picPlayer(playurl);
			break;
		case music:
			// The player receives JSON text here, not a bare URL, for example
			// {"playurl":"a.mp3","title":"Song","filesize":"0","offset":"0"}.
			playurl = getGidFormat(playurl, title);
			ip.musicPlayer(playurl);
			break;
		case video:
			playurl = getGidFormat(playurl, title);
			ip.videoPlayer(playurl);
			break;
		default:
			break;
		}
	}

	/**
	 * 格式化gid
	 * 
	 * @param playurl
	 * @param title
	 * @return
	 */
	private static String getGidFormat(String playurl, String title) {
		// Filesize and offset are always written as "0". Only playurl and title vary, and both
		// pass through escape so a quote in a title cannot end the JSON string early.
		StringBuffer sber = new StringBuffer();
		sber.append("{");
		sber.append("\"playurl\":\"" + escape(playurl) + "\",");
		sber.append("\"title\":\"" + escape(title) + "\",");
		sber.append("\"filesize\":\"0\",");
		sber.append("\"offset\":\"0\"");
		sber.append("}");
		return sber.toString();
	}

	/**
	 * The text as a JSON string holds it: quotes and backslashes escaped.
	 */
	public static String escape(String text) {
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again. For example, a"b becomes a\"b. A null text becomes the letters
		// null through String.valueOf.
		return String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"");
	}

}
