/*
 * Runs a link-local messaging service over a JmDNS-backed LLService so devices on the same LAN can
 * find each other and exchange chat messages, remote-control commands, media recommendations and
 * paged resource lists. init builds the local presence and service, start registers extension
 * parsers and listeners and brings the service up, and stop tears it down; init must come before
 * start because start uses the service that init creates. Incoming messages flow from
 * packetListener to processReceivedPacket, which dispatches on the extension type either to
 * listener lists or back out through sendPacket. Remote resource queries are matched to their
 * replies through resourceListenerMap, keyed by peer service name.
 */
package com.beltenor.base.lan;

import android.util.Log;

import com.beltenor.base.android.http.IgrsHttpServer;
import com.beltenor.base.android.resource.IgrsResourceManager;
import com.beltenor.base.android.util.Config;
import com.beltenor.base.android.util.IgrsNameSpace;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.lan.listener.IgrsLanMessageListener;
import com.beltenor.base.lan.listener.IgrsLanRecommendListener;
import com.beltenor.base.lan.listener.IgrsLanResourceListener;
import com.beltenor.base.lan.listener.IgrsLanResultListener;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;
import com.beltenor.base.lan.packet.IgrsLanExtProvider;
import com.beltenor.base.lan.packet.ResourceReplyExt;
import com.beltenor.base.lan.packet.ResourceRequestExt;
import com.beltenor.base.pakects.extensions.RequestTVInfoExt;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.lan.packet.IgrsLanTvCommandExt;
import com.beltenor.base.services.lantransfer.NetWorkConnectingException;
import com.beltenor.base.providers.tvs.TvInfoReadExtensionProvider;
import com.beltenor.base.util.CommonModelUtil;
import com.beltenor.base.util.IgrsTag;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.JmDNSService;
import org.jivesoftware.smack.LLChat;
import org.jivesoftware.smack.LLChatListener;
import org.jivesoftware.smack.LLMessageListener;
import org.jivesoftware.smack.LLPresence;
import org.jivesoftware.smack.LLPresenceListener;
import org.jivesoftware.smack.LLService;
import org.jivesoftware.smack.LLServiceStateListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.ProviderManager;

class IgrsLanImpl extends IgrsLanAdatper {
	private String TAG = getClass().getSimpleName();
	/**
	 * Read once at class load; any value other than "true" after trimming leaves debug logging
	 * off.
	 */
	private static boolean DEBUG = Config.getKey("igrslan.debug").trim().equals("true");

	/**
	 * Service name under which this device's own presence was seen on the network; set by
	 * setLocalName.
	 */
	private String localName = null;
	private int inspectCounter = 0;

	/**
	 * Reused by getFriendsList, which clears and refills it on every call, so a list returned
	 * earlier changes too.
	 */
	private List<IgrsLanInfo> list_IgrsLanInfo = new ArrayList<IgrsLanInfo>();
	private TaskEngine taskEngine = TaskEngine.getInstance();
	/**
	 * Copy-on-write lists let packet threads iterate while listeners are added or cleared from
	 * other threads.
	 */
	private List<IgrsLanRecommendListener> recommendListeners = new CopyOnWriteArrayList<IgrsLanRecommendListener>();
	private List<IgrsLanTvCommandListener> tvCommandListeners = new CopyOnWriteArrayList<IgrsLanTvCommandListener>();
	/**
	 * Holds at most one pending listener per peer service name; an entry is consumed by the first
	 * matching ResourceReplyExt.
	 */
	private Map<String, IgrsLanResourceListener> resourceListenerMap = Collections.synchronizedMap(new HashMap<String, IgrsLanResourceListener>());
	private LLService service;
	private LLPresence presence;
	private LLPresenceListener presenceListener;
	/**
	 * Gates incoming packets; it is set only after service.init succeeds and is cleared by stop.
	 */
	private boolean isStarted = false;

	/**
	 * Registered on the service in start; it drops anything that arrives while not started and
	 * otherwise hands the packet to processReceivedPacket.
	 */
	PacketListener packetListener = new PacketListener() {
		@Override
		public void processPacket(final Packet packet) {
			if (!isStarted)
				return;

			if (DEBUG)
				Log.d(TAG, "Receive Packet:" + packet.toXML());

			processReceivedPacket(packet);

		}
	};

