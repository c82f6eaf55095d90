/*
 * Internet resource providers kept as plain constants with no fields.
 */
package org.beltenor.tcl.client.viewer.operator;

/**
 * 互联网资源的提供方，toString()与name()相同
 */
public enum InterDataType {
	HUANNET, LESHI, QIYI
}
