/*
 * Runs the base service. onCreate loads settings, registers IQ providers and the network receiver,
 * then queues a login and a loading task on TaskEngine. The nested binder turns each client call
 * into work on the XMPP connection, the roster manager or the LAN service. The connection field is
 * shared across threads: login() sets it only after a successful login, and disconnect() clears
 * it. Results reach clients as return values, as Message.arg1 through reply(), or through
 * callbacks broadcast from connectionCallbacks. Calls that need the server test isAuthenticated()
 * first and answer the failure code otherwise.
 */
package com.beltenor.base;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.android.bookmark.BookMarkInfo;
import com.beltenor.base.android.bookmark.BookMarkProvider;
import com.beltenor.base.android.bookmark.GetBookMark;
import com.beltenor.base.android.listener.IgrsResultListener;
import com.beltenor.base.android.provider.IgrsIQProvider;
import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsNameSpace;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.appcallbacks.IConnectionCallback;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.conn.NetConnectReceiver;
import com.beltenor.base.lan.packet.IgrsLanTvCommandExt;
import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.pakects.iqs.TvCommandIQ;
import com.beltenor.base.parcelable.IgrsBasePresence;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.parcelable.ReferenceCmdInfoBean;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.providers.ResourceMutltiMediaIQProvider;
import com.beltenor.base.services.AsynchFeedback;
import com.beltenor.base.services.callbacks.IFetchDeviceListCallBack;
import com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;
import com.beltenor.base.services.lantransfer.IgrsBaseLanService;
import com.beltenor.base.util.IgrsTag;
import com.beltenor.base.util.ParserServerConfig;
import com.beltenor.base.wan.AccountAccessManager;
import com.beltenor.base.wan.AssetsEntityManager;
import com.beltenor.base.wan.InnerBasePacketListner;
import com.beltenor.base.wan.assets.AssetUser;
import com.beltenor.base.wan.assets.DeviceAsset;
import com.beltenor.base.wan.assets.SubscriptionListener;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterDevicesPacket;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.SyncPacketSend;

/**
 * The base service that the client binds: it loads the shipped settings, logs in to the server
 * with the configured account, keeps the roster, and runs the LAN service of this device.
 */
public class ProviderRemoteService extends Service {

	private static final String TAG = "ProviderRemoteService";
	private static ProviderRemoteService instance;

	private SharedPreferences preferences;
	/**
	 * Written by login on a TaskEngine thread and read by binder threads and the handler, hence
	 * volatile; null means there has been no successful login yet, or there was a disconnect.
	 */
	private volatile XMPPConnection connection;
	private volatile IgrsBaseLanService lanService;
	/**
	 * Set once by the loading task after the LAN service has started; getLanService and
	 * registerConnectionCallback check it.
	 */
	private volatile boolean loadingFinished;
	/**
	 * Written on the main thread by netHandler and read from binder threads by
	 * isNetWorkConnecting; false until the first network message.
	 */
	private boolean internetConnected;
	private NetConnectReceiver netConnectReceiver;
	private final TaskEngine taskEngine = TaskEngine.getInstance();
	/**
	 * Drops callbacks whose client process has died. Every beginBroadcast must be matched by
	 * finishBroadcast before the next broadcast begins.
	 */
	private final RemoteCallbackList<IConnectionCallback> connectionCallbacks = new RemoteCallbackList<IConnectionCallback>();

