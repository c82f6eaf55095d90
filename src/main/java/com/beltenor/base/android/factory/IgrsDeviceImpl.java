/*
 * Manages the devices bound to the logged-in user through the core's shared connection. Calls that
 * wait on the server or on a device run as tasks on TaskEngine and report through
 * IgrsDeviceListeners; the roster rename, the verify-code request and the local lookups return
 * directly. Every server call first goes through connection(), so before login each one gives the
 * not-connected code. Creating the instance adds a packet listener to the core that turns device
 * presences into online and offline events. Because the core attaches stored listeners only when
 * it connects, the instance must exist before login for those events to arrive.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsDevice;
import com.beltenor.base.android.listener.IgrsDeviceListener;
import com.beltenor.base.android.util.Config;
import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsNameSpace;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.util.IgrsTag;
import com.beltenor.base.wan.binds.UserBindDeviceExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterDevicesPacket;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.SyncPacketSend;

/**
 * A user's devices are the "#"-prefixed entries of the user's roster ("#deviceid@service"):
 * binding subscribes to the device with the verify code in the presence, the list is the
 * server's roster-devices query, renaming and unbinding change or remove the roster entry, and
 * the devices' presences are their status. A device's location is kept by the server.
 */
final class IgrsDeviceImpl implements IgrsDevice {

	/**
	 * Creating it registers the presence listener with the core.
	 */
	static final IgrsDeviceImpl INSTANCE = new IgrsDeviceImpl();

	private final List<IgrsDeviceListener> listeners = new CopyOnWriteArrayList<IgrsDeviceListener>();