	/**
	 * Tracks presences: a new one may be this device's own announcement (see setLocalName), and a
	 * removed one has its connection closed in the background.
	 */
	LLPresenceListener pListener = new LLPresenceListener() {
		@Override
		public void presenceNew(LLPresence lp) {

			setLocalName(lp);
		}

		@Override
		public void presenceRemove(LLPresence lp, boolean timeout) {
			shutDownConnection(service, lp);
		}

	};

	/**
	 * Describes this device; host, nick and type are filled in init, and the service name only
	 * once the device's own presence is seen.
	 */
	private IgrsLanInfo localLanInfo = new IgrsLanInfo();

	public IgrsLanImpl() {

	}

	/**
	 * Each packet is handled on its own new thread, so listener callbacks for different packets
	 * can run concurrently and in any order. Only Message packets are examined, and every
	 * extension in a message is dispatched independently.
	 */
	private void processReceivedPacket(final Packet packet) {
		new Thread(
			new Runnable() {
				@Override
				public void run() {

					String from = packet.getFrom();
					if (packet instanceof Message) {
						Collection<PacketExtension> exts = packet.getExtensions();
						for (PacketExtension packetExtension : exts) {
							if (packetExtension instanceof ResourceMultiMediaPacketExtension) {
								// Recommendations and TV commands are acknowledged first with an
								// empty headline that reuses the incoming packet ID and is sent
								// without waiting, before any listener runs.
								Message replyPacket = new Message();
								replyPacket.setTo(from);
								replyPacket.setPacketID(packet.getPacketID());
								replyPacket.setType(Message.Type.headline);
								sendPacket(replyPacket, false);
								for (IgrsLanRecommendListener listner : recommendListeners) {
									ResourceMultiMediaPacketExtension receiveNewRecommend = (ResourceMultiMediaPacketExtension) packetExtension;
									listner.receiveLanRecommend(from, receiveNewRecommend);
								}

							} else if (packetExtension instanceof IgrsLanTvCommandExt) {

								Message replyPacket = new Message();
								replyPacket.setTo(from);
								replyPacket.setPacketID(packet.getPacketID());
								replyPacket.setType(Message.Type.headline);
								sendPacket(replyPacket, false);
								IgrsLanTvCommandExt igrsLanTvCommandExt = (IgrsLanTvCommandExt) packetExtension;
								for (IgrsLanTvCommandListener listner : tvCommandListeners) {
									listner.remoteControl(from,
										igrsLanTvCommandExt.getCmdClass(), igrsLanTvCommandExt.getCmdType(),
										igrsLanTvCommandExt.getCmdParam(), igrsLanTvCommandExt.getCmdCtrl(), igrsLanTvCommandExt.getCmdValue());
								}

							} else if (packetExtension instanceof ResourceRequestExt) {
								// A peer is asking for this device's resources; the answer goes
								// back directly as a ResourceReplyExt.
								replyResourceRequest(from, (ResourceRequestExt) packetExtension);

							} else if (packetExtension instanceof ResourceReplyExt) {
								ResourceReplyExt resourceReplyExt = (ResourceReplyExt) packetExtension;
								// The list goes to the listener registered under the sender's
								// service name, if there is one.
								invokeIgrsLanResourceListener(from, resourceReplyExt.getResourceList());

							} else if (packetExtension instanceof RequestTVInfoExt) {
								RequestTVInfoExt requestTVInfoExt = (RequestTVInfoExt) packetExtension;
								for (IgrsLanTvCommandListener listner : tvCommandListeners) {
									listner.getReplyTvInfo(from, requestTVInfoExt);
								}

							}

						}
					}

				}
			}).start();

	}

