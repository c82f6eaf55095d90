/*
 * Extends the base request bean with five command strings. It writes them after the base fields
 * and reads them back in the same order. LanReferenceCmdInfoBean reuses this layout unchanged, so
 * any field added here changes both parcels.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A remote-control command for a device: class, type, parameter, control and value.
 */
public class ReferenceCmdInfoBean extends BaseNetWorkInfoBean {

	private String cmdClass;
	private String cmdType;
	private String cmdParam;
	private String cmdCtrl;
	private String cmdValue;

	public String getCmdClass() {
		return cmdClass;
	}

	public void setCmdClass(String cmdClass) {
		this.cmdClass = cmdClass;
	}

	public String getCmdType() {
		return cmdType;
	}

	public void setCmdType(String cmdType) {
		this.cmdType = cmdType;
	}

	public String getCmdParam() {
		return cmdParam;
	}

	public void setCmdParam(String cmdParam) {
		this.cmdParam = cmdParam;
	}

	public String getCmdCtrl() {
		return cmdCtrl;
	}

	public void setCmdCtrl(String cmdCtrl) {
		this.cmdCtrl = cmdCtrl;
	}

	public String getCmdValue() {
		return cmdValue;
	}

	public void setCmdValue(String cmdValue) {
		this.cmdValue = cmdValue;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields come first, and the five command strings follow in declaration order.
		super.writeToParcel(dest, flags);
		dest.writeString(cmdClass);
		dest.writeString(cmdType);
		dest.writeString(cmdParam);
		dest.writeString(cmdCtrl);
		dest.writeString(cmdValue);
	}

	@Override
	protected void readFromParcel(Parcel source) {
		// Must mirror writeToParcel: base fields first, then class, type, param, ctrl and value.
		super.readFromParcel(source);
		cmdClass = source.readString();
		cmdType = source.readString();
		cmdParam = source.readString();
		cmdCtrl = source.readString();
		cmdValue = source.readString();
	}

	public static final Parcelable.Creator<ReferenceCmdInfoBean> CREATOR = new Parcelable.Creator<ReferenceCmdInfoBean>() {
		@Override
		public ReferenceCmdInfoBean createFromParcel(Parcel source) {
			ReferenceCmdInfoBean bean = new ReferenceCmdInfoBean();
			bean.readFromParcel(source);
			return bean;
		}

		@Override
		public ReferenceCmdInfoBean[] newArray(int size) {
			return new ReferenceCmdInfoBean[size];
		}
	};
}
