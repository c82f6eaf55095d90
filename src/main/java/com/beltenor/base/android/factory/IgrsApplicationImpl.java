/*
 * Keeps, for each namespace, a list of real-time and of normal listeners, and registers itself
 * with IgrsCoreImpl.getIgrs() as the IQ and extension listener for a "query" element in that
 * namespace. Sends wrap the caller's XML as the payload of an anonymous TopBaseIQ or
 * TopCommonPacketExtension and go out through sendPacketFromUser, whose int result is returned.
 * Incoming packets come back through processIQ and processExt, which look up the namespace's list
 * and hand each listener the sender's user id and resource.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsApplication;
import com.beltenor.base.android.listener.IgrsNormalMsgListener;
import com.beltenor.base.android.listener.IgrsRealTimeMsgListener;
import com.beltenor.base.android.packet.IgrsMessage;
import com.beltenor.base.android.provider.IgrsExtProvider;
import com.beltenor.base.android.provider.IgrsIQProvider;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.pakects.TopCommonPacketExtension;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * A real-time message is an IQ (get, set or result as its RealTimeMsgType) and a normal one a
 * message, each with a "query" child in the message's namespace holding the XML. To a user it
 * goes to IgrsUtil.getFullID(userId, deviceName), or the bare JID when no device is named; to a
 * device to getFullID(deviceId, deviceId). The receiver tells the sender's user id and device
 * (the resource) to the listeners of the namespace.
 */
final class IgrsApplicationImpl implements IgrsApplication, IgrsIQListener, IgrsExtListener {

	/**
	 * The only instance, shared through the factory, so all listeners are held for the life of the
	 * process.
	 */
	static final IgrsApplicationImpl INSTANCE = new IgrsApplicationImpl();

	private final Map<String, List<IgrsRealTimeMsgListener>> realTimeListeners = new ConcurrentHashMap<String, List<IgrsRealTimeMsgListener>>();
	private final Map<String, List<IgrsNormalMsgListener>> normalListeners = new ConcurrentHashMap<String, List<IgrsNormalMsgListener>>();

	/**
	 * Locking the map stops two first adds for the same namespace from each creating a list with
	 * one replacing the other; a listener added twice is called twice.
	 */
	private static <T> void add(Map<String, List<T>> map, String nameSpace, T listener) {
		synchronized (map) {
			List<T> list = map.get(nameSpace);
			if (list == null) {
				// A copy-on-write list lets dispatch iterate while another thread adds a listener.
				list = new CopyOnWriteArrayList<T>();
				map.put(nameSpace, list);
			}
			list.add(listener);
		}
	}

	public void addIgrsRealTimeMsgListener_To_User(IgrsRealTimeMsgListener listener, String nameSpace) {
		// The core registration is repeated on every add, each time with a new provider, before
		// the listener is stored.
		IgrsCoreImpl.getIgrs().addIQListener(this, "query", nameSpace, new IgrsIQProvider());
		add(realTimeListeners, nameSpace, listener);
	}

	public void addIgrsNormalMsgListener_To_User(IgrsNormalMsgListener listener, String nameSpace) {
		IgrsCoreImpl.getIgrs().addExtListener(this, "query", nameSpace, new IgrsExtProvider());
		add(normalListeners, nameSpace, listener);
	}

	/**
	 * Device and user listeners share the same maps, so a device listener also receives user
	 * messages of its namespace, and the reverse.
	 */
	public void addIgrsRealTimeMsgListener_To_Device(IgrsRealTimeMsgListener listener, String nameSpace) {
		addIgrsRealTimeMsgListener_To_User(listener, nameSpace);
	}

	public void addIgrsNormalMsgListener_To_Device(IgrsNormalMsgListener listener, String nameSpace) {
		addIgrsNormalMsgListener_To_User(listener, nameSpace);
	}

