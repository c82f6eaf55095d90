/*
 * Holds the state the other services share: the logged-in connection, the local device, the user's
 * id and password, and the listeners that route incoming packets. igrs_Init must run first,
 * because login and registration refuse to run without the local device it builds. Login drops any
 * previous connection, attaches every stored packet listener to the new one, and only then logs
 * in. Incoming packets pass through one dispatch listener, which routes TopBaseIQs by namespace to
 * IgrsIQListeners and the extensions of other packets to IgrsExtListeners. Outgoing work uses
 * sendPacketFromUser for one-way packets and request for IQs that wait for an answer; both refuse
 * when not logged in.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.IgrsCore;
import com.beltenor.base.android.bookmark.BookMarkProvider;
import com.beltenor.base.android.listener.IgrsCoreListener;
import com.beltenor.base.android.util.Config;
import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.wan.AccountAccessManager;
import com.beltenor.base.wan.assets.AssetUser;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.packet.SyncPacketSend;

/**
 * The one WAN session of the process: an XMPP connection to the server named in igrs.properties
 * (igrs.server.address, igrs.server.port, service igrs.server.host), logged in as the user's
 * igrs id with the local device id ("d.vendor.model.imei", lower case) as resource, so that a
 * peer reaches it at IgrsUtil.getFullID(userid, deviceid).
 * The instance exists from class load on, so the parts that add IQ and extension listeners when
 * they are made (IgrsVideoImpl) may be made before init; the listeners are kept here and serve
 * every connection made later.
 */
public final class IgrsCoreImpl implements IgrsCore {

	/**
	 * Created eagerly, so the constructor's provider and listener setup has run before any caller
	 * gets the instance.
	 */
	private static final IgrsCoreImpl igrs = new IgrsCoreImpl();

	/**
	 * Told the results of login and registration; addIgrsCoreListener keeps one entry per
	 * listener.
	 */
	private final List<IgrsCoreListener> coreListeners = new CopyOnWriteArrayList<IgrsCoreListener>();
	/**
	 * Keyed by IQ namespace; each value is a CopyOnWriteArrayList made by listenersOf, so dispatch
	 * can iterate while listeners are added.
	 */
	private final Map<String, List<IgrsIQListener>> iqListeners = new ConcurrentHashMap<String, List<IgrsIQListener>>();
	/**
	 * Keyed by extension namespace, with lists made the same way as for IQs.
	 */
	private final Map<String, List<IgrsExtListener>> extListeners = new ConcurrentHashMap<String, List<IgrsExtListener>>();
	/* every packet that reaches the connection goes to these */
	private final List<PacketListener> packetListeners = new CopyOnWriteArrayList<PacketListener>();

	/**
	 * Volatile so tasks on other threads see a new or cleared connection; readers copy it to a
	 * local first, so a concurrent logout cannot null it between their check and their use.
	 */
	private volatile XMPPConnection connection;
	/**
	 * Set by igrs_Init and null until then; login and registration check it.
	 */
	private DeviceInfo localDevice;
	/**
	 * Set only after a successful login; igrs_Change_Password sends this name together with the
	 * stored password as the old one.
	 */
	private String userid;
	private String password;

	private IgrsCoreImpl() {
		// The bookmark get answer has to be parsed before IgrsBookMarkImpl casts it, so its
		// provider is registered here, before any connection exists.
		ProviderManager.getInstance().addIQProvider("query", "http://www.beltenor.org/spec2.0/basic#bookmark#get", new BookMarkProvider());
		// The dispatch listener is stored first, so login attaches it to every connection it
		// makes.
		packetListeners.add(new PacketListener() {
			public void processPacket(Packet packet) {
				dispatch(packet);
			}
		});
	}

	public static IgrsCoreImpl getIgrs() {
		return igrs;
	}

	public void addIgrsCoreListener(IgrsCoreListener igrsCoreListener) {
		// Adding a listener twice still calls it once per event.
		if (!coreListeners.contains(igrsCoreListener)) {
			coreListeners.add(igrsCoreListener);
		}
	}

	/**
	 * IQs of the namespace are parsed by the provider and handed to the listener.
	 */
	void addIQListener(IgrsIQListener listener, String element, String namespace, IQProvider provider) {
		ProviderManager.getInstance().addIQProvider(element, namespace, provider);
		// addIfAbsent keeps one entry per listener and namespace; the provider is registered again
		// on each call.
		listenersOf(iqListeners, namespace).addIfAbsent(listener);
	}

	/**
	 * Message extensions of the namespace are parsed by the provider and handed to the listener.
	 */
	void addExtListener(IgrsExtListener listener, String element, String namespace, PacketExtensionProvider provider) {
		ProviderManager.getInstance().addExtensionProvider(element, namespace, provider);
		listenersOf(extListeners, namespace).addIfAbsent(listener);
	}

