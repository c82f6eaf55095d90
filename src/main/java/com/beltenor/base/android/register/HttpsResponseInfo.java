/*
 * A plain holder with a getter and setter for each field; code stays 0 and message null until set.
 */
package com.beltenor.base.android.register;

/**
 * The status code and message of an HTTPS answer.
 */
public class HttpsResponseInfo {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
