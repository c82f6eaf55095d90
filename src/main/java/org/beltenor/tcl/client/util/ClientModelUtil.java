/*
 * Shared helper; a string made only of spaces still counts as having length.
 */
package org.beltenor.tcl.client.util;

/**
 * 客户端公用方法
 */
public class ClientModelUtil {

	/**
	 * 字符串非null且非空时返回true
	 */
	public static boolean hasLength(String str) {
		return str != null && str.length() > 0;
	}
}
