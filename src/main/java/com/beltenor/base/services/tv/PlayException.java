package com.beltenor.base.services.tv;

public class PlayException extends Exception {

	private static final long serialVersionUID = 1L;

	public PlayException(String message) {
		super(message);
	}
}
