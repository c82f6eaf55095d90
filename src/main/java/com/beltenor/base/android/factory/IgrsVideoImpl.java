/*
 * Connects the core messaging service to registered IgrsVideoListener instances for video
 * recommendations, key presses and TV commands. On construction it registers itself with the core
 * instance for IQ packets in the video, key and command namespaces, and for packet extensions in
 * the video namespace. The send methods wrap caller-supplied XML as the body of a query element
 * and return the core's send status. Device calls send an IQ to a full JID built from the device
 * id, while the user call sends a message extension to a bare JID. Incoming packets arrive through
 * processIQ and processExt, which turn the sender into a user id and pass the body to every
 * listener in the order the listeners were added.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsVideo;
import com.beltenor.base.android.listener.IgrsVideoListener;
import com.beltenor.base.android.packet.IgrsMessage;
import com.beltenor.base.android.provider.IgrsExtProvider;
import com.beltenor.base.android.provider.IgrsIQProvider;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.pakects.TopCommonPacketExtension;

import java.util.Enumeration;
import java.util.Vector;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;

final class IgrsVideoImpl implements IgrsVideo, IgrsIQListener, IgrsExtListener {

	/**
	 * 存放IgrsVideoListener监听器的容器
	 */
	protected Vector<IgrsVideoListener> videoListeners = new Vector<IgrsVideoListener>();

	/**
	 * 如果IgrsCoreImpl实例不为空,则增加IQ和extension监听
	 */
	public IgrsVideoImpl() {
		// This is the only place registration happens, so a core instance that appears after this
		// object is built never routes packets here.
		if (null != IgrsCoreImpl.getIgrs()) {
			IgrsCoreImpl
					.getIgrs()
					.addIQListener(
							this,
							"query",
							"http://www.beltenor.org/extension#c3ti#key",
							new IgrsIQProvider());
			IgrsCoreImpl
					.getIgrs()
					.addIQListener(
							this,
							"query",
							"http://www.igrslink.com/hisense",
							new IgrsIQProvider());
			IgrsCoreImpl
					.getIgrs()
					.addExtListener(
							this,
							"query",
							"http://www.beltenor.org/extension#c3ti#video",
							new IgrsExtProvider());
			IgrsCoreImpl
					.getIgrs()
					.addIQListener(
							this,
							"query",
							"http://www.beltenor.org/extension#c3ti#video",
							new IgrsIQProvider());
		}
	}

	/**
	 * 添加IgrsVideoListener实例只需调用一次，即可收到多数回告,直至调用removeIgrsVideoListener移除注册
	 * 
	 * @param igrsVideoListener
	 *            the IgrsVideoListener would be added
	 */
	public void addIgrsVideoListener(IgrsVideoListener igrsVideoListener) {
		// The contains check keeps out duplicates, so each listener is called once per packet.
		if (!videoListeners.contains(igrsVideoListener)) {
			videoListeners.addElement(igrsVideoListener);
		}
	}

	/**
	 * 移除IgrsVideoListener实例的注册
	 * 
	 * @param igrsVideoListener
	 *            the IgrsVideoListener would be removed
	 */
	public void removeIgrsVideoListener(IgrsVideoListener igrsVideoListener) {
		// Removing a listener that was never added leaves the vector unchanged.
		videoListeners.remove(igrsVideoListener);
	}

	/*
	 * TV 上台推荐视频: 以IQ发送到tv类型设备的jid, query节点使用视频命名空间
	 */
	public int igrs_Video_Recommend_To_Device(String deviceid, final String xml) {
		// coding fullid
		final String toID = IgrsUtil.getFullID(deviceid, deviceid);

		// payloadToXML returns the caller's xml unchanged, so xml is kept final for the anonymous
		// subclass to capture.
		TopBaseIQ igrsPacket = new TopBaseIQ(toID, "query",
				"http://www.beltenor.org/extension#c3ti#video") {
			@Override
			public String payloadToXML() {
				return xml;
			}
		};
		// Unlike the constructor, this relies on getIgrs() returning an instance and passes back
		// its result code as is.
		return IgrsCoreImpl.getIgrs().sendPacketFromUser(igrsPacket);
	}

	/*
	 * 手机给手机推荐视频: 以message发送到用户的bare jid, query节点使用视频命名空间
	 */
	public int igrs_Video_Recommend_To_User(String account, final String xml) {
		// The message goes to the user's bare JID, not a full JID, so delivery is not pinned to
		// one resource.
		String bareJid = IgrsUtil.getBareJidByUserID(account);
		IgrsMessage msg = new IgrsMessage(bareJid);
		TopCommonPacketExtension extension = new TopCommonPacketExtension(
				"query", "http://www.beltenor.org/extension#c3ti#video") {

			public String payloadToXML() {
				return xml;
			}

		};
		// The XML travels as an extension of the message rather than as an IQ body, which is why
		// it reaches the receiver through processExt.
		msg.addExtension(extension);
		return IgrsCoreImpl.getIgrs().sendPacketFromUser(msg);
	}

	/*
	 * 手机给TV控制推荐按键: 以IQ发送到tv类型设备的jid, query节点使用按键命名空间
	 */
	public int igrs_Key_Send_To_Device(String deviceid, final String xml) {
		// coding fullid
		final String toID = IgrsUtil.getFullID(deviceid, deviceid);

		// Same shape as the video IQ, but in the key namespace, so the receiver's processIQ sends
		// it to igrs_Key_Notify.
		TopBaseIQ igrsPacket = new TopBaseIQ(toID, "query",
				"http://www.beltenor.org/extension#c3ti#key") {
			@Override
			public String payloadToXML() {
				return xml;
			}
		};
		return IgrsCoreImpl.getIgrs().sendPacketFromUser(igrsPacket);
	}

	/*
	 * 手机给TV控制发指令(软件升级，视频暂停列表): 以IQ发送到tv类型设备的jid, query节点使用指令命名空间
	 */
	public int igrs_Send_Cmd_To_Tv(String deviceid, final String xml) {
		// coding fullid
		final String toID = IgrsUtil.getFullID(deviceid, deviceid);

		// Uses the command namespace, which the receiver's processIQ sends to igrs_Command_Notify.
		TopBaseIQ igrsPacket = new TopBaseIQ(toID, "query",
				"http://www.igrslink.com/hisense") {
			@Override
			public String payloadToXML() {
				return xml;
			}
		};
		return IgrsCoreImpl.getIgrs().sendPacketFromUser(igrsPacket);
	}

	/**
	 * IQ参数处理入口
	 * 
	 * @param namespace
	 *            命名空间
	 * @param packet
	 *            数据
	 */
	public void processIQ(String namespace, IQ packet) {
		String from = packet.getFrom();
		IQ.Type type = packet.getType();
		// The sender's full JID is reduced to a user id before listeners see it.
		String userid = IgrsUtil.getUserIdByFullID(from);
		/*
		 * 如果是视频推荐的节点
		 */
		if (namespace.endsWith("http://www.beltenor.org/extension#c3ti#video")) {
			// The video branch matches with endsWith and the others with equals; the cast relies
			// on the registered IgrsIQProvider having built a TopBaseIQ.
			TopBaseIQ topBaseIQ = (TopBaseIQ) packet;
			// Only GET requests notify listeners; for example, a RESULT IQ in this namespace is
			// dropped without any callback.
			if (type.equals(IQ.Type.GET)) {
				notify_Receive_Recommend(userid, topBaseIQ.getBody());
			}
		}
		/*
		 * 如果是按键的节点
		 */
		else if (namespace.equals("http://www.beltenor.org/extension#c3ti#key")) {
			TopBaseIQ topBaseIQ = (TopBaseIQ) packet;
			if (type.equals(IQ.Type.GET)) {
				notify_Receive_Key(userid, topBaseIQ.getBody());
			}
		}
		/*
		 * 如果是电视执行指令节点
		 */
		else if (namespace.equals("http://www.igrslink.com/hisense")) {
			TopBaseIQ topBaseIQ = (TopBaseIQ) packet;
			if (type.equals(IQ.Type.GET)) {
				notify_Command_Key(userid, topBaseIQ.getBody());
			}
		}
	}

	/**
	 * Extension参数处理入口
	 * 
	 * @param from
	 *            发送方
	 * @param namespace
	 *            命名空间
	 * @param packet
	 *            数据
	 */
	public void processExt(String from, String namespace,
			PacketExtension packet) {
		// Extensions have no type filter, so every video extension that arrives notifies
		// listeners, and other namespaces are ignored.
		String userid = IgrsUtil.getUserIdByFullID(from);
		/*
		 * 如果是视频推荐的节点
		 */
		if (namespace.endsWith("http://www.beltenor.org/extension#c3ti#video")) {
			TopCommonPacketExtension ext = (TopCommonPacketExtension) packet;
			notify_Receive_Recommend(userid, ext.getBody());
		}
	}

	private void notify_Command_Key(String userid, String xml) {
		// Listeners are called in the order they were added; a listener that throws stops delivery
		// to the ones after it and passes the exception to the caller.
		Enumeration<IgrsVideoListener> e = videoListeners.elements();
		while (e.hasMoreElements()) {
			IgrsVideoListener videoL = e.nextElement();
			videoL.igrs_Command_Notify(userid, xml);
		}
	}

	private void notify_Receive_Key(String userid, String xml) {
		Enumeration<IgrsVideoListener> e = videoListeners.elements();
		while (e.hasMoreElements()) {
			IgrsVideoListener videoL = e.nextElement();
			videoL.igrs_Key_Notify(userid, xml);
		}
	}

	private void notify_Receive_Recommend(String userid, String xml) {
		Enumeration<IgrsVideoListener> e = videoListeners.elements();
		while (e.hasMoreElements()) {
			IgrsVideoListener videoL = e.nextElement();
			videoL.igrs_Video_Recommend_Notify(userid, xml);
		}
	}
}