	/**
	 * Runs off the calling listener thread; a null service or presence makes it a no-op.
	 */
	private void shutDownConnection(final LLService service, final LLPresence presence) {
		new Thread(
			new Runnable() {

				@Override
				public void run() {

					if (service == null || presence == null)
						return;

					if (DEBUG)
						Log.d(TAG, "Host=" + presence.getHost() + " Start shotdown conn!");
					service.removeAndShutDownConnection(presence.getServiceName());
					if (DEBUG)
						Log.d(TAG, "Host=" + presence.getHost() + " End shotdown conn!");
				}

			}).start();
	}

	/**
	 * Returns OK without changes if already started, IGRS_RET_ERR_PARAM for a null or empty
	 * service or nick name, and FAIL if the JmDNS service cannot be created. The device type is
	 * announced as its lower-cased name. The host string is read from IgrsUtil after the LAN
	 * address is recorded there, so localLanInfo and the presence carry the same host.
	 */
	@Override
	public int init(String serviceName, String nickName, IgrsType.DeviceType deviceType, InetAddress ipV4Address) {
		if (isStarted)
			return IgrsRet.IGRS_RET_OK;

		if (serviceName == null || serviceName.equals(""))
			return IgrsRet.IGRS_RET_ERR_PARAM;

		if (nickName == null || nickName.equals(""))
			return IgrsRet.IGRS_RET_ERR_PARAM;

		this.presence = new LLPresence(serviceName);
		this.presence.setNick(nickName);
		this.presence.setType(deviceType.toString().toLowerCase());
		this.presence.setNode("http://www.lan-node.example");

		IgrsUtil.setLanAddress(ipV4Address);
		String ipHostName = IgrsUtil.getHostAddress();

		this.localLanInfo.setHost(ipHostName);
		this.localLanInfo.setNickName(nickName);
		this.localLanInfo.setDeviceType(deviceType);

		presence.setHost(ipHostName);
		try {
			service = JmDNSService.create(this.presence, ipV4Address, serviceName);
		} catch (XMPPException e) {
			e.printStackTrace();
			return IgrsRet.IGRS_RET_FAIL;
		}
		return IgrsRet.IGRS_RET_OK;
	}

	/**
	 * Calls back OK at once when already started. Extension providers are registered before the
	 * service starts, so incoming query elements in those namespaces arrive as the typed
	 * extensions that processReceivedPacket checks for. isStarted is set only after service.init
	 * and the presence registration succeed, so packets that arrive before that are dropped.
	 */
	@Override
	public void start(IgrsLanResultListener resultListener) {
		if (DEBUG)
			Log.d(TAG, "isStarted:" + isStarted);
		if (isStarted) {
			resultListener.back(IgrsRet.IGRS_RET_OK);
			return;
		}
		ProviderManager.getInstance().addExtensionProvider("query", IgrsNameSpace.XmlnsExtension, new IgrsLanExtProvider());
		ProviderManager.getInstance().addExtensionProvider("query", IgrsTag.GET_TV_INFO, new TvInfoReadExtensionProvider());
		service.addLLPacketListener(packetListener);
		try {
			service.init();
			addPresenceListener(pListener);
			isStarted = true;
			resultListener.back(IgrsRet.IGRS_RET_OK);
		} catch (XMPPException e) {
			e.printStackTrace();
			resultListener.back(IgrsRet.IGRS_RET_FAIL);
		}

	}

	/**
	 * The HTTP server is stopped even when no service exists. Listeners are cleared before
	 * unregistering. The service is then marked unavailable synchronously, while close runs on the
	 * task engine through the local reference closing, so a later init that replaces the field
	 * does not change which service gets closed.
	 */
	@Override
	public void stop() {
		IgrsHttpServer.stopHttpServer();
		if (service == null)
			return;

		recommendListeners.clear();
		tvCommandListeners.clear();
		resourceListenerMap.clear();
		if (DEBUG)
			Log.d(TAG, "Unregistering service start.");
		service.makeUnavailable();
		if (DEBUG)
			Log.d(TAG, "Unregistering service end.");
		final LLService closing = service;
		taskEngine.submit(
			new Runnable() {
				@Override
				public void run() {
					closing.close();

				}
			});
		isStarted = false;
		if (DEBUG)
			Log.d(TAG, "Close end.");
	}

