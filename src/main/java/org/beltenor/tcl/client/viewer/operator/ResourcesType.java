package org.beltenor.tcl.client.viewer.operator;

/**
 * 资源来源：收藏、互联网、本地
 */
public enum ResourcesType {
	favoriteType, interType, localType
}
