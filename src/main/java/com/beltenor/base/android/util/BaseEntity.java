/*
 * Holds a title and an address with plain accessors. The fields are protected, so ResourceInfo
 * writes them directly when parcelling.
 */
package com.beltenor.base.android.util;

/**
 * An entry of a result page: what the list shows (title) and where it points (address).
 */
public class BaseEntity {

	protected String title;
	protected String address;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
