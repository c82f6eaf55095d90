/*
 * Parcelable description of a LAN device holding its host, service name, nick name and device
 * type, built either from a discovered presence or field by field for the local device. Identity
 * is the service name alone: equals and hashCode ignore host, nick and type, so entries for the
 * same service compare equal. writeToParcel and CREATOR must keep the same field order.
 */
package com.beltenor.base.lan;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;

import org.jivesoftware.smack.LLPresence;

public class IgrsLanInfo implements Parcelable {
	private String serviceName;
	private String nickName;
	private String host;
	private IgrsType.DeviceType deviceType;

	public IgrsLanInfo() {}

	/**
	 * The device type is derived from the presence's type string through IgrsTypeHelper.
	 */
	public IgrsLanInfo(LLPresence p) {
		host = p.getHost();
		serviceName = p.getServiceName();
		nickName = p.getNick();
		deviceType = IgrsTypeHelper.getDeviceType(p.getType());
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setDeviceType(IgrsType.DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public IgrsType.DeviceType getDeviceType() {
		return deviceType;
	}

	@Override
	public String toString() {
		return nickName;
	}

	@Override
	public int hashCode() {
		// Uses only the service name, matching equals; a null name gives 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((serviceName == null) ? 0 : serviceName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IgrsLanInfo other = (IgrsLanInfo) obj;
		// Two entries whose service names are both null compare equal.
		if (serviceName == null) {
			if (other.serviceName != null)
				return false;
		} else if (!serviceName.equals(other.serviceName))
			return false;
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the reads in createFromParcel, and deviceType must be
		// non-null or ordinal() throws.
		dest.writeString(host); // 1
		dest.writeString(serviceName); // 2
		dest.writeString(nickName); // 3
		dest.writeInt(deviceType.ordinal());// 4
	}

	public static final Parcelable.Creator<IgrsLanInfo> CREATOR = new Parcelable.Creator<IgrsLanInfo>() {

		@Override
		public IgrsLanInfo[] newArray(int size) {
			return new IgrsLanInfo[size];
		}

		@Override
		public IgrsLanInfo createFromParcel(Parcel source) {
			String host = source.readString();
			String serviceName = source.readString();
			String nickName = source.readString();
			// The stored int is the ordinal written by writeToParcel, mapped back through
			// DeviceType.getTypeByValue.
			int type = source.readInt();
			IgrsLanInfo igrsLanInfo = new IgrsLanInfo();
			igrsLanInfo.setHost(host);
			igrsLanInfo.setServiceName(serviceName);
			igrsLanInfo.setNickName(nickName);
			igrsLanInfo.setDeviceType(IgrsType.DeviceType.getTypeByValue(type));

			return igrsLanInfo;
		}
	};
}
