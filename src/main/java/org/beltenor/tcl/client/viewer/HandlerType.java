package org.beltenor.tcl.client.viewer;

/**
 * Tells putHandlerAction which kind of event the Message carries.
 */
public enum HandlerType {
	/**
	 * 口令处理类型 描述：口令处理类型,主要用于弹出口令界面以及其相关的操作处理
	 */
	PASSWORD_HANDLER,
	/**
	 * 设置器件分享类型 描述：设置器件分享类型,主要用于与分享设定相关的提示操作
	 */
	SET_SHARE_HANDLER,
	/**
	 * 获取器件列表类型 描述：获取器件列表类型,主要用于与分享设定相关的获取IGRS网络下所有的器件的操作动作
	 */
	GET_DEVICE_HANDLER,
	/**
	 * 播放本地资源器件 描述：用于播放本地的资源的操作,作为播控的考虑
	 */
	GET_LOCAL_PLAY_DEVICE_HANDLER,
	/**
	 * 对于可以重命名的类型
	 */
	RENAME_HANDLER;
}