	private IgrsDeviceImpl() {
		// Registers the parser for the roster-devices answer, which igrs_Get_Device_List casts to
		// RosterDevicesPacket.
		RosterDevicesPacket.Provider.register();
		IgrsCoreImpl.getIgrs().addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				// Only presences from '#'-prefixed senders are device presences; users' presences
				// are ignored.
				if (packet instanceof Presence && packet.getFrom() != null && packet.getFrom().startsWith("#")) {
					Presence.Type type = ((Presence) packet).getType();
					// Subscription presences such as subscribed are left to the bind flow.
					if (type == Presence.Type.available || type == Presence.Type.unavailable) {
						for (IgrsDeviceListener l : listeners) {
							// parseName keeps the part before '@' and substring(1) drops the '#',
							// so #abc@host/res gives abc.
							l.igrs_Device_Status(StringUtils.parseName(packet.getFrom()).substring(1),
									type == Presence.Type.available ? IgrsType.DeviceStatus.online : IgrsType.DeviceStatus.offline);
						}
					}
				}
			}
		});
	}

	public void addIgrsDeviceListener(IgrsDeviceListener igrsDeviceListener) {
		if (!listeners.contains(igrsDeviceListener)) {
			listeners.add(igrsDeviceListener);
		}
	}

	private static String jidOf(String deviceId) {
		// Works with or without the '#': abc and #abc both give #abc@ followed by the configured
		// host.
		return (deviceId.startsWith("#") ? deviceId : "#" + deviceId) + "@" + Config.getKey("igrs.server.host");
	}

	private static XMPPConnection connection() {
		XMPPConnection conn = IgrsCoreImpl.getIgrs().getConnection();
		// A connection that exists but is not logged in counts as none.
		return conn != null && conn.isAuthenticated() ? conn : null;
	}

	/**
	 * Asks the server to send a verify code to the mobile number: 2000, 2011 when the server
	 * refuses the number, 2003 when not logged in, else 2001.
	 */
	public int igrs_GetVerifyCode(final String mobile) {
		TopBaseIQ iq = new TopBaseIQ(IgrsTag.verifycode, IgrsNameSpace.VerifyCode) {
			@Override
			public String payloadToXML() {
				StringBuilder bf = new StringBuilder();
				addSingleItem(bf, IgrsTag.mobile, StringUtils.escapeForXML(mobile));
				return bf.toString();
			}
		};
		iq.setType(IQ.Type.SET);
		// Unlike the other server calls here, this one blocks the caller until the server answers
		// or request gives up.
		return IgrsCoreImpl.getIgrs().request(iq, 400, IgrsRet.IGRS_RET_ERR_MOBILE_NUMBER);
	}

	public void igrs_Get_Device_List() {
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				// Stays empty when not logged in or when the query throws, so the listeners always
				// get a list.
				List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
				XMPPConnection conn = connection();
				if (conn != null) {
					try {
						RosterDevicesPacket reply = (RosterDevicesPacket) SyncPacketSend.getReply(conn, new RosterDevicesPacket());
						for (RosterDevicesPacket.DeviceItem item : reply.getRosterItems()) {
							DeviceInfo device = new DeviceInfo();
							device.setDeviceid(item.getDeviceId());
							device.setName(item.getName());
							// Every listed device is given the logged-in user as its owner.
							device.setOwner(IgrsCoreImpl.getIgrs().getUserid());
							device.setType(item.getDeviceType());
							device.setVendorCode(item.getDeviceVendor());
							device.setModel(item.getDeviceModel());
							device.setStatus(item.getStatus());
							device.setLocation(item.getLocation());
							devices.add(device);
						}
					} catch (XMPPException e) {
						e.printStackTrace();
					}
				}
				for (IgrsDeviceListener l : listeners) {
					l.igrs_Get_Device_List_Result(devices);
				}
			}
		});
	}

	public String igrs_Get_Local_DeviceId() {
		DeviceInfo local = IgrsCoreImpl.getIgrs().getLocalDevice();
		// null before igrs_Init.
		return local == null ? null : local.deviceid;
	}

	/**
	 * The listeners get this device as init described it, or null before init.
	 */
	public void igrs_Get_Device_Info() {
		DeviceInfo local = IgrsCoreImpl.getIgrs().getLocalDevice();
		if (local != null) {
			// Writes the status into the shared local device object, so later readers of
			// getLocalDevice see it as well.
			local.status = IgrsCoreImpl.getIgrs().igrs_Is_Started() ? IgrsType.DeviceStatus.online : IgrsType.DeviceStatus.offline;
		}
		for (IgrsDeviceListener l : listeners) {
			l.igrs_Get_Device_Info_Result(local);
		}
	}

	public int igrs_Modify_DeviceName(String deviceId, String name) {
		XMPPConnection conn = connection();
		if (conn == null) {
			return IgrsRet.IGRS_RET_ERR_NOT_CONN_SERVER;
		}
		// The lookup uses the local roster; setting the name on the entry is what Smack sends to
		// the server as a roster update.
		RosterEntry entry = conn.getRoster().getEntry(jidOf(deviceId));
		if (entry == null) {
			return IgrsRet.IGRS_RET_ERR_NO_DEVICE;
		}
		entry.setName(name);
		return IgrsRet.IGRS_RET_OK;
	}

	/**
	 * Sends the device's location to the server: the listeners get 2000, 2006 when the server
	 * knows no such device of the user, 2003 when not logged in, else 2001.
	 */
	public void igrs_Modify_DeviceLocation(final String deviceId, final String location) {
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				TopBaseIQ iq = new TopBaseIQ(IgrsNameSpace.BASE_ELEMENT, IgrsNameSpace.SetLocation_LocalDevice) {
					@Override
					public String payloadToXML() {
						StringBuilder bf = new StringBuilder();
						// The device goes to the server as its full JID, not as the bare id.
						addSingleItem(bf, IgrsTag.device, StringUtils.escapeForXML(jidOf(deviceId)));
						addSingleItem(bf, IgrsTag.location, StringUtils.escapeForXML(location));
						return bf.toString();
					}
				};
				iq.setType(IQ.Type.SET);
				int ret = IgrsCoreImpl.getIgrs().request(iq, 404, IgrsRet.IGRS_RET_ERR_NO_DEVICE);
				for (IgrsDeviceListener l : listeners) {
					l.igrs_Modify_DeviceLocation_Result(ret);
				}
			}
		});
	}

	/**
	 * The listeners get 2000 when the device answers "subscribed", 2012 for "unsubscribed" (a
	 * wrong code or no such device), 2016 when nothing comes back.
	 */
	public void igrs_User_Bind_Device(final String deviceId, final String verifyCode) {
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				// Stays not-connected when there is no logged-in connection.
				int ret = IgrsRet.IGRS_RET_ERR_NOT_CONN_SERVER;
				XMPPConnection conn = connection();
				if (conn != null) {
					String jid = jidOf(deviceId);
					// The collector is made before the subscribe is sent, so an answer that
					// arrives at once is not missed.
					PacketCollector collector = conn.createPacketCollector(new AndFilter(new PacketTypeFilter(Presence.class),
							new FromContainsFilter(jid)));
					Presence subscribe = new Presence(Presence.Type.subscribe);
					subscribe.setTo(jid);
					UserBindDeviceExtension ext = new UserBindDeviceExtension();
					ext.setVerifyCode(verifyCode);
					subscribe.addExtension(ext);
					conn.sendPacket(subscribe);
					// Becomes the no-answer code, which only a subscribed or unsubscribed presence
					// replaces.
					ret = IgrsRet.EXECUTION_NOT_RESPOND;
					// Each wait lasts up to ten seconds and starts again after any other presence
					// from the device, such as available; the loop ends on the answer or after ten
					// seconds of silence.
					for (Packet p; (p = collector.nextResult(10000)) != null;) {
						Presence.Type type = ((Presence) p).getType();
						if (type == Presence.Type.subscribed || type == Presence.Type.unsubscribed) {
							ret = type == Presence.Type.subscribed ? IgrsRet.IGRS_RET_OK : IgrsRet.IGRS_RET_ERR_VERIFY_CODE;
							break;
						}
					}
					// Cancelled so the connection stops queuing presences for this collector.
					collector.cancel();
				}
				for (IgrsDeviceListener l : listeners) {
					l.igrs_User_Bind_Device_Result(ret);
				}
			}
		});
	}

	public void igrs_User_UnBind_Device(final String deviceId, String verifyCode) {
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				int ret = IgrsRet.IGRS_RET_ERR_NOT_CONN_SERVER;
				XMPPConnection conn = connection();
				if (conn != null) {
					RosterEntry entry = conn.getRoster().getEntry(jidOf(deviceId));
					// A device with no roster entry is treated as not bound.
					ret = IgrsRet.IGRS_RET_ERR_NO_DEVICE;
					if (entry != null) {
						try {
							// Removing the roster entry is the unbind; an error from the server
							// gives IGRS_RET_FAIL.
							conn.getRoster().removeEntry(entry);
							ret = IgrsRet.IGRS_RET_OK;
						} catch (XMPPException e) {
							ret = IgrsRet.IGRS_RET_FAIL;
						}
					}
				}
				for (IgrsDeviceListener l : listeners) {
					l.igrs_User_UnBind_Device_Result(ret);
				}
			}
		});
	}
}
