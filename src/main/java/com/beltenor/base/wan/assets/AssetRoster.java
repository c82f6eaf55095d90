/*
 * Keeps a cache of the XMPP roster in which each contact, user or device, is one ContentValues row
 * keyed by its bare address, and passes roster and presence changes on to registered
 * AssetEntityListener objects. The constructor hooks a packet listener for all presence packets,
 * switches the roster to manual subscription, registers this object as RosterListener and seeds
 * the cache through entriesAdded. Smack then drives entriesAdded, entriesDeleted, entriesUpdated
 * and presenceChanged; each updates the cache first and only then notifies listeners. Incoming
 * subscribe requests are decided by the optional SubscriptionListener, while outgoing requests go
 * through addNetFriendntry and asyncBindDevice.
 */
package com.beltenor.base.wan.assets;

import android.content.ContentValues;

import com.beltenor.base.wan.binds.UserBindDeviceExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterDevicesPacket;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 用户与设备的花名册信息 主要是扩展普通用户与设备的订阅与事件处理监听
* @ClassName: AssetRoster 
 */
public class AssetRoster implements RosterListener {

	private PresenceEntityPacketListener presenceEntityPacketListener;
	/**
	 * Keyed by bare address with no resource; roster rows hold userId, name, mode, terminalType,
	 * status, subscribeType, updated, onOffline and groups, while rows created from a presence
	 * alone hold only mode, onOffline, status and updated.
	 */
	private final ConcurrentHashMap<String, ContentValues> rosterEntrysMap = new ConcurrentHashMap<String, ContentValues>();

	/**
	 * Copy-on-write, so a fire loop can iterate while another thread adds or removes a listener.
	 */
	private final List<AssetEntityListener> entityListeners = new CopyOnWriteArrayList<AssetEntityListener>();
	private final Connection connection;
	/**
	 * While null, incoming subscribe requests get no reply at all, because the roster is in manual
	 * mode.
	 */
	private SubscriptionListener subscriptionListener;

	public AssetRoster(final Connection connection) {
		this.connection = connection;
		// Every presence packet reaches the listener; subscribe requests and cache refreshes are
		// told apart inside it.
		PacketFilter presenceEntityFilter = new PacketTypeFilter(
				Presence.class);
		presenceEntityPacketListener = new PresenceEntityPacketListener();
		this.connection.addPacketListener(presenceEntityPacketListener,
				presenceEntityFilter);
		// Manual mode stops the roster from answering subscribe requests itself, so the answer is
		// left to subscriptionListener.
		this.connection.getRoster().setSubscriptionMode(
				Roster.SubscriptionMode.manual);
		this.connection.getRoster().addRosterListener(this);
		this.connection.sendPacket(new RosterDevicesPacket());
		Collection<RosterEntry> rosterEntries = this.connection.getRoster()
				.getEntries();

		List<String> entries = new ArrayList<String>(rosterEntries.size());
		for (RosterEntry re : rosterEntries) {
			entries.add(re.getUser());
		}
		// Seeds the cache with the entries already on the roster; no AssetEntityListener can be
		// registered yet, so these added events reach nobody, and listeners added later must read
		// getRosterEntrysMap.
		entriesAdded(entries);
	}

	/**
	 * Returns the live map itself, so changes made by the caller alter the cache.
	 */
	public ConcurrentHashMap<String, ContentValues> getRosterEntrysMap() {
		return rosterEntrysMap;
	}

	public SubscriptionListener getSubscriptionListener() {
		return subscriptionListener;
	}

	public void setSubscriptionListener(
			SubscriptionListener subscriptionListener) {
		this.subscriptionListener = subscriptionListener;
	}

	private class PresenceEntityPacketListener implements PacketListener {

		public void processPacket(Packet packet) {
			Presence presence = (Presence) packet;

			final Presence.Type type = presence.getType();
			if (type == Presence.Type.subscribe) {
				if (subscriptionListener != null) {
					final SubscriptionListener.SubscriptionReply reply = subscriptionListener
							.processSubscription(presence);
					// Any reply other than accept or reject sends nothing and leaves the request
					// unanswered.
					if (reply == SubscriptionListener.SubscriptionReply.accept) {
						Presence response = new Presence(
								Presence.Type.subscribed);
						response.setTo(presence.getFrom());
						connection.sendPacket(response);
					} else if (reply == SubscriptionListener.SubscriptionReply.reject) {
						Presence response = new Presence(
								Presence.Type.unsubscribed);
						response.setTo(presence.getFrom());
						connection.sendPacket(response);
					}
				}
			} else if (rosterEntrysMap.containsKey(StringUtils.parseBareAddress(presence.getFrom()))) {
				// Any other presence type refreshes the cache entry of a sender already cached; a
				// sender not on the roster gets none.
				ContentValues cv=getFromPresences(presence);
				if(null!=cv){
					if(presence.isAvailable()){
						cv.put("onOffline",presence.isAvailable());
					}
				}
			}
		}
	}

