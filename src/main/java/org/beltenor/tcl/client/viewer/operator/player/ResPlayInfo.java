/*
 * Resource item that adds nothing to BasePlayInfo beyond its type.
 */
package org.beltenor.tcl.client.viewer.operator.player;

/**
 * 资源子项
 */
public class ResPlayInfo extends BasePlayInfo {

	public ResPlayInfo(String displayName, String objectId, String lineStatus) {
		super(displayName, objectId, lineStatus);
	}
}
