/*
 * Holds shared string constants: plain lowercase keys such as element or attribute names, and
 * several URI strings for requests and replies exchanged with a TV or server. Every field is a
 * public static final String set from a literal, so each is a compile-time constant that Java
 * copies into calling classes. A changed value only takes effect in a caller once that caller is
 * also recompiled.
 */
package com.beltenor.base.util;

public class IgrsTag {
	/**
	 * Several field names differ from their values, for example State, QUERY and PLAYER_TYPE. Code
	 * that matches incoming text must compare against the value, not the field name.
	 */
	public static final String OFFSET = "offset";
	public static final String directory = "directory";
	public static final String gid = "gid";
	public static final String url = "url";
	public static final String isdirectory = "isdirectory";
	public static final String createat = "createat";
	public static final String id = "id";
	public static final String name = "name";
	public static final String title = "title";
	public static final String filesize = "filesize";
	public static final String file = "file";
	public static final String cid = "cid";
	public static final String size = "size";
	public static final String type = "type";
	public static final String owner = "owner";
	public static final String location = "location";
	public static final String timestamp = "timestamp";
	public static final String bookmark = "bookmark";
	public static final String application = "application";
	public static final String user = "user";
	public static final String mobile = "mobile";
	public static final String igrs = "igrs";
	public static final String result = "result";
	public static final String code = "code";
	public static final String message = "message";
	public static final String data = "data";
	public static final String error = "error";
	public static final String iq = "iq";
	public static final String State = "state";
	public static final String value = "value";
	public static final String userid = "userid";
	/**
	 * Unlike the other keys, this value starts and ends with a slash. It reads as a path segment
	 * to be placed between other URL parts without adding separators.
	 */
	public static final String ACCESS_ADDRESS = "/outer/";
	public static final String verifycode = "verifycode";
	public static final String pwd = "pwd";
	public static final String QUERY = "query";
	public static final String path = "path";
	public static final String resource = "resource";

	// 用于获取所有的资源包
	public static final String RESOURCE_REQUEST = "http://www.beltenor.org/av/browse";
	// 服务器返回的资源
	public static final String RESOURCE_REPLY = "http://www.beltenor.org/av/resources";
	// 向电视发送视频资源
	public static final String SEND_VEDIO_REROUCE = "http://www.beltenor.org/av/playto";
	// 发送声音资源和图片资源的控制，包括上一曲，播放，停止，下一曲等
	public static final String SEND_COMMAND_CONTROL = "http://www.beltenor.org/av/control";
	// 重新获取电视信息
	public static final String GET_TV_INFO = "http://www.beltenor.org/av/AAA-info";
	/**
	 * The value is "playNow", not the field name, so a receiver that looks for "playWay" text
	 * would not match it.
	 */
	public static final String playWay = "playNow";
	// 传送再put时产生的用于刷新电视资源的jmdns长连接
	public static final String REFRESH_DISC_PACKET = "http://www.beltenor.org/rereshJmdnsPacket";
	// 切换在线的服务器
	public static final String srvaddr = "srvaddr";
	public static final String port = "port";
	public static final String username = "username";
	public static final String password = "password";
	public static final String softid = "softid";
	public static final String hardid = "hardid";
	public static final String imgurl = "imgurl";
	public static final String device = "device";
	public static final String xmlns = "xmlns";
	public static final String PLAYER_TYPE = "playerType";

	public static final String USER_UPDATE_PWD = "http://www.beltenor.org/av/update_user_password";
	public static final String oldPassword = "oldPassword";
	public static final String ipAddress = "ipAddress";
	public static final String clientVersion = "clientVersion";
	public static final String model = "model";
	public static final String vendor = "vendor";

	public static final String keyboard = "keyboard";


	/**
	 * This is a separate key from srvaddr above, so both values can sit side by side in the same
	 * message or map without one overwriting the other.
	 */
	public static final String srvaddr2 = "srvaddr2";


	/**
	 * The value is the two-letter "CP", so text matching must use that, not the field name.
	 */
	public static final String contentProvider = "CP";
}