	public Roster getRoster() {
		return connection.getRoster();
	}

	/**
	 * Does nothing when the entity's name@domain JID is not on the roster.
	 */
	public void removeNetFriendEntry(UserDeviceEntity device)
			throws XMPPException {
		String jid = device.toJid();
		Roster roster = connection.getRoster();
		RosterEntry entry = roster.getEntry(jid);
		if (null != entry)
			roster.removeEntry(entry);
	}

	/**
	 * 添加订阅请求
	 * 
	 * @param user
	 * @param nickname
	 * @param groups
	 * @param status
	 * @throws XMPPException
	 */
	public void addNetFriendntry(AssetUser user, String nickname,
			String[] groups, String status) throws XMPPException {
		// Adds the entry to the roster, then sends a separate subscribe presence that carries the
		// given status text.
		Roster roster = connection.getRoster();
		String jid = user.toJid();
		roster.createEntry(jid, nickname, groups);
		final Presence presence = new Presence(Presence.Type.subscribe);
		presence.setTo(jid);
		presence.setStatus(status);
		connection.sendPacket(presence);
	}

	/**
	 * The roster and the cache are both searched by userName@serviceName, the bare address the
	 * cache is keyed by.
	 */
	public void updateUserOrdevices(String userName, String nickName) {
		Roster roster = connection.getRoster();
		// With userName "u1" and service name "svc" the key is "u1@svc", and a null userName gives
		// "null@svc"; when neither the roster nor the cache knows the key nothing changes.
		String fullName = new StringBuilder(String.valueOf(userName)).append("@")
				.append(connection.getServiceName()).toString();
		RosterEntry userItem = roster.getEntry(fullName);
		if (null != userItem) {
			userItem.setName(nickName);
		}
		ContentValues contentValues = rosterEntrysMap.get(fullName);
		if (null != contentValues) {
			contentValues.put("name", nickName);
			rosterEntrysMap.put(fullName, contentValues);
		}
	}

	/**
	 * 获取个人缓存联系人列表
	 * 
	 * @param entiyType
	 * @return
	 */
	public Collection<? extends UserDeviceEntity> getDeivesOrUserList(
			EntityType entiyType) {
		Collection<RosterEntry> entries = connection.getRoster().getEntries();
		if (EntityType.user == entiyType) {
			Collection<AssetUser> users = new ArrayList<AssetUser>();
			for (RosterEntry entry : entries) {
				if (UserDeviceEntity.getType(entry.getUser()) == entiyType) {
					// 用户名@domain/igrs
					String[] jid = UserDeviceEntity.separate(entry.getUser());
					// separate splits on "@" or "/" into at most three parts, so "#d1@svc/res"
					// yields name "#d1" and domain "svc"; each roster JID needs at least one
					// separator for jid[1] to exist.
					AssetUser user = new AssetUser(jid[1]);
					user.setName(jid[0]);
					user.setNickname(entry.getName());
					users.add(user);
				}
			}
			return users;
		}
		// Any type other than user falls through to this device branch, which uses the same split.
		Collection<DeviceAsset> devices = new ArrayList<DeviceAsset>();
		for (RosterEntry entry : entries) {
			if (UserDeviceEntity.getType(entry.getUser()) == entiyType) {
				// 用户名@domain/igrs
				String[] jid = UserDeviceEntity.separate(entry.getUser());
				DeviceAsset device = new DeviceAsset(jid[1]);
				device.setName(jid[0]);
				device.setNickname(entry.getName());
				devices.add(device);
			}
		}
		return devices;
	}

	/**
	 * 验证码绑定终端设备
	 * 
	 * @param jid
	 *            终端设备的JID
	 * @param verifyCode
	 *            验证码
	 * @param nickName
	 * @param groups
	 * @throws XMPPException
	 */
	public void asyncBindDevice(String jid, String verifyCode, String nickName,
			String[] groups) throws XMPPException {
		// Guards run in order: null arguments, then a JID not starting with "#" (only devices can
		// be bound), then an unauthenticated connection; nothing is sent when any of them fails.
		if (connection == null || verifyCode == null || jid == null) {
			throw new IllegalArgumentException(
					"conn is not connecting or paramter is empty");
		} else if (jid != null && !jid.startsWith("#")) {
			throw new IllegalArgumentException(
					"jid not permited null or not start with #");
		} else if (!connection.isAuthenticated()) {
			throw new IllegalStateException("not Authenticated!");
		}
		Roster roster = connection.getRoster();
		// The roster entry is created before the subscribe is sent, the verify code travels only
		// in the presence extension, and the method returns without waiting for the device's
		// answer.
		roster.createEntry(jid, nickName, groups);
		Presence subscribePresence = new Presence(Presence.Type.subscribe);
		subscribePresence.setTo(jid);
		UserBindDeviceExtension extension = new UserBindDeviceExtension();
		extension.setVerifyCode(verifyCode);
		subscribePresence.addExtension(extension);
		connection.sendPacket(subscribePresence);
	}

