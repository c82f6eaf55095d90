/*
 * Adds only a CREATOR to ReferenceCmdInfoBean, so a LAN command has exactly the same fields and
 * parcel layout as its parent.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A remote-control command for a LAN device.
 */
public class LanReferenceCmdInfoBean extends ReferenceCmdInfoBean {

	public static final Parcelable.Creator<LanReferenceCmdInfoBean> CREATOR = new Parcelable.Creator<LanReferenceCmdInfoBean>() {
		@Override
		public LanReferenceCmdInfoBean createFromParcel(Parcel source) {
			LanReferenceCmdInfoBean bean = new LanReferenceCmdInfoBean();
			// The inherited readFromParcel reads the base fields and then the five command
			// strings, in the order ReferenceCmdInfoBean writes them.
			bean.readFromParcel(source);
			return bean;
		}

		@Override
		public LanReferenceCmdInfoBean[] newArray(int size) {
			return new LanReferenceCmdInfoBean[size];
		}
	};
}
