/*
 * A plain holder for the sender, recipient and body of one chat message, written to a Parcel as
 * three strings.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat message as it crosses the binder.
 */
public class IgrsBaseMessage implements Parcelable {

	public String from;
	public String to;
	public String body;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(from);
		dest.writeString(to);
		dest.writeString(body);
	}

	public static final Parcelable.Creator<IgrsBaseMessage> CREATOR = new Parcelable.Creator<IgrsBaseMessage>() {
		@Override
		public IgrsBaseMessage createFromParcel(Parcel source) {
			// The fields are read back in the same order they were written: from, to, body.
			// Changing either side alone shifts every field.
			IgrsBaseMessage message = new IgrsBaseMessage();
			message.from = source.readString();
			message.to = source.readString();
			message.body = source.readString();
			return message;
		}

		@Override
		public IgrsBaseMessage[] newArray(int size) {
			return new IgrsBaseMessage[size];
		}
	};
}