	/**
	 * Only stored: login attaches these at connect time, so a listener added after login reaches
	 * only the connections of later logins.
	 */
	void addPacketListener(PacketListener listener) {
		packetListeners.add(listener);
	}

	private static <T> CopyOnWriteArrayList<T> listenersOf(Map<String, List<T>> map, String namespace) {
		// Locks the map so two callers for a new namespace cannot both create a list and lose one
		// of the listeners.
		synchronized (map) {
			// The cast holds because this method is the only code that puts into either map.
			CopyOnWriteArrayList<T> list = (CopyOnWriteArrayList<T>) map.get(namespace);
			if (list == null) {
				list = new CopyOnWriteArrayList<T>();
				map.put(namespace, list);
			}
			return list;
		}
	}

	private void dispatch(Packet packet) {
		// Only TopBaseIQs are routed, by their namespace, and other IQs are ignored; messages and
		// presences are routed by the namespace of each extension.
		if (packet instanceof TopBaseIQ) {
			String ns = ((TopBaseIQ) packet).getNamespace();
			List<IgrsIQListener> list = iqListeners.get(ns);
			if (list != null) {
				for (IgrsIQListener l : list) {
					l.processIQ(ns, (IQ) packet);
				}
			}
		} else if (!(packet instanceof IQ)) {
			// A packet with several matching extensions calls the listeners once per extension.
			for (PacketExtension ext : packet.getExtensions()) {
				List<IgrsExtListener> list = extListeners.get(ext.getNamespace());
				if (list != null) {
					for (IgrsExtListener l : list) {
						l.processExt(packet.getFrom(), ext.getNamespace(), ext);
					}
				}
			}
		}
	}

	/**
	 * Sends the packet on the logged-in connection: 2000, or 2003 when not logged in.
	 */
	int sendPacketFromUser(Packet packet) {
		// Local copy, so a concurrent logout cannot clear the field between the check and the
		// send.
		XMPPConnection conn = connection;
		if (conn == null || !conn.isAuthenticated()) {
			return IgrsRet.IGRS_RET_ERR_NOT_CONN_SERVER;
		}
		conn.sendPacket(packet);
		return IgrsRet.IGRS_RET_OK;
	}

	XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * Sends the IQ and waits for its answer: 2000, ret for an error with that code, 2003 when not
	 * logged in, else 2001.
	 */
	int request(IQ iq, int errorCode, int ret) {
		XMPPConnection conn = connection;
		if (conn == null || !conn.isAuthenticated()) {
			return IgrsRet.IGRS_RET_ERR_NOT_CONN_SERVER;
		}
		try {
			SyncPacketSend.getReply(conn, iq);
			return IgrsRet.IGRS_RET_OK;
		} catch (XMPPException e) {
			// Example: request(iq, 409, conflict code) turns a server 409 error into the conflict
			// code; an exception with no XMPPError, such as no answer, or any other code gives
			// IGRS_RET_FAIL.
			return e.getXMPPError() != null && e.getXMPPError().getCode() == errorCode ? ret : IgrsRet.IGRS_RET_FAIL;
		}
	}

	DeviceInfo getLocalDevice() {
		return localDevice;
	}

	String getUserid() {
		return userid;
	}

	public int igrs_Init(String vendorCode, String model, String imei, IgrsType.DeviceType type, String vendorToken) {
		// Null or empty parts are refused because each one is part of the device id.
		if (vendorCode == null || model == null || imei == null || vendorCode.length() == 0
				|| model.length() == 0 || imei.length() == 0) {
			return IgrsRet.IGRS_RET_ERR_PARAM;
		}
		try {
			// The account service address and ports come from configuration; a non-numeric port
			// makes parseInt throw, and init then fails without setting the device.
			AccountAccessManager.getInstance().initServerConfig(Config.getKey("igrs.server.address"),
					Integer.parseInt(Config.getKey("igrs.account.http.port")),
					Integer.parseInt(Config.getKey("igrs.account.https.port")));
		} catch (Exception e) {
			e.printStackTrace();
			return IgrsRet.IGRS_RET_FAIL;
		}
		DeviceInfo device = new DeviceInfo();
		// Example: vendor ABC, model X1 and imei 123 give d.abc.x1.123.
		device.deviceid = ("d." + vendorCode + "." + model + "." + imei).toLowerCase();
		device.name = model;
		device.type = type;
		device.vendorCode = vendorCode;
		device.model = model;
		// A failed init returns before this line and leaves any device from an earlier init in
		// place.
		localDevice = device;
		return IgrsRet.IGRS_RET_OK;
	}

