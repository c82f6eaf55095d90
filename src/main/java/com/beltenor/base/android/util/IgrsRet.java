package com.beltenor.base.android.util;

/**
 * getRetFromErrorMessage maps server error text onto these codes.
 */
public class IgrsRet {

	/**
	 * 2000 is the only success code; codes run without gaps from 2000 to 2016.
	 */
	public static final int IGRS_RET_OK = 2000;
	public static final int IGRS_RET_FAIL = 2001;
	public static final int IGRS_RET_ERR_NET = 2002; // Network error
	public static final int IGRS_RET_ERR_NOT_CONN_SERVER = 2003; // The device is not connected to the chat server
	public static final int IGRS_RET_ERR_NOT_INIT = 2004; // Not initialized
	public static final int IGRS_RET_ERR_ID_OR_PSW = 2005; // Incorrect user name or password
	public static final int IGRS_RET_ERR_NO_DEVICE = 2006; // The device does not exist
	public static final int IGRS_RET_ALREADY_BIND_DEVICE = 2007; // The device has been bound
	public static final int IGRS_RET_ERR_USER_EXISTED = 2008; // User name already exists
	/**
	 * Also returned when a bookmark already exists.
	 */
	public static final int IGRS_RET_ERR_CONFLICT = 2009; // Contact for parameter conflicts
	public static final int IGRS_RET_ERR_PARAM = 2010; // Contact the parameters are not correct
	public static final int IGRS_RET_ERR_MOBILE_NUMBER = 2011; // Phone number error
	public static final int IGRS_RET_ERR_VERIFY_CODE = 2012; // Verification code error
	public static final int IGRS_RET_ERR_IGRS_IS_RUNNING = 2013; // The IGRS service has been started
	public static final int Error_HttpServerNotRunning = 2014; // Http Server not Running
	public static final int IGRS_ENVIROMENT_NOT_MOUNTED = 2015; // The current device has no SD card
	public static final int EXECUTION_NOT_RESPOND = 2016; // The current device execution time-out operation
}
