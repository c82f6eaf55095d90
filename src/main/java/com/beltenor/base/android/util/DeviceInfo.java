/*
 * Holds a device's fields as public members, with setters that accept the text of server replies.
 * It writes itself to a Parcel so lists can pass between processes. setType and setStatus each
 * parse either a number or a name.
 */
package com.beltenor.base.android.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device of the account: its id, owner, kind and whether it is online. It crosses the binder in
 * lists.
 */
public class DeviceInfo implements Parcelable {

	public String deviceid;
	public String name;
	public String owner;
	/**
	 * type and status start at unknown and offline, so a device never filled in still has values
	 * for the parcel and the XML.
	 */
	public IgrsType.DeviceType type = IgrsType.DeviceType.unknown;
	public String vendorCode;
	public String model;
	public String location;
	public IgrsType.DeviceStatus status = IgrsType.DeviceStatus.offline;

	public DeviceInfo() {
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public IgrsType.DeviceType getType() {
		return type;
	}

	/**
	 * Takes the type's value ("9") or its name ("tv").
	 */
	public void setType(String type) {
		// A string that Integer.parseInt rejects, such as "tv", goes to the name lookup, which
		// gives unknown for a name it cannot match.
		try {
			this.type = IgrsType.DeviceType.getTypeByValue(Integer.parseInt(type.trim()));
		} catch (NumberFormatException e) {
			this.type = IgrsTypeHelper.getDeviceType(type);
		}
	}

	public String getVendorCode() {
		return vendorCode;
	}

	public String getModel() {
		return model;
	}

	public void setVendorCode(String vendorCode) {
		this.vendorCode = vendorCode;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public IgrsType.DeviceStatus getStatus() {
		return status;
	}

	/**
	 * Takes the status value ("0") or its name ("online").
	 */
	public void setStatus(String status) {
		try {
			this.status = IgrsType.DeviceStatus.getLineStatusByValue(Integer.parseInt(status.trim()));
		} catch (NumberFormatException e) {
			// Any non-numeric word other than online, in any case, counts as offline: "busy" gives
			// offline.
			this.status = "online".equalsIgnoreCase(status.trim()) ? IgrsType.DeviceStatus.online
					: IgrsType.DeviceStatus.offline;
		}
	}

	@Override
	public String toString() {
		// A device with a null or empty name is shown by its id.
		return name == null || name.length() == 0 ? deviceid : name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A Parcel is read back by position, so this order must match createFromParcel field for
		// field.
		dest.writeString(deviceid);
		dest.writeString(name);
		dest.writeString(owner);
		// Enums travel as their numeric values and are mapped back with getTypeByValue and
		// getLineStatusByValue.
		dest.writeInt(type.getTypeValue());
		dest.writeString(vendorCode);
		dest.writeString(model);
		dest.writeString(location);
		dest.writeInt(status.getTypeValue());
	}

	public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
		@Override
		public DeviceInfo createFromParcel(Parcel source) {
			DeviceInfo info = new DeviceInfo();
			info.deviceid = source.readString();
			info.name = source.readString();
			info.owner = source.readString();
			info.type = IgrsType.DeviceType.getTypeByValue(source.readInt());
			info.vendorCode = source.readString();
			info.model = source.readString();
			info.location = source.readString();
			info.status = IgrsType.DeviceStatus.getLineStatusByValue(source.readInt());
			return info;
		}

		@Override
		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};
}
