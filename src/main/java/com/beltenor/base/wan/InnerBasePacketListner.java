/*
 * Handles incoming XMPP packets by type. Only IQ packets are looked at, so a RosterDevicesPacket
 * is handled only when it is an IQ. A ResourceMutltiMediaIQ is passed to RespondBusinessManager,
 * and a TvCommandIQ is matched but left unhandled. For a RosterDevicesPacket, each device's type,
 * vendor and model are merged into the matching cached roster entry held by AssetsEntityManager.
 */
package com.beltenor.base.wan;

import android.content.ContentValues;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.pakects.iqs.TvCommandIQ;
import com.beltenor.base.providers.RespondBusinessManager;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.RosterDevicesPacket;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 此类描述的是：xmpp内置包监听
 */
public class InnerBasePacketListner implements PacketListener {
	private Connection connection;
	private ProviderRemoteService context;
	private RespondBusinessManager respondBusinessManager;
	@SuppressWarnings("unused")
	public InnerBasePacketListner(Connection connection,
			ProviderRemoteService context) {
		super();
		this.connection = connection;
		this.context = context;
        // The manager is fetched once, with the service as context, and reused for every packet.
        respondBusinessManager = RespondBusinessManager.getInstance(context);

	}

	@Override
	public void processPacket(Packet packet) {
		if (packet instanceof IQ) {
			if (packet instanceof ResourceMutltiMediaIQ) {
				// 多媒体资源
				respondBusinessManager.respondPacketMultiMedia((IQ) packet);
			} else if (packet instanceof TvCommandIQ) {
				// TODO 设备消息操作
			} else if (packet instanceof RosterDevicesPacket) {
				RosterDevicesPacket requestPacket = (RosterDevicesPacket) packet;
				// Each device item becomes a ContentValues with the keys deviceType, deviceVendor
				// and deviceModel, merged into the device's roster entry.
				for(RosterDevicesPacket.DeviceItem deviceItem : requestPacket.getRosterItems()){
					ContentValues devicesValue = new ContentValues();
					devicesValue.put("deviceType", deviceItem.getDeviceType());
					devicesValue.put("deviceVendor", deviceItem.getDeviceVendor());
					devicesValue.put("deviceModel",deviceItem.getDeviceModel());
					// The bound-device list is read from the roster's entries, so the device's
					// details go to its entry there.
					ContentValues entry = AssetsEntityManager.getInstance().getRosterEntrys(
							StringUtils.parseBareAddress(deviceItem.getUser()));
					// The user is looked up by bare address, so dev@host/res is looked up as
					// dev@host. A device with no cached entry is skipped, and putAll overwrites
					// any earlier values under the same three keys.
					if (entry != null)
						entry.putAll(devicesValue);
				}
				
			}
		}


	}

}