	/**
	 * 添加一个实体事件监听器（花名册或在线状态变化时通过该接口通知）
	 * 
	 * @param rosterListener
	 *            联系人监听器
	 */
	public boolean addAssetEntityListeners(AssetEntityListener rosterListener) {
		return entityListeners.add(rosterListener);
	}

	/**
	 * 移除指定的实体事件监听器
	 * 
	 * @param rosterListener
	 */
	public boolean removeIgrsEntityListener(AssetEntityListener rosterListener) {
		return entityListeners.remove(rosterListener);
	}

	public void entriesAdded(Collection<String> entries) {
		Collection<String> users = new ArrayList<String>();
		Collection<String> devices = new ArrayList<String>();

		// All addresses are classified before the cache is touched, so an empty address makes
		// getType throw and the whole batch is dropped, with no cache change and no event.
		for (String jid : entries) {
			if (UserDeviceEntity.getType(jid) == EntityType.user)
				users.add(jid);
			else if (UserDeviceEntity.getType(jid) == EntityType.device)
				devices.add(jid);
			else
				throw new IllegalArgumentException("EntityType error.");

		}

		Roster r = connection.getRoster();
		for (String entry : entries) {

			RosterEntry re = r.getEntry(entry);
			Presence p = r.getPresence(entry);

			ContentValues contentValues = new ContentValues();
			// userId keeps the address as received, while the map key below is its bare form.
			contentValues.put("userId", entry);
			contentValues.put("name", re.getName());
			contentValues
					.put("mode",
							p.getMode() != null ? p.getMode().name() : null);

			if (UserDeviceEntity.getType(entry) == EntityType.user)
				contentValues.put("terminalType",
						EntityType.user.name());
			else if (UserDeviceEntity.getType(entry) == EntityType.device)
				contentValues.put("terminalType",
						EntityType.device.name());

			contentValues.put("status", p.getStatus());
			contentValues.put("subscribeType", re.getType().name());
			contentValues.put("updated", System.currentTimeMillis());
			contentValues.put("onOffline", p.isAvailable());
			// Group names are joined with a trailing comma: groups A and B give "A,B,", and no
			// groups give an empty string.
			StringBuilder buffer = new StringBuilder();
			for (RosterGroup groups : re.getGroups()) {
				buffer.append(groups.getName()).append(",");
			}

			contentValues.put("groups", buffer.toString());
			String bareAddress = StringUtils.parseBareAddress(entry);
			rosterEntrysMap.put(bareAddress, contentValues);
		}

		fireEntitiesAddedEvent(users, devices);
	}

	public void entriesDeleted(Collection<String> addresses) {
		Collection<String> users = new ArrayList<String>();
		Collection<String> devices = new ArrayList<String>();

		for (String jid : addresses) {
			if (UserDeviceEntity.getType(jid) == EntityType.user)
				users.add(jid);
			else if (UserDeviceEntity.getType(jid) == EntityType.device)
				devices.add(jid);
			else
				throw new IllegalArgumentException("EntityType error.");

		}

		for (String entry : addresses) {
			String bareAddress = StringUtils.parseBareAddress(entry);
			// Removal is by bare address; an address not in the cache is ignored here but still
			// appears in the deleted event.
			rosterEntrysMap.remove(bareAddress);
		}

		fireEntitiesDeletedEvent(users, devices);

	}