	@Override
	public void addLLServiceStateListener(LLServiceStateListener serviceStateListener) {

	}

	/**
	 * Only the latest listener is kept in the field, but each call also adds that listener to the
	 * service.
	 */
	@Override
	public void addPresenceListener(LLPresenceListener presenceListener) {
		this.presenceListener = presenceListener;
		service.addPresenceListener(this.presenceListener);
	}

	/**
	 * Stamps the sender as the current presence's service name, which setLocalName may have
	 * replaced. With isReply the packet goes through waitReplyPacket, otherwise through a plain
	 * send. On NetWorkConnectingException the recipient's presence is also reannounced on the task
	 * engine, so this call does not wait for that, and FAIL is returned.
	 */
	public int sendPacket(final Packet packet, boolean isReply) {
		try {
			packet.setFrom(presence.getServiceName());
			if (isReply) {
				service.waitReplyPacket(packet);
			} else {
				service.sendPacket(packet);
			}
			Log.i(TAG, packet.toXML());
			return IgrsRet.IGRS_RET_OK;
		} catch (XMPPException e) {
			e.printStackTrace();
			Log.i(TAG, packet.toXML());
			return IgrsRet.IGRS_RET_FAIL;
		} catch (NetWorkConnectingException e) {
			e.printStackTrace();
			Log.i(TAG, packet.toXML());

			taskEngine.submit(
				new Runnable() {

					@Override
					public void run() {
						service.reannounceExitsPresence(packet.getTo());
					}
				});
			return IgrsRet.IGRS_RET_FAIL;
		}
	}

	/**
	 * Only presences whose host equals this device's address are treated as its own. If the
	 * announced service name differs from the one requested in init, the stored presence is
	 * swapped so that outgoing packets carry the announced name.
	 */
	private void setLocalName(LLPresence p) {
		if (p.getHost().equals(IgrsUtil.getHostAddress())) {
			localName = p.getServiceName();
			localLanInfo.setServiceName(localName);

			if (!localName.equals(presence.getServiceName())) {
				presence = p;
			}

		}

	}

	@Override
	public IgrsLanInfo getLocalLanInfo() {
		return localLanInfo;
	}

	/**
	 * Presences on this device's own host are skipped, so the result lists only other devices.
	 */
	@Override
	public List<IgrsLanInfo> getFriendsList() {
		list_IgrsLanInfo.clear();
		Iterator<LLPresence> iter = service.getPresences().iterator();
		while (iter.hasNext()) {
			LLPresence lp = iter.next();
			if (lp.getHost().equals(IgrsUtil.getHostAddress()))
				continue;
			list_IgrsLanInfo.add(new IgrsLanInfo(lp));
		}
		return list_IgrsLanInfo;
	}

	/**
	 * Any failure, checked or not, triggers a synchronous reannounce of the peer's presence and
	 * returns FAIL.
	 */
	public int chat(String to, String body) {
		try {
			LLChat newChat = service.getChat(to);
			newChat.sendMessage(body);
			return IgrsRet.IGRS_RET_OK;
		} catch (XMPPException e) {
			e.printStackTrace();
			service.reannounceExitsPresence(to);
			return IgrsRet.IGRS_RET_FAIL;
		} catch (Exception e) {
			e.printStackTrace();
			service.reannounceExitsPresence(to);
			return IgrsRet.IGRS_RET_FAIL;
		}
	}

	/**
	 * Every new chat gets a message listener that forwards the chat's service name and the message
	 * body; a null listener turns forwarding into a no-op.
	 */
	public void addChatListener(final IgrsLanMessageListener igrsLLMessageListener) {
		service.addLLChatListener(new LLChatListener() {

			@Override
			public void newChat(LLChat chat) {
				chat.addMessageListener(new LLMessageListener() {

					@Override
					public void processMessage(LLChat chat, Message message) {
						if (igrsLLMessageListener != null)
							igrsLLMessageListener.processMessage(chat.getServiceName(), message.getBody());
					}
				});
			}
		});

	}