	public void igrs_User_Login(final String userid, final String password) {
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				// The result goes to every IgrsCoreListener, never back to the caller.
				notifyLogin(login(userid, password));
			}
		});
	}

	/**
	 * Synchronized so two logins cannot build connections at the same time.
	 */
	private synchronized int login(String userid, String password) {
		if (localDevice == null) {
			return IgrsRet.IGRS_RET_ERR_NOT_INIT;
		}
		// The old connection is closed before the new one is tried, so a failed login leaves no
		// logged-in connection.
		if (connection != null) {
			connection.disconnect();
		}
		ConnectionConfiguration config = new ConnectionConfiguration(Config.getKey("igrs.server.address"),
				Integer.parseInt(Config.getKey("igrs.server.port")), Config.getKey("igrs.server.host"));
		// Transport security is turned off for this connection.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection conn = new XMPPConnection(config);
		try {
			conn.connect();
		} catch (XMPPException e) {
			return IgrsRet.IGRS_RET_ERR_NOT_CONN_SERVER;
		}
		// The listeners are attached before login so packets the server sends right after
		// authentication are dispatched; the null filter passes every packet.
		for (PacketListener l : packetListeners) {
			conn.addPacketListener(l, null);
		}
		try {
			// The account name is the encoded user id; on failure the new connection is closed
			// before returning.
			conn.login(IgrsUtil.encode_To_IgrsID(userid), password, localDevice.deviceid);
		} catch (XMPPException e) {
			conn.disconnect();
			return IgrsRet.IGRS_RET_ERR_ID_OR_PSW;
		}
		// The session fields are set only after a successful login, and the connection last, so a
		// reader that sees the new connection also sees its user.
		this.userid = userid;
		this.password = password;
		// The local device now belongs to the logged-in user.
		localDevice.owner = userid;
		connection = conn;
		return IgrsRet.IGRS_RET_OK;
	}

	private void notifyLogin(int ret) {
		for (IgrsCoreListener l : coreListeners) {
			l.igrs_User_Login_Result(ret);
		}
	}

	public int igrs_User_Logout(String userid) {
		XMPPConnection conn = connection;
		if (conn == null) {
			return IgrsRet.IGRS_RET_ERR_NOT_CONN_SERVER;
		}
		// The field is cleared before the disconnect, so other threads stop picking up this
		// connection at once.
		connection = null;
		conn.disconnect();
		return IgrsRet.IGRS_RET_OK;
	}

	public boolean igrs_Is_Started() {
		XMPPConnection conn = connection;
		return conn != null && conn.isAuthenticated();
	}

	/**
	 * Changes the password of the logged-in user through the account service; once it is
	 * accepted, the new password is the old one of the next change.
	 */
	public int igrs_Change_Password(String newPassword) {
		if (connection == null) {
			return IgrsRet.IGRS_RET_ERR_NOT_CONN_SERVER;
		}
		// The name and old password are those of the last successful login.
		AssetUser user = new AssetUser(Config.getKey("igrs.server.host"));
		user.setName(IgrsUtil.encode_To_IgrsID(userid));
		user.setOldPassword(password);
		user.setPassword(newPassword);
		try {
			// Any HTTP status from the account service other than 200 counts as failure.
			if (AccountAccessManager.getInstance().modifyUser(user) != 200) {
				return IgrsRet.IGRS_RET_FAIL;
			}
		} catch (IOException e) {
			return IgrsRet.IGRS_RET_ERR_NET;
		}
		password = newPassword;
		return IgrsRet.IGRS_RET_OK;
	}

	/**
	 * Registers the user with the account service; the IgrsCoreListeners get 2000, 2008 when the
	 * name is taken, 2004 before init, 2002 when the service is not reached, else 2001.
	 */
	public void igrs_Register_User(final String userid, final String password) {
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				// Starts as the not-initialised code, which is kept when igrs_Init has not run.
				int ret = IgrsRet.IGRS_RET_ERR_NOT_INIT;
				if (localDevice != null) {
					AssetUser user = new AssetUser(Config.getKey("igrs.server.host"));
					user.setName(IgrsUtil.encode_To_IgrsID(userid));
					user.setPassword(password);
					try {
						int status = AccountAccessManager.getInstance().register(user);
						// HTTP 200 means registered, 409 means the name is taken, and any other
						// status is a failure.
						ret = status == 200 ? IgrsRet.IGRS_RET_OK : status == 409 ? IgrsRet.IGRS_RET_ERR_USER_EXISTED : IgrsRet.IGRS_RET_FAIL;
					} catch (IOException e) {
						ret = IgrsRet.IGRS_RET_ERR_NET;
					}
				}
				for (IgrsCoreListener l : coreListeners) {
					l.igrs_Register_User_Result(ret);
				}
			}
		});
	}
}
