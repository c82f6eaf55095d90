/*
 * Describes one shared file or folder and travels in a Parcel, carrying the title and address from
 * BaseEntity as well as its own fields. The constructor fills everything but type, which stays
 * unknown until setType is called.
 */
package com.beltenor.base.android.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shared file: its name, its path (absolute or relative to the share), the URL the HTTP server
 * serves it at, its size and type. It crosses the binder in lists.
 */
public class ResourceInfo extends BaseEntity implements Parcelable {

	private String name;
	private String path;
	private String url;
	private long size;
	/**
	 * isDir has no accessor and is set only through the constructor and the Parcel.
	 */
	private boolean isDir;
	private IgrsType.FileType type = IgrsType.FileType.unknown;

	public ResourceInfo() {
	}

	public ResourceInfo(String name, String path, String url, long size, boolean isDir) {
		this.name = name;
		this.path = path;
		this.url = url;
		this.size = size;
		this.isDir = isDir;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public IgrsType.FileType getType() {
		return type;
	}

	public void setType(IgrsType.FileType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Own fields go first, then title and address; createFromParcel reads them back in exactly
		// this order.
		dest.writeString(name);
		dest.writeString(path);
		dest.writeString(url);
		dest.writeLong(size);
		// The boolean goes out as 1 or 0, and any non-zero int reads back as true.
		dest.writeInt(isDir ? 1 : 0);
		dest.writeInt(type.getTypeValue());
		dest.writeString(title);
		dest.writeString(address);
	}

	public static final Parcelable.Creator<ResourceInfo> CREATOR = new Parcelable.Creator<ResourceInfo>() {
		@Override
		public ResourceInfo createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the three strings, the long and the int
			// are read in the order they were written.
			ResourceInfo info = new ResourceInfo(source.readString(), source.readString(), source.readString(),
					source.readLong(), source.readInt() != 0);
			info.type = IgrsType.FileType.getFileTypeByValue(source.readInt());
			info.title = source.readString();
			info.address = source.readString();
			return info;
		}

		@Override
		public ResourceInfo[] newArray(int size) {
			return new ResourceInfo[size];
		}
	};
}
