/*
 * A plain holder for every part of an IQ needed to rebuild it on the other side of the binder. The
 * payload is kept as raw inner XML, not parsed. IQImpl.fromXMPPIQ turns it back into a Smack IQ,
 * where the type int indexes the get, set, result and error order.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An IQ as it crosses the binder: its addresses, id, type (0 get, 1 set, 2 result, 3 error), the
 * child element with its namespace, and the child's inner XML as payload.
 */
public class IgrsBaseQuery implements Parcelable {

	public String payload;
	public String namespace;
	public String element;
	public String from;
	public String packetID;
	public String to;
	/**
	 * The token is carried across the parcel but is not copied into the IQ by IQImpl.
	 */
	public String token;
	public int type;

	public IgrsBaseQuery() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(payload);
		dest.writeString(namespace);
		dest.writeString(element);
		dest.writeString(from);
		dest.writeString(packetID);
		dest.writeString(to);
		dest.writeString(token);
		// The type is written last, as an int, after the seven strings.
		dest.writeInt(type);
	}

	public static final Parcelable.Creator<IgrsBaseQuery> CREATOR = new Parcelable.Creator<IgrsBaseQuery>() {
		@Override
		public IgrsBaseQuery createFromParcel(Parcel source) {
			// The read sequence must match writeToParcel exactly: payload, namespace, element,
			// from, packetID, to, token, type.
			IgrsBaseQuery query = new IgrsBaseQuery();
			query.payload = source.readString();
			query.namespace = source.readString();
			query.element = source.readString();
			query.from = source.readString();
			query.packetID = source.readString();
			query.to = source.readString();
			query.token = source.readString();
			query.type = source.readInt();
			return query;
		}

		@Override
		public IgrsBaseQuery[] newArray(int size) {
			return new IgrsBaseQuery[size];
		}
	};
}