	/**
	 * Adding a listener that is already present has no effect, since contains compares with
	 * equals.
	 */
	@Override
	public void addRecommendListener(IgrsLanRecommendListener igrsLanRecommendListener) {

		if (!recommendListeners.contains(igrsLanRecommendListener))
			recommendListeners.add(igrsLanRecommendListener);

	}

	@Override
	public void addTvCommandListener(IgrsLanTvCommandListener igrsLanTvCommandListener) {

		if (!tvCommandListeners.contains(igrsLanTvCommandListener))
			tvCommandListeners.add(igrsLanTvCommandListener);

	}

	@Override
	public List<ResourceInfo> getResourceListByPages(IgrsType.FileType fileType, int pageStart, int pageCount, List<String> listString) {
		return IgrsResourceManager.getInstance().getLocalResourceList(fileType, pageStart, pageCount, listString);
	}

	/**
	 * A null or empty target, or this device's own service name compared case-insensitively, is
	 * served locally, and the listener runs synchronously before the method returns. Otherwise the
	 * listener is stored for the peer and a ResourceRequestExt is sent. In that case the return
	 * value reflects only the send, and results arrive later on a packet thread. Missing pageStart
	 * or pageCount default to 0, and a non-numeric value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	@Override
	public int getResourceList(String to, Map<String, String> condtions, IgrsLanResourceListener igrsLanResourceListener) {
		if (to == null || "".equalsIgnoreCase(to) || to.equalsIgnoreCase(localLanInfo.getServiceName())) {
			String currentPaege = condtions.get("pageStart") == null ? "0" : condtions.get("pageStart");
			String pageCount = condtions.get("pageCount") == null ? "0" : condtions.get("pageCount");
			IgrsType.FileType fileType = IgrsTypeHelper.getFileType(condtions.get("fileType"));
			igrsLanResourceListener.processResource(IgrsResourceManager.getInstance().getLocalResourceList(fileType, Integer.parseInt(currentPaege), Integer.parseInt(pageCount), CommonModelUtil.getAccessFilterBySuffix(condtions.get("fileFilter"))));
			return IgrsRet.IGRS_RET_OK;
		}
		// Stored before sending, so a reply that arrives quickly on another thread still finds the
		// listener.
		changeMapResourceListener(to, igrsLanResourceListener);
		ResourceRequestExt resourceRequestExt = new ResourceRequestExt();
		String currentPage = condtions.get("pageStart") == null ? "0" : condtions.get("pageStart");
		String pageSize = condtions.get("pageCount") == null ? "0" : condtions.get("pageCount");
		resourceRequestExt.setCurrentPage(Integer.parseInt(currentPage));
		resourceRequestExt.setPageSize(Integer.parseInt(pageSize));
		IgrsType.FileType fileType = IgrsTypeHelper.getFileType(condtions.get("fileType"));
		// The file type travels as its numeric type value in string form, and a missing filter
		// becomes an empty string.
		resourceRequestExt.setType(String.valueOf(fileType.getTypeValue()));
		resourceRequestExt.setFilter(condtions.get("fileFilter") == null ? "" : condtions.get("fileFilter"));

		Message message = new Message();
		message.setTo(to);
		message.setType(Message.Type.normal);
		message.addExtension(resourceRequestExt);
		return sendPacket(message, false);

	}

	@Override
	public int sendTvCommand(String to, String cmdClass, String cmdType, String cmdParam, String cmdCtrl, String cmdValue) {

		Message message = new Message();
		message.setTo(to);
		message.setType(Message.Type.normal);
		message.addExtension(new IgrsLanTvCommandExt(cmdClass, cmdType, cmdParam, cmdCtrl, cmdValue));
		return sendPacket(message, false);

	}

	@Override
	public int sendMultimediaResourceToLanDevices(String to, PacketExtension packetExtension, boolean isReply) {
		Message message = new Message();
		message.setTo(to);
		message.setType(Message.Type.normal);
		message.addExtension(packetExtension);
		return sendPacket(message, isReply);
	}

	/**
	 * A null listener leaves any earlier entry in place. A new request to the same peer replaces
	 * the previous listener, so only the latest one receives the next reply.
	 */
	private void changeMapResourceListener(String to, IgrsLanResourceListener igrsResourceListener) {
		if (igrsResourceListener != null)
			resourceListenerMap.put(to, igrsResourceListener);
	}