	public void entriesUpdated(Collection<String> addresses) {
		Collection<String> users = new ArrayList<String>();
		Collection<String> devices = new ArrayList<String>();

		for (String jid : addresses) {
			if (UserDeviceEntity.getType(jid) == EntityType.user)
				users.add(jid);
			else if (UserDeviceEntity.getType(jid) == EntityType.device)
				devices.add(jid);

		}

		Roster r = connection.getRoster();
		for (String e : addresses) {
			String bareAddress = StringUtils.parseBareAddress(e);
			// Only contacts already cached are rebuilt; unknown addresses are skipped here yet
			// still reported in the updated event.
			if (rosterEntrysMap.containsKey(bareAddress)) {
				RosterEntry re = r.getEntry(e);
				Presence p = r.getPresence(e);

				ContentValues contentValues = new ContentValues();
				if (UserDeviceEntity.getType(e) == EntityType.user)
					contentValues.put("terminalType",
							EntityType.user.name());
				else if (UserDeviceEntity.getType(e) == EntityType.device)
					contentValues.put("terminalType",
							EntityType.device.name());

				contentValues.put("userId", bareAddress);
				contentValues.put("name", re.getName());
				contentValues
						.put("subscribeType", re.getType().name());
				contentValues.put("mode",
						p.getMode() != null ? p.getMode().name() : null);
				contentValues.put("status", p.getStatus());
				contentValues.put("updated",
						System.currentTimeMillis());
				contentValues.put("onOffline", p.isAvailable());

				StringBuilder buffer = new StringBuilder();
				for (RosterGroup groups : re.getGroups()) {
					buffer.append(groups.getName()).append(",");
				}

				contentValues.put("groups", buffer.toString());
				// replace swaps in a fresh row, so a ContentValues object obtained before no
				// longer reflects the cache.
				rosterEntrysMap.replace(bareAddress, contentValues);
			}
		}
		fireEntitiesUpdatedEvent(users, devices);
	}

	/**
	 * 联系人在线状态变化时刷新缓存并通知所有监听器
	 */
	@Override
	public void presenceChanged(Presence presence) {
		// getFromPresences never returns null and adds a row for an unknown sender, so every
		// presence ends up cached; a missing mode it writes as "" is reset to null here. For
		// example, an available presence with no mode leaves mode null and onOffline true.
		final ContentValues cv = getFromPresences(presence);
		if (null != cv) {
			cv.put("mode",
					presence.getMode() != null ? presence.getMode().name()
							: null);
			cv.put("status", presence.getStatus());
			cv.put("onOffline", presence.isAvailable());
		}
		// Listeners are called for every presence, cached or not, after the row is updated.
		for (AssetEntityListener entityListener : entityListeners) {
			entityListener.presenceChanged(presence, rosterEntrysMap.values());
		}
	}

	/**
	 * Updates the cached row in place, or creates and stores a partial row holding only mode,
	 * onOffline, status and updated; a missing mode becomes "" here, unlike the null written by
	 * entriesAdded.
	 */
	private ContentValues getFromPresences(final Presence presence) {
		String bareAddress = StringUtils.parseBareAddress(presence
				.getFrom());
		ContentValues cv;
		if (rosterEntrysMap.get(bareAddress) != null) {
			cv = rosterEntrysMap.get(bareAddress);
			cv.put("status", presence.getStatus());
			cv.put("onOffline", presence.isAvailable());
			cv.put("mode",
					presence.getMode() == null ? "" : presence.getMode().name());
			cv.put("updated", System.currentTimeMillis());
		} else {
			cv = new ContentValues();
			cv.put("mode",
					presence.getMode() == null ? "" : presence.getMode().name());
			cv.put("onOffline", presence.isAvailable());
			cv.put("status", presence.getStatus());
			cv.put("updated", System.currentTimeMillis());
			rosterEntrysMap.put(bareAddress, cv);
		}
		return cv;
	}

	private void fireEntitiesAddedEvent(Collection<String> users,
			Collection<String> devices) {
		// For each listener the user callback runs before the device callback, and either one is
		// skipped when its list is empty.
		for (AssetEntityListener entityListener : entityListeners) {
			if (!users.isEmpty()) {
				entityListener.usersAdded(users, rosterEntrysMap.values());
			}
			if (!devices.isEmpty()) {
				entityListener.devicesAdded(devices, rosterEntrysMap.values());
			}
		}
	}

	private void fireEntitiesDeletedEvent(Collection<String> users,
			Collection<String> devices) {
		// Same order and empty-list rule as the added event.
		for (AssetEntityListener entityListener : entityListeners) {
			if (!users.isEmpty()) {
				entityListener.usersDeleted(users, rosterEntrysMap.values());
			}
			if (!devices.isEmpty()) {
				entityListener.devicesDeleted(devices, rosterEntrysMap.values());
			}
		}
	}

	private void fireEntitiesUpdatedEvent(Collection<String> users,
			Collection<String> devices) {
		for (AssetEntityListener entityListener : entityListeners) {
			if (!users.isEmpty()) {
				entityListener.usersUpdated(users, rosterEntrysMap.values());
			}
			if (!devices.isEmpty()) {
				entityListener.devicesUpdated(devices, rosterEntrysMap.values());
			}
		}
	}

	/**
	 * 实体类型，分类的时候使用： 设备类型：device 用户类型：user
	 * 
	 */
	public enum EntityType {
		device, user
	}
}