	/** Network changes from NetConnectReceiver (what 45), told to the client's callbacks. */
	private final Handler netHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 45) {
				internetConnected = msg.getData().getBoolean("internetState");
				// Bundle.getBoolean returns false for a missing key, so a message without these
				// values counts as disconnected.
				boolean lanConnected = msg.getData().getBoolean("lanState");
				int n = connectionCallbacks.beginBroadcast();
				// Counts down from the number of registered callbacks; a RemoteException from one
				// client is logged and the others are still told.
				while (n > 0) {
					--n;
					try {
						connectionCallbacks.getBroadcastItem(n).onConnectionInternetChanged(internetConnected);
						connectionCallbacks.getBroadcastItem(n).onConnectionLanChanged(lanConnected);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				connectionCallbacks.finishBroadcast();
				// Retries the login when the internet comes back and no login has succeeded. For
				// example, if the first login fails offline, connection stays null and the next
				// message with internetState true queues loginTask again.
				if (internetConnected && connection == null)
					taskEngine.submit(loginTask);
			}
		}
	};

	/** Friend requests are accepted. */
	private final SubscriptionListener subscriptionListener = new SubscriptionListener() {
		@Override
		public SubscriptionReply processSubscription(Presence presence) {
			return SubscriptionReply.accept;
		}
	};

	/**
	 * One shared Runnable is submitted from several places; login() is synchronized and returns
	 * early once authenticated, so duplicate submissions do no harm.
	 */
	private final Runnable loginTask = new Runnable() {
		@Override
		public void run() {
			login();
		}
	};

	/** The running service, for the settings screen of the same process; null when stopped. */
	public static ProviderRemoteService getInstance() {
		return instance;
	}

	/**
	 * Unlike getLanService in the binder, this returns the LAN service even before loading has
	 * finished.
	 */
	public IgrsBaseLanService getLanNetwork() {
		return lanService;
	}

	public void connect() {
		taskEngine.submit(loginTask);
	}

	public void disconnect() {
		if (connection != null) {
			// Callbacks are told false only when there was a connection to drop.
			connection.disconnect();
			connection = null;
			broadcastConnectionChanged(false);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Server settings are loaded before the preferences are read below.
		new ParserServerConfig(this).initLoadServerCon();
		preferences = getSharedPreferences("setting_infos", 0);
		AccountAccessManager.getInstance().initServerConfig(preferences);
		ProviderManager providers = ProviderManager.getInstance();
		// Registered before the first login is queued, so that answers in these namespaces are
		// parsed into their packet classes from the start.
		providers.addIQProvider("query", IgrsNameSpace.GetBookMark, new BookMarkProvider());
		providers.addIQProvider("query", IgrsNameSpace.Video_Recommend, new ResourceMutltiMediaIQProvider());
		RosterDevicesPacket.Provider.register();
		netConnectReceiver = new NetConnectReceiver(netHandler);
		registerReceiver(netConnectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// Calls the receiver once by hand with a connectivity intent, as if a change had arrived,
		// so that the handler also gets the state at start.
		netConnectReceiver.onReceive(this, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Created before the loading task that uses it is queued.
		lanService = new IgrsBaseLanService(this);
		taskEngine.submit(loginTask);
		taskEngine.submit(new Runnable() {
			@Override
			public void run() {
				lanService.startProxySharingDirectory(preferences.getString("shareDirectory", ""));
				// LAN components start by default unless the preference turns this off; the device
				// type comes from the saved setting.
				if (preferences.getBoolean("autoLanBootStart", true))
					lanService.startInitComponent(IgrsType.DeviceType.getTypeByValue(preferences.getInt("deviceType", 2)));
				// Set before the broadcast, so that a client registering from now on is told by
				// registerConnectionCallback instead of missing the event.
				loadingFinished = true;
				int n = connectionCallbacks.beginBroadcast();
				while (n > 0) {
					--n;
					try {
						connectionCallbacks.getBroadcastItem(n).serviceLoadingFinish();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				connectionCallbacks.finishBroadcast();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Cleared first so that the settings screen stops seeing a service that is shutting down.
		instance = null;
		unregisterReceiver(netConnectReceiver);
		if (lanService != null)
			lanService.stopLanSerive();
		if (connection != null)
			connection.disconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every client receives the same Stub instance, so all clients share the connection and
		// state of this service.
		return binder;
	}

	/**
	 * Logs in with the saved account, then keeps the roster and listens for what the server
	 * pushes to this device.
	 */
	private synchronized void login() {
		// An early return when already logged in keeps repeated loginTask submissions from opening
		// a second connection.
		if (connection != null && connection.isAuthenticated())
			return;
		ConnectionConfiguration config = new ConnectionConfiguration(preferences.getString("pref_host", ""),
				preferences.getInt("pref_port", 5222), preferences.getString("pref_service", ""));
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection conn = new XMPPConnection(config);
		try {
			conn.connect();
			// The user name is encoded with IgrsUtil.encode_To_IgrsID, the same encoding toUser
			// uses for friends.
			conn.login(IgrsUtil.encode_To_IgrsID(preferences.getString("pref_igrs_user", "")),
					preferences.getString("pref_igrs_password", ""), preferences.getString("pref_resource", "igrs"));
		} catch (XMPPException e) {
			Log.e(TAG, "login failed: " + e.getMessage());
			// On failure only the new connection is closed; the field is left as it was, and
			// clients are told false.
			conn.disconnect();
			broadcastConnectionChanged(false);
			return;
		}
		// The roster and the IQ listener are set up before the connection is published, so that
		// code seeing a non-null connection also finds the roster ready.
		AssetsEntityManager.getInstance().initAssetRoster(conn, subscriptionListener);
		conn.addPacketListener(new InnerBasePacketListner(conn, this), new PacketTypeFilter(IQ.class));
		// Published last: a non-null connection means a login has completed with its roster and
		// listener in place.
		connection = conn;
		broadcastConnectionChanged(true);
	}

	private void broadcastConnectionChanged(boolean connected) {
		int n = connectionCallbacks.beginBroadcast();
		while (n > 0) {
			--n;
			try {
				connectionCallbacks.getBroadcastItem(n).onConnectionChanged(connected);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		connectionCallbacks.finishBroadcast();
	}

	private boolean isAuthenticated() {
		return connection != null && connection.isAuthenticated();
	}

	/** The roster JID of a device id that the user typed or that the device list gave. */
	private DeviceAsset toDevice(String deviceId) {
		// Requires connection to be set, because the JID's service name comes from it. For
		// example, "abc" becomes the name "#abc", while "#abc" stays as it is.
		DeviceAsset device = new DeviceAsset(connection.getServiceName());
		device.setName(deviceId.startsWith("#") ? deviceId : "#" + deviceId);
		return device;
	}

	private AssetUser toUser(String userId) {
		// The encoded name matches the form used by login, so the same user typed by the client
		// maps to the same roster JID.
		AssetUser user = new AssetUser(connection.getServiceName());
		user.setName(IgrsUtil.encode_To_IgrsID(userId));
		return user;
	}

	private static void reply(Messenger messenger, int result) {
		// A client that passes no Messenger gets no answer.
		if (messenger == null)
			return;
		Message msg = new Message();
		// Only arg1 carries the result; what and obj are left at their defaults.
		msg.arg1 = result;
		try {
			messenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/** Sends an IQ and tells the messenger 2000 for a result, else the failure code. */
	private void sendWithReply(IQ iq, final Messenger messenger) {
		// Without a login the failure code is sent at once and nothing goes to the server.
		if (!isAuthenticated()) {
			reply(messenger, IgrsRet.IGRS_RET_FAIL);
			return;
		}
		new AsynchFeedback(connection).sendIQWaitForcallBack(iq, new IgrsResultListener() {
			@Override
			public void result(int ret) {
				// Runs later when AsynchFeedback reports the server's answer, not on the binder
				// thread that made the call.
				reply(messenger, ret);
			}
		});
	}

	/**
	 * The bound devices, as the server lists them, with their names and presence from the
	 * roster's entries.
	 */
	private List<DeviceInfo> getBoundDevices() throws XMPPException {
		// Waits for the server's answer; SyncPacketSend.getReply throws XMPPException when no
		// answer or an error comes.
		RosterDevicesPacket answer = (RosterDevicesPacket) SyncPacketSend.getReply(connection, new RosterDevicesPacket());
		List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		for (RosterDevicesPacket.DeviceItem item : answer.getRosterItems()) {
			// The roster is looked up by bare address, so "dev@host/res" is matched as "dev@host".
			ContentValues cv = AssetsEntityManager.getInstance().getRosterEntrys(StringUtils.parseBareAddress(item.getUser()));
			DeviceInfo device = new DeviceInfo();
			device.setDeviceid(item.getDeviceId());
			// The roster's name takes precedence; a device missing from the roster keeps the
			// server's name.
			device.setName(cv != null && cv.getAsString("name") != null ? cv.getAsString("name") : item.getName());
			device.setType(item.getDeviceType());
			device.setVendorCode(item.getDeviceVendor());
			device.setModel(item.getDeviceModel());
			// Only an explicit TRUE in onOffline counts as online. A missing roster entry or a
			// null value gives "offline".
			device.setStatus(cv != null && Boolean.TRUE.equals(cv.getAsBoolean("onOffline")) ? "online" : "offline");
			devices.add(device);
		}
		return devices;
	}

	private final IProviderExporterService.Stub binder = new IProviderExporterService.Stub() {

		@Override
		public boolean isConnected() {
			return isAuthenticated();
		}

		@Override
		public String getUsername() {
			// Returns the name as saved, not the encoded form used at login.
			return preferences.getString("pref_igrs_user", "");
		}

		@Override
		public void connect(final Messenger acknowledgement) {
			taskEngine.submit(new Runnable() {
				@Override
				public void run() {
					login();
					// Sent after the login attempt has finished; OK also when a login had already
					// succeeded before this call.
					reply(acknowledgement, isAuthenticated() ? IgrsRet.IGRS_RET_OK : IgrsRet.IGRS_RET_FAIL);
				}
			});
		}

		@Override
		public boolean isNetWorkConnecting() {
			return internetConnected;
		}

		@Override
		public boolean isLanNetWorkConnecting() {
			return lanService != null && lanService.isRunning();
		}

		@Override
		public IgrsBaseExporterLanService getLanService() {
			// Null until the loading task has finished; afterwards the LAN service's own binder
			// object is returned for the Stub to send.
			return loadingFinished ? (IgrsBaseExporterLanService) lanService.onBind(null) : null;
		}

		@Override
		public void registerConnectionCallback(final IConnectionCallback callback) throws RemoteException {
			// RemoteCallbackList keys entries by binder, so registering the same callback twice
			// leaves one entry.
			connectionCallbacks.register(callback);
			// A client that comes after the loading is told it too, once its current call is
			// done, as a one-way call would arrive.
			if (loadingFinished)
				netHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							callback.serviceLoadingFinish();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				});
		}

		@Override
		public void registerIPickupNetFriendsCallBack(IPickupNetFriendsCallBack callback) throws RemoteException {
			// The roster manager keeps this callback; the service holds no reference to it.
			AssetsEntityManager.getInstance().registerProxyIPickupNetFriendsCallBack(callback);
		}

		/**
		 * IQs of the element and namespace that reach this device go to the callback as
		 * IgrsBaseQuery, the child's inner XML as payload.
		 */
		@Override
		public void registerIgrsBaseQueryCallback(final IgrsBaseIgrsQueryCallback callback, final String element,
				final String namespace) {
			// The provider is registered for this element and namespace so that matching IQs are
			// parsed by IgrsIQProvider; the listener below expects them as TopBaseIQ.
			ProviderManager.getInstance().addIQProvider(element, namespace, new IgrsIQProvider());
			final PacketListener listener = new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					// Only the namespace is compared here; the element is already fixed by the
					// provider registration.
					if (!(packet instanceof TopBaseIQ) || !namespace.equals(((TopBaseIQ) packet).getNamespace()))
						return;
					TopBaseIQ iq = (TopBaseIQ) packet;
					IgrsBaseQuery query = new IgrsBaseQuery();
					query.payload = iq.getBody();
					query.namespace = namespace;
					query.element = element;
					query.from = iq.getFrom();
					query.to = iq.getTo();
					query.packetID = iq.getPacketID();
					// The index in this array becomes query.type: GET is 0, SET 1, RESULT 2 and
					// ERROR 3. Any other type leaves the field at its default.
					IQ.Type[] types = { IQ.Type.GET, IQ.Type.SET, IQ.Type.RESULT, IQ.Type.ERROR };
					for (int i = 0; i < types.length; i++)
						if (types[i] == iq.getType())
							query.type = i;
					try {
						// Called from Smack's packet processing. A RemoteException from a dead
						// client is only logged, and the listener stays attached.
						callback.processIgrsQuery(query);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			};
			taskEngine.submit(new Runnable() {
				@Override
				public void run() {
					// Polls every 500 ms until the first login has published a connection; an
					// interrupt abandons the registration.
					while (connection == null) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							return;
						}
					}
					// The listener is attached to whichever connection is current at this moment.
					connection.addPacketListener(listener, new PacketTypeFilter(TopBaseIQ.class));
				}
			});
		}

		/** A LAN refresh asks the LAN for its devices again; other queries go to the server. */
		@Override
		public void sendIgrsBaseQuery(Messenger acknowledgement, Messenger result, int timeout, IgrsBaseQuery query) {
			// The constant comes first, so a null namespace simply takes the server path. The
			// query itself must not be null.
			if (IgrsTag.REFRESH_DISC_PACKET.equals(query.namespace)) {
				// The LAN path needs no login and always acknowledges OK; the result Messenger is
				// not used.
				lanService.sendJmdnsKeepLivePacket(query.to);
				reply(acknowledgement, IgrsRet.IGRS_RET_OK);
				return;
			}
			IQImpl iq = new IQImpl();
			iq.fromXMPPIQ(query);
			// The acknowledgement reports only the login state. When not logged in, sendWithReply
			// also sends the failure code to the result Messenger.
			reply(acknowledgement, isAuthenticated() ? IgrsRet.IGRS_RET_OK : IgrsRet.IGRS_RET_FAIL);
			sendWithReply(iq, result);
		}

		@Override
		public void sendPresence(Messenger acknowledgement, int timeout, IgrsBasePresence presence) {
			if (!isAuthenticated()) {
				reply(acknowledgement, IgrsRet.IGRS_RET_FAIL);
				return;
			}
			// presence.type must name a Presence.Type constant, or valueOf throws
			// IllegalArgumentException.
			Presence packet = new Presence(Presence.Type.valueOf(presence.type));
			packet.setTo(presence.to);
			packet.setStatus(presence.status);
			connection.sendPacket(packet);
			// OK means the packet was sent; no answer is awaited.
			reply(acknowledgement, IgrsRet.IGRS_RET_OK);
		}

		@Override
		public boolean addFriends(String user, String nickName, String status, String[] groups) {
			if (!isAuthenticated())
				return false;
			try {
				AssetsEntityManager.getInstance().addNetFriends(toUser(user), nickName, groups, status);
				return true;
			} catch (XMPPException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		public List<String> getFriendsGroup() {
			List<String> names = new ArrayList<String>();
			// Returns an empty list when the roster has no groups.
			for (RosterGroup group : AssetsEntityManager.getInstance().getGroups())
				names.add(group.getName());
			return names;
		}

		@Override
		public void deleteFriends(String user) throws RemoteException {
			try {
				// The Message here is a placeholder; whatever the roster manager writes into it is
				// not passed to the client.
				AssetsEntityManager.getInstance().removeUserOrDevice(toUser(user), new Message());
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void updateFriendsNickName(String user, String nickName) {
			try {
				// Passes the encoded user name, so a nickname update targets the same roster entry
				// as addFriends.
				AssetsEntityManager.getInstance().updateFriends(toUser(user).getName(), nickName);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Binding is answered by the device's account: subscribed when the verify code is right,
		 * unsubscribed when it is not.
		 */
		@Override
		public void userBindDevice(final String deviceId, final String verifyCode, final Messenger acknowledgement) {
			if (!isAuthenticated()) {
				reply(acknowledgement, IgrsRet.IGRS_RET_FAIL);
				return;
			}
			taskEngine.submit(new Runnable() {
				@Override
				public void run() {
					DeviceAsset device = toDevice(deviceId);
					device.setVerifyCode(verifyCode);
					// The collector is created before the bind request is sent, so an answer that
					// arrives quickly is not lost.
					PacketFilter filter = new AndFilter(new PacketTypeFilter(Presence.class), new FromMatchesFilter(device.toJid()));
					PacketCollector collector = connection.createPacketCollector(filter);
					Message msg = new Message();
					try {
						AssetsEntityManager.getInstance().bindFronterDevice(device, msg);
					} catch (RuntimeException e) {
						// bindFronterDevice reports through msg.arg1; a RuntimeException from it
						// is reported as a parameter error.
						msg.arg1 = IgrsRet.IGRS_RET_ERR_PARAM;
					}
					if (msg.arg1 == IgrsRet.IGRS_RET_OK) {
						Presence answer = null;
						// Presence packets of other types from the device are skipped until the
						// deadline. For example, with a 5000 ms timeout, an available presence at
						// 1 s is ignored and subscribed at 2 s gives OK; if nothing decisive
						// arrives by 5 s, the result is FAIL.
						long end = System.currentTimeMillis() + SmackConfiguration.getPacketReplyTimeout();
						while (answer == null && System.currentTimeMillis() < end) {
							Presence p = (Presence) collector.nextResult(end - System.currentTimeMillis());
							if (p != null && (p.getType() == Presence.Type.subscribed || p.getType() == Presence.Type.unsubscribed))
								answer = p;
						}
						msg.arg1 = answer != null && answer.getType() == Presence.Type.subscribed ? IgrsRet.IGRS_RET_OK : IgrsRet.IGRS_RET_FAIL;
					}
					// Cancelled on every path so the collector stops gathering packets once the
					// answer is decided.
					collector.cancel();
					reply(acknowledgement, msg.arg1);
				}
			});
		}

		@Override
		public void userUnBindDevice(String deviceId, String verifyCode, Messenger acknowledgement) {
			Message msg = new Message();
			// Preset to OK; the roster manager may overwrite arg1, and an XMPPException turns it
			// into FAIL.
			msg.arg1 = IgrsRet.IGRS_RET_OK;
			try {
				AssetsEntityManager.getInstance().removeUserOrDevice(toDevice(deviceId), msg);
			} catch (XMPPException e) {
				msg.arg1 = IgrsRet.IGRS_RET_FAIL;
			}
			reply(acknowledgement, msg.arg1);
		}

		@Override
		public void getBindDeviceResource(final IFetchDeviceListCallBack callback, final Messenger acknowledgement) {
			taskEngine.submit(new Runnable() {
				@Override
				public void run() {
					try {
						// A client that asks while the service still logs in gets the list after.
						for (int i = 0; i < 50 && !isAuthenticated(); i++)
							Thread.sleep(200);
						// The list reaches the callback before the acknowledgement is sent.
						callback.processResource(getBoundDevices());
						reply(acknowledgement, IgrsRet.IGRS_RET_OK);
					} catch (Exception e) {
						e.printStackTrace();
						reply(acknowledgement, IgrsRet.IGRS_RET_FAIL);
					}
				}
			});
		}

		@Override
		public List<BookMarkInfo> getBatchBookMarkList() {
			// An empty list means either no login or a failed request; the caller cannot tell
			// these apart.
			if (!isAuthenticated())
				return new ArrayList<BookMarkInfo>();
			try {
				GetBookMark answer = (GetBookMark) SyncPacketSend.getReply(connection, new GetBookMark());
				return answer.getBookmarkList();
			} catch (Exception e) {
				e.printStackTrace();
				return new ArrayList<BookMarkInfo>();
			}
		}

		@Override
		public void deleteBookMark(final String bookMarkId, Messenger acknowledgement) {
			TopBaseIQ iq = new TopBaseIQ("query", IgrsNameSpace.RemoveBookMark) {
				@Override
				public String payloadToXML() {
					// The payload is built when the IQ is serialized, from a bookmark that carries
					// only the id.
					BookMarkInfo bookMark = new BookMarkInfo();
					bookMark.setId(bookMarkId);
					return bookMark.payloadToXML();
				}
			};
			// Marked SET so the server treats the IQ as a change rather than a query.
			iq.setType(IQ.Type.SET);
			sendWithReply(iq, acknowledgement);
		}

		@Override
		public void addBookMark(final BookMarkInfo bookMark, Messenger acknowledgement) {
			TopBaseIQ iq = new TopBaseIQ("query", IgrsNameSpace.AddBookMark) {
				@Override
				public String payloadToXML() {
					return bookMark.payloadToXML();
				}
			};
			iq.setType(IQ.Type.SET);
			sendWithReply(iq, acknowledgement);
		}

		/** A remote-control command to a bound device over the server. */
		@Override
		public void recommonedCommandToTerminal(ReferenceCmdInfoBean command, Messenger acknowledgement) {
			TvCommandIQ iq = new TvCommandIQ();
			// getTo is turned into a device JID with the "#" prefix, as for binding.
			iq.setTo(toDevice(command.getTo()).toJid());
			// The body reuses the LAN command format, so a device receives the same command text
			// over the server as over the LAN.
			iq.setBody(new IgrsLanTvCommandExt(command.getCmdClass(), command.getCmdType(), command.getCmdParam(),
					command.getCmdCtrl(), command.getCmdValue()).getBody());
			sendWithReply(iq, acknowledgement);
		}

		/** The XML in the namespace to a bound device over the server; 2000 once it is sent. */
		@Override
		public int videoRecommendToThirdPart(String deviceId, final String xml, String namespace) {
			if (!isAuthenticated())
				return IgrsRet.IGRS_RET_FAIL;
			// The caller's XML is sent verbatim as the payload of a query element in the given
			// namespace.
			TopBaseIQ iq = new TopBaseIQ(toDevice(deviceId).toJid(), "query", namespace) {
				@Override
				public String payloadToXML() {
					return xml;
				}
			};
			connection.sendPacket(iq);
			// OK only means the packet left; no answer from the device is awaited.
			return IgrsRet.IGRS_RET_OK;
		}
	};
}
