package com.beltenor.base.services.lantransfer;

/**
 * A LAN peer could not be reached.
 */
public class NetWorkConnectingException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NetWorkConnectingException(String message) {
		super(message);
	}
}
