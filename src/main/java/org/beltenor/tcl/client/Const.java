/*
 * Holds shared message codes and a server JID used when handlers are notified.
 */
package org.beltenor.tcl.client;

public class Const {

	
	/**
	 * 好友变化通知
	 */
	
    public final static int FRESH_USER_RELOGIN = 31;
    /**
     * 订阅关系通知
     */
    
    public final static int NOTIFY_USER_SUB = 32;
	public static final String IGRSBASE_SERVER_JID = "server@hisense";
	public final static int FRESH_FRIENDS_LISTVIEW = 10;
	
	public final static int FRESH_favorite = 40;
	
	
	
	
	/**
	 * The private constructor stops instances from being created, so members are reached only
	 * statically.
	 */
	private Const() {

	}
}
