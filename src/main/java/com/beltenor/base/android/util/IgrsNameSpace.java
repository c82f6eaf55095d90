package com.beltenor.base.android.util;

/**
 * Values are matched as exact strings, and several are built from shared prefixes, so editing a
 * prefix changes every constant built on it.
 */
public class IgrsNameSpace {
	/**
	 * Element name used for query payloads, unlike the namespace URIs below.
	 */
	public static final String BASE_ELEMENT = "query";

	public static final String Download = "download";

	public static final String Browse = "browse";

	// User Add Subscribe
	public static final String USER_ADD_SUBSCIRBE_ELEMENT = "subscribe";
	public static final String USER_ADD_SUBSCIRBE_NAMESPACE = "http://www.beltenor.org/spec2.0/basic#SUBSRIBE";

	// User Login Change
	public static final String USER_LOGIN_CHANGE = "user";
	public static final String USER_LOGIN_CHANGE_NAMESPACE = "http://www.beltenor.org/spec2.0/basic#userChange";

	/**
	 * A different URI from XmlnsTvCommand; the two are not interchangeable.
	 */
	public static final String Tv_Command = "http://www.igrslink.com/hisense";

	public static String XmlnsExtension = "http://www.beltenor.org/spec2.0/extenstion";
	public static String XmlnsLocal = "http://www.igrslink.com/media#lan";
	public static String XmlnsQiYi = "http://www.igrslink.com/qiyi#video";
	public static String XmlnsGetFile = "http://www.igrslink.com/resource#get";
	public static String XmlnsReturnFile = "http://www.igrslink.com/resource#result";
	public static String XmlnsTvCommand = "http://www.igrslink.com/tv#command";
	public static String XmlnsURLPhotoRes = "http://www.igrslnik.com/photo#yopoo";
	public static String XmlnsElement_Application = "application";

	/**
	 * Same value as IGRS_BASIC_APPLICATION_VIDEO below.
	 */
	public static String XMLNS_LAN_APP = "http://www.igrslink.com/video";


	private static final String Base = "http://www.beltenor.org/spec2.0/basic#";

	// Binding Query

	/**
	 * Check the user bound state
	 */
	public static final String CheckBind = Base + "isbind";

	/**
	 * User bind devices
	 */
	public static final String UserBindDevice = Base + "userbind";

	/**
	 * Cancel device user binding
	 */
	public static final String UnBind = Base + "unbind";

	public static final String UnBindAll = Base + "unbind#all";
	/**
	 * The device to bind
	 */
	public static final String DeviceBindUser = Base + "devicebind";

	/**
	 * Query Binding Status
	 */
	public static final String QueryBind = Base + "querybind";

	/**
	 * Send a message
	 */

	public static final String SendSMS = Base + "send#message";

	// Basic model
	/**
	 * Add bookmark
	 */
	public static final String AddBookMark = Base + "bookmark#add";

	/**
	 * Remove Bookmark
	 */
	public static final String RemoveBookMark = Base + "bookmark#remove";

	/**
	 * Query Bookmark
	 */
	public static final String GetBookMark = Base + "bookmark#get";



	/**
	 * Request information about the user's binding device
	 */
	public static final String GetMyDeviceListBy_User = Base + "user#devicesinfo";
	/**
	 * Differs from GetMyDeviceListBy_User only by the "_state" suffix.
	 */
	public static final String GetMyDeviceListWithStateBy_User = Base + "user#devicesinfo_state";
	/**
	 * Request to the device, remote login view information
	 */
	public static final String GetLinkedDeviceInfo = Base + "linkeddevicesinfo";

	/**
	 * Request information about the user IGRS
	 */
	public static final String GetDeviceList_By_UserID = Base + "devicesinfo";

	/**
	 * Request information about the IGRS device itself
	 */
	public static final String GetMyDeviceInfo = Base + "device#deviceinfo";

	/**
	 * Resource namespace
	 */
	public static final String Resource = "http://www.beltenor.org/spec2.0/resource";

	/**
	 * Request information about the IGRS device itself
	 */
	public static final String GetMyDeviceListBy_Device = Base + "device#devicesinfo";

	/**
	 * Add a device
	 */
	public static final String AddDevice = Base + "device#add";

	/**
	 * Delete a device
	 */
	public static final String DelDevice = Base + "device#unlink";

	/**
	 * Release the device's location information
	 */
	public static final String SetLocation_LocalDevice = Base + "modify#location";

	/**
	 * Query the list of owners
	 */
	public static final String QueryOwner = Base + "owner";

	// Routes extension

	private static final String Device = "http://www.beltenor.org/spec2.0/basic#device#";

	// Routes Extension / Video

	private static final String Extension_C3ti = "http://www.beltenor.org/extension#c3ti#";

	public static final String Video_Key = Extension_C3ti + "key";

	public static final String Video_Recommend = Extension_C3ti + "video";

	// The video node identifier
	public static final String IGRS_BASIC_APPLICATION_VIDEO = "http://www.igrslink.com/video";

	// Mobile extension


	private static final String Mobile = "http://www.beltenor.org/spec2.0/mobile#";
	/**
	 * Get verification code
	 */
	public static final String VerifyCode = Mobile + "verifycode";

	// File transfer extension

	private static final String Ftp = "http://www.beltenor.org/spec2.0/ftp#";

	/**
	 * Send and reply share the Ftp prefix and differ only in the fragment.
	 */
	public static final String Ftp_Send = Ftp + "send";

	public static final String Ftp_RePly = Ftp + "reply";

	private static final String User = "http://www.beltenor.org/spec2.0/basic#user#";
}