	private static String userJid(String userId, String deviceName) {
		// For example ("u1", null) or ("u1", "") gives the bare JID of u1, while ("u1", "tv")
		// gives getFullID("u1", "tv").
		return deviceName == null || deviceName.length() == 0 ? IgrsUtil.getBareJidByUserID(userId) : IgrsUtil.getFullID(userId, deviceName);
	}

	private static int sendRealTime(String to, String nameSpace, final String xml, IgrsType.RealTimeMsgType type) {
		TopBaseIQ iq = new TopBaseIQ(to, "query", nameSpace) {
			@Override
			public String payloadToXML() {
				return xml;
			}
		};
		// Any type other than get or set is sent as an IQ of type RESULT.
		iq.setType(type == IgrsType.RealTimeMsgType.get ? IQ.Type.GET : type == IgrsType.RealTimeMsgType.set ? IQ.Type.SET : IQ.Type.RESULT);
		return IgrsCoreImpl.getIgrs().sendPacketFromUser(iq);
	}

	private static int sendNormal(String to, String nameSpace, final String xml) {
		IgrsMessage msg = new IgrsMessage(to);
		msg.addExtension(new TopCommonPacketExtension("query", nameSpace) {
			@Override
			public String payloadToXML() {
				return xml;
			}
		});
		return IgrsCoreImpl.getIgrs().sendPacketFromUser(msg);
	}

	public int igrs_Send_RealTime_Msg_To_User(String userId, String deviceName, String nameSpace, String xml, IgrsType.RealTimeMsgType type) {
		return sendRealTime(userJid(userId, deviceName), nameSpace, xml, type);
	}

	public int igrs_Send_Normal_Msg_To_User(String userId, String deviceName, String nameSpace, String xml) {
		return sendNormal(userJid(userId, deviceName), nameSpace, xml);
	}

	public int igrs_Send_RealTime_Msg_To_Device(String deviceId, String nameSpace, String xml, IgrsType.RealTimeMsgType type) {
		// A device is addressed with its id as both the user part and the resource.
		return sendRealTime(IgrsUtil.getFullID(deviceId, deviceId), nameSpace, xml, type);
	}

	public int igrs_Send_Normal_Msg_To_Device(String deviceId, String nameSpace, String xml) {
		return sendNormal(IgrsUtil.getFullID(deviceId, deviceId), nameSpace, xml);
	}

	public void processIQ(String namespace, IQ packet) {
		List<IgrsRealTimeMsgListener> list = realTimeListeners.get(namespace);
		// Error IQs and namespaces with no listeners are dropped.
		if (list == null || packet.getType() == IQ.Type.ERROR) {
			return;
		}
		// Any type other than GET or SET is reported to listeners as result.
		IgrsType.RealTimeMsgType type = packet.getType() == IQ.Type.GET ? IgrsType.RealTimeMsgType.get
				: packet.getType() == IQ.Type.SET ? IgrsType.RealTimeMsgType.set : IgrsType.RealTimeMsgType.result;
		for (IgrsRealTimeMsgListener l : list) {
			// The packet must be a TopBaseIQ; if the cast fails, the ClassCastException stops
			// delivery to the listeners that follow.
			l.processRealTimeMsg(IgrsUtil.getUserIdByFullID(packet.getFrom()), IgrsUtil.getResourceByFullID(packet.getFrom()),
					namespace, ((TopBaseIQ) packet).getBody(), type);
		}
	}

	/**
	 * The sender arrives separately because only the extension, not the message, is passed in; it
	 * is split into user id and resource as for IQs.
	 */
	public void processExt(String from, String namespace, PacketExtension packet) {
		List<IgrsNormalMsgListener> list = normalListeners.get(namespace);
		if (list != null) {
			for (IgrsNormalMsgListener l : list) {
				l.processNormalMsg(IgrsUtil.getUserIdByFullID(from), IgrsUtil.getResourceByFullID(from), namespace,
						((TopCommonPacketExtension) packet).getBody());
			}
		}
	}
}
