/*
 * Extends the base request bean with the address, title, offset and file type of a pushed
 * resource. The parcel layout is the base's to and network type, followed by these four strings in
 * declaration order. readFromParcel reverses that order, and the CREATOR relies on it.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A resource pushed to a LAN device: its address (a path on this device for local resources),
 * title, offset to start at and file type (a type value or name).
 */
public class LanReferenceCommonInfoBean extends BaseNetWorkInfoBean {

	private String address;
	private String title;
	private String offset;
	private String fileSuffixType;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getFileSuffixType() {
		return fileSuffixType;
	}

	public void setFileSuffixType(String fileSuffixType) {
		this.fileSuffixType = fileSuffixType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields are written first, so that readFromParcel, which calls super first,
		// finds them at the front.
		super.writeToParcel(dest, flags);
		dest.writeString(address);
		dest.writeString(title);
		dest.writeString(offset);
		dest.writeString(fileSuffixType);
	}

	@Override
	protected void readFromParcel(Parcel source) {
		// The reads must keep the same order as writeToParcel: address, title, offset,
		// fileSuffixType.
		super.readFromParcel(source);
		address = source.readString();
		title = source.readString();
		offset = source.readString();
		fileSuffixType = source.readString();
	}

	public static final Parcelable.Creator<LanReferenceCommonInfoBean> CREATOR = new Parcelable.Creator<LanReferenceCommonInfoBean>() {
		@Override
		public LanReferenceCommonInfoBean createFromParcel(Parcel source) {
			LanReferenceCommonInfoBean bean = new LanReferenceCommonInfoBean();
			bean.readFromParcel(source);
			return bean;
		}

		@Override
		public LanReferenceCommonInfoBean[] newArray(int size) {
			return new LanReferenceCommonInfoBean[size];
		}
	};
}