	/**
	 * One-shot: the listener is removed after it runs, so a second reply from the same peer goes
	 * nowhere unless a new request has registered a listener.
	 */
	private void invokeIgrsLanResourceListener(String to, List<ResourceInfo> list) {
		IgrsLanResourceListener listener = resourceListenerMap.get(to);
		if (listener != null) {
			listener.processResource(list);
			resourceListenerMap.remove(to);
		}
	}

	/**
	 * A request without a type, or whose type maps to unknown, gets every shared file from the
	 * media store. Otherwise the page, page size and suffix filter from the request select the
	 * local list. The reply is sent without waiting, and its result is only logged.
	 */
	private void replyResourceRequest(String from, ResourceRequestExt resourceRequestExt) {
		Message message = new Message();
		message.setTo(from);
		message.setType(Message.Type.normal);
		if (resourceRequestExt.getType() == null || resourceRequestExt.getFileType() == IgrsType.FileType.unknown) {
			ResourceReplyExt resourceReplyExt = new ResourceReplyExt();
			resourceReplyExt.addResourceAllInfo(IgrsResourceManager.getInstance().getSharedFilesByMediaStore());
			message.addExtension(resourceReplyExt);
		} else {

			ResourceReplyExt resourceReplyExt = new ResourceReplyExt();
			resourceReplyExt.addResourceAllInfo(IgrsResourceManager.getInstance().getLocalResourceList(resourceRequestExt.getFileType(), resourceRequestExt.getCurrentPage(), resourceRequestExt.getPageSize(), CommonModelUtil.getAccessFilterBySuffix(resourceRequestExt.getFilter())));
			message.addExtension(resourceReplyExt);
		}

		int ret = sendPacket(message, false);
		if (DEBUG)
			Log.d(TAG, "replyResourceRequest Packet:" + message.toXML());
		if (DEBUG)
			Log.d(TAG, "replyResourceRequest-Result=" + ret);

	}

	/**
	 * Missing map entries become empty strings, except offset, which defaults to "0". The message
	 * is sent with isReply true, through waitReplyPacket; the receiving side of this class answers
	 * such a recommendation with a headline carrying the same packet ID.
	 */
	@Override
	public int recommendShareFileWithMap(String to, Map<String, String> resourceMap) {
		ResourceMultiMediaPacketExtension resourceMultiMediaPacketExtension = new ResourceMultiMediaPacketExtension();
		resourceMultiMediaPacketExtension.setCid(resourceMap.get("cid") == null ? "" : resourceMap.get("cid"));
		resourceMultiMediaPacketExtension.setGid(resourceMap.get("gid") == null ? "" : resourceMap.get("gid"));
		resourceMultiMediaPacketExtension.setImgurl(resourceMap.get("imgurl") == null ? "" : resourceMap.get("imgurl"));
		resourceMultiMediaPacketExtension.setOffset(String.valueOf(resourceMap.get("offset") == null ? "0" : resourceMap.get("offset")));
		resourceMultiMediaPacketExtension.setTitle(resourceMap.get("title") == null ? "" : resourceMap.get("title"));
		IgrsType.FileType fileType = IgrsTypeHelper.getFileType(resourceMap.get("fileType"));
		String type = String.valueOf(fileType.getTypeValue());
		resourceMultiMediaPacketExtension.setType(type);
		resourceMultiMediaPacketExtension.setFilesize(resourceMap.get("fileSize") == null ? "" : resourceMap.get("fileSize"));
		Message message = new Message();
		message.setTo(to);
		message.setType(Message.Type.normal);
		message.addExtension(resourceMultiMediaPacketExtension);
		return sendPacket(message, true);
	}

	/**
	 * The map argument is not read; the call only starts the service's keep-alive sending.
	 */
	@Override
	public void sendKeepLivePacket(Map<String, String> hashMap) {
		service.startSendKeepLivePacket();
	}

}
