/*
 * Holds the target address and network kind that every request bean shares, and writes them first
 * in the parcel. Subclasses call super.writeToParcel and then super.readFromParcel before their
 * own fields, so the base fields always lead the layout. The class is abstract, so each subclass
 * supplies its own CREATOR.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a request to a device carries whatever its kind: the device it goes to and the network
 * that it goes over.
 */
public abstract class BaseNetWorkInfoBean implements Parcelable {

	public enum NetworkType {
		LANNETWORK, INSIDE_LOCAL_RESOURCES
	}

	private String to;
	/**
	 * A bean that never calls setNetworkType is sent as LANNETWORK.
	 */
	private NetworkType networkType = NetworkType.LANNETWORK;

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public NetworkType getNetworkType() {
		return networkType;
	}

	public void setNetworkType(NetworkType networkType) {
		this.networkType = networkType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(to);
		// The enum crosses the parcel by its ordinal, so reordering or inserting constants changes
		// which type the reader decodes.
		dest.writeInt(networkType.ordinal());
	}

	protected void readFromParcel(Parcel source) {
		to = source.readString();
		// The index must be within the range of values(); an out-of-range int throws
		// ArrayIndexOutOfBoundsException.
		networkType = NetworkType.values()[source.readInt()];
	}
}
