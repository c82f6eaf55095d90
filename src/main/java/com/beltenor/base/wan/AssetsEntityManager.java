/*
 * Wraps a single AssetRoster built from an XMPP connection and exposes its friend, group, presence
 * and entry-cache operations, as one shared instance. initAssetRoster must run before the others
 * do anything. Until then, and after destroyCache, each method does nothing or returns an empty
 * collection, null or 0. The roster is given one DefaultAssetEntityListener that lives as long as
 * the manager, so callback registrations made here survive a rebuilt roster. Roster entries are
 * cached as ContentValues in a map keyed by string, which getRosterEntrys and getRosterEntrysMap
 * expose.
 */
package com.beltenor.base.wan;

import android.content.ContentValues;
import android.os.Message;
import android.os.RemoteException;

import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack;
import com.beltenor.base.wan.assets.AssetEntityListener;
import com.beltenor.base.wan.assets.AssetRoster;
import com.beltenor.base.wan.assets.AssetUser;
import com.beltenor.base.wan.assets.DeviceAsset;
import com.beltenor.base.wan.assets.SubscriptionListener;
import com.beltenor.base.wan.assets.UserDeviceEntity;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class AssetsEntityManager{
	private AssetRoster assetRoster;
	private static AssetsEntityManager assetsEntityManager = new AssetsEntityManager();
	/**
	 * The same listener is added to each new roster that initAssetRoster builds.
	 */
	private AssetEntityListener assetEntityDefaultListener = new DefaultAssetEntityListener();
	private AssetsEntityManager() {
		
	}

	/**
	 * Each call builds a new AssetRoster and replaces the reference to the old one.
	 */
	public void initAssetRoster(Connection connection,SubscriptionListener subscriptionListener) {
		assetRoster = new AssetRoster(connection);
		assetRoster.addAssetEntityListeners(assetEntityDefaultListener);
		assetRoster.setSubscriptionListener(subscriptionListener);
	}

	public static AssetsEntityManager getInstance() {
		return assetsEntityManager;
	}

	/**
	 * The XMPPException is caught here, not thrown. Only a failure writes msgReply.arg1
	 * (IGRS_RET_FAIL). On success, or with no roster, arg1 is left as the caller set it.
	 */
	public void removeUserOrDevice(UserDeviceEntity entity,Message msgReply)
			throws XMPPException {
		if (null != assetRoster) {
			try {
				assetRoster.removeNetFriendEntry(entity);
			} catch (XMPPException e) {
				e.printStackTrace();
				msgReply.arg1 = IgrsRet.IGRS_RET_FAIL;
			}
		}
	}

	/**
	 * 添加远程好友
	 * 
	 * @param assetUser
	 * @param groupNames
	 * @throws XMPPException
	 */
	public void addNetFriend(AssetUser assetUser, String[] groupNames)
			throws XMPPException {
		if (null != assetRoster) {
			// Uses the user's nickname as the entry name and sends no message.
			assetRoster.addNetFriendntry(assetUser, assetUser.getNickname(),
					groupNames, null);
		}
	}

	public void addNetFriends(AssetUser assetUser, String name,
			String[] groupNames) throws XMPPException {
		if (null != assetRoster) {
			assetRoster.addNetFriendntry(assetUser, name, groupNames, null);
		}
	}

	/**
	 * Like the overload above, but passes msg through to the roster instead of null.
	 */
	public void addNetFriends(AssetUser assetUser, String name,
			String[] groupNames, String msg) throws XMPPException {
		if (null != assetRoster) {
			assetRoster.addNetFriendntry(assetUser, name, groupNames, msg);
		}
	}

	/**
	 * 修改远程好友
	 * 
	 * @param user
	 * @param name
	 * @throws XMPPException
	 */
	public void updateFriends(String user, String name) throws XMPPException {
		if (null != assetRoster) {
			assetRoster.updateUserOrdevices(user, name);
		}
	}

	public Collection<? extends UserDeviceEntity> getDeviceOrUserList(
			AssetRoster.EntityType entityType) {
		if (null != assetRoster) {
			// With no roster, the caller gets an immutable empty list rather than null.
			return assetRoster.getDeivesOrUserList(entityType);
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * 绑定前端设备
	 * 
	 * @param fronterAsset
	 * @param msgReply
	 */
	public void bindFronterDevice(DeviceAsset fronterAsset, Message msgReply) {
		// With no roster or a null domain nothing is sent and msgReply is left untouched.
		// Otherwise arg1 is set to IGRS_RET_OK first and stays so unless asyncBindDevice throws an
		// XMPPException.
		if (null != assetRoster && null != fronterAsset.getDomain()) {
			msgReply.arg1 = IgrsRet.IGRS_RET_OK;
			try {
				assetRoster.asyncBindDevice(fronterAsset.toJid(),
						fronterAsset.getVerifyCode(),
						fronterAsset.getNickname(), null);
			} catch (XMPPException e) {
				e.printStackTrace();
				msgReply.arg1 = IgrsRet.IGRS_RET_FAIL;
			}
		}
	}

	public void addRosterListener(RosterListener rosterListener) {
		if (null != assetRoster) {
			assetRoster.getRoster().addRosterListener(rosterListener);
		}
	}

	public void removeRosterListener(RosterListener rosterListener) {
		if (null != assetRoster) {
			assetRoster.getRoster().removeRosterListener(rosterListener);
		}
	}

	public RosterGroup createGroup(String name) {
		if (null != assetRoster) {
			return assetRoster.getRoster().createGroup(name);
		} else {
			return null;
		}
	}

	public ContentValues getRosterEntrys(String key) {
		if (null != assetRoster) {
			// Returns the entry stored under key in the roster's map; InnerBasePacketListner
			// writes device details into the value returned here.
			return assetRoster.getRosterEntrysMap().get(key);
		} else {
			return null;
		}
	}

	public ConcurrentHashMap<String, ContentValues> getRosterEntrysMap() {
		if (null != assetRoster) {
			return assetRoster.getRosterEntrysMap();
		} else {
			// Returns null here, not an empty map as the collection getters do, so callers must
			// check for null.
			return null;
		}
	}

	public RosterGroup getGroup(String name) {
		if (null != assetRoster) {
			return assetRoster.getRoster().getGroup(name);
		} else {
			return null;
		}
	}

	public int getGroupCount() {
		if (null != assetRoster) {
			return assetRoster.getRoster().getGroupCount();
		} else {
			return 0;
		}
	}

	public Collection<RosterGroup> getGroups() {
		if (null != assetRoster) {
			return assetRoster.getRoster().getGroups();
		} else {
			return Collections.emptyList();
		}
	}

	public Presence getPresence(String user) {
		if (null != assetRoster) {
			return assetRoster.getRoster().getPresence(user);
		} else {
			return null;
		}
	}

	public Presence getPresenceResource(String user) {
		if (null != assetRoster) {
			return assetRoster.getRoster().getPresenceResource(user);
		} else {
			return null;
		}
	}

	public Iterator<Presence> getPresences(String user) {
		if (null != assetRoster) {
			return assetRoster.getRoster().getPresences(user);
		} else {
			// An empty iterator, so callers can loop without a null check.
			return Collections.<Presence> emptyList().iterator();
		}
	}

	public void registerProxyIPickupNetFriendsCallBack(
			IPickupNetFriendsCallBack ipickupNetFriendsCallBack)
			throws RemoteException {
		// Goes straight to the listener, so it works before initAssetRoster and after
		// destroyCache.
		assetEntityDefaultListener
				.registerIPickupNetFriendsCallBack(ipickupNetFriendsCallBack);
	}

	public void unregisterProxyIPickupNetFriendsCallBack(
			IPickupNetFriendsCallBack ipickupNetFriendsCallBack)
			throws RemoteException {
		assetEntityDefaultListener
				.unregisterIPickupNetFriendsCallBack(ipickupNetFriendsCallBack);
	}

	public void destroyCache() {
		if(null != assetRoster){
			// The cached entries are cleared and the roster dropped, so later calls behave as
			// before initialization until initAssetRoster runs again.
			assetRoster.getRosterEntrysMap().clear();
		}
		if (null != assetRoster) {
			assetRoster = null;
		}
	}

}
