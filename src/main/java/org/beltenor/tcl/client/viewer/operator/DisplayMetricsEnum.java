/*
 * Screen kinds kept as plain constants with no fields or behaviour.
 */
package org.beltenor.tcl.client.viewer.operator;

/**
 * 屏幕类型
 */
public enum DisplayMetricsEnum {
	xt, Alcatel, defaultPad
}
