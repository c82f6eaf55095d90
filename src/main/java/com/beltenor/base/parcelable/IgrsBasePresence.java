/*
 * A plain holder for a presence's recipient, type and status, written to a Parcel as three
 * strings. toString gives a one-line form for logs.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A presence as it crosses the binder: to whom, its type (available, subscribe, ...) and status.
 */
public class IgrsBasePresence implements Parcelable {

	public String to;
	public String type;
	public String status;

	@Override
	public String toString() {
		return "presence to=" + to + " type=" + type + " status=" + status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(to);
		dest.writeString(type);
		dest.writeString(status);
	}

	public static final Parcelable.Creator<IgrsBasePresence> CREATOR = new Parcelable.Creator<IgrsBasePresence>() {
		@Override
		public IgrsBasePresence createFromParcel(Parcel source) {
			// The read order mirrors writeToParcel: to, type, status. Reordering only one side
			// would swap these strings without any error.
			IgrsBasePresence presence = new IgrsBasePresence();
			presence.to = source.readString();
			presence.type = source.readString();
			presence.status = source.readString();
			return presence;
		}

		@Override
		public IgrsBasePresence[] newArray(int size) {
			return new IgrsBasePresence[size];
		}
	};
}
