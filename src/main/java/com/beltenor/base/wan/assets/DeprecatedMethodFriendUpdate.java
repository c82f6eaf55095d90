/*
 * Deprecated roster listener that mirrors roster contacts into its own private ContentValues
 * cache, keyed by the id IgrsUtil.getUserIdByFullID returns for each address. Its constructor only
 * stores the connection, so it receives nothing until it is registered as a RosterListener
 * elsewhere. entriesAdded caches only addresses beginning with "u.", entriesUpdated rebuilds only
 * cached ones, entriesDeleted removes them and presenceChanged refreshes cached rows. No listener
 * is told of any change, and the map has no getter.
 */
package com.beltenor.base.wan.assets;

import android.content.ContentValues;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.util.IgrsUtil;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * 处理好友变化信息
 * 
* @ClassName: DeprecatedMethodFriendUpdate 
* @Description:  该类替换抽理到 AssetRoster 中进行统一管理
 */
@Deprecated
public class DeprecatedMethodFriendUpdate implements RosterListener {

	private ProviderRemoteService providerRemoteService;
	private XMPPConnection mConn;

	/**
	 * Keyed by the converted id; rows hold userId, name, mode, status, subscribeType, updated,
	 * onOffline and groups, with no terminalType.
	 */
	private final ConcurrentHashMap<String, ContentValues> rosterEntrysMap = new ConcurrentHashMap<String, ContentValues>();

	public DeprecatedMethodFriendUpdate(XMPPConnection conn) {
		this.mConn = conn;
	}

	@Override
	public void entriesAdded(Collection<String> entries) {

		Roster r = mConn.getRoster();

		for (String e : entries) {
			// 过滤掉用户好友列表里的非u.appName好友信息
			if (e.startsWith("u.")) {
				RosterEntry re = r.getEntry(e);
				Presence p = r.getPresence(e);
				// The converted id serves both as the stored userId and as the map key.
				String decryptChangeUser = IgrsUtil.getUserIdByFullID(e);
				ContentValues contentValues = new ContentValues();
				contentValues.put("userId", decryptChangeUser);

				contentValues.put("name", re.getName());
				contentValues
						.put("mode", p.getMode() != null ? p
								.getMode().name() : null);
				contentValues.put("status", p.getStatus());
				contentValues.put("subscribeType", re.getType()
						.name());
				contentValues.put("updated",
						System.currentTimeMillis());
				contentValues.put("onOffline", p.isAvailable());

				// Groups are joined with a trailing comma, so groups A and B give "A,B,".
				StringBuilder buffer = new StringBuilder();
				for (RosterGroup groups : re.getGroups()) {
					buffer.append(groups.getName()).append(",");
				}

				contentValues.put("groups", buffer.toString());
				rosterEntrysMap.put(decryptChangeUser, contentValues);
			}
		}

	}

	@Override
	public void entriesDeleted(Collection<String> entries) {
		for (String e : entries) {
			// Deletion ignores the "u." filter, and removing an id that was never cached does
			// nothing.
			String decryptChangeUser = IgrsUtil.getUserIdByFullID(e);
			rosterEntrysMap.remove(decryptChangeUser);
		}
	}

	@Override
	public void entriesUpdated(Collection<String> entries) {
		Roster r = mConn.getRoster();
		for (String e : entries) {
			String decryptChangeUser = IgrsUtil.getUserIdByFullID(e);
			// Addresses not cached, including every one dropped by the "u." filter, are skipped.
			if (rosterEntrysMap.containsKey(decryptChangeUser)) {
				RosterEntry re = r.getEntry(e);
				Presence p = r.getPresence(e);
				ContentValues contentValues = new ContentValues();

				contentValues.put("userId", decryptChangeUser);
				contentValues.put("name", re.getName());
				contentValues.put("subscribeType", re.getType()
						.name());

				contentValues
						.put("mode", p.getMode() != null ? p
								.getMode().name() : null);
				contentValues.put("status", p.getStatus());
				contentValues.put("updated",
						System.currentTimeMillis());
				contentValues.put("onOffline", p.isAvailable());

				StringBuilder buffer = new StringBuilder();
				for (RosterGroup groups : re.getGroups()) {
					buffer.append(groups.getName()).append(",");
				}

				contentValues.put("groups", buffer.toString());
				// replace puts a fresh row in place of the old object, which then no longer
				// reflects the cache.
				rosterEntrysMap.replace(decryptChangeUser, contentValues);
			}
		}

	}

	@Override
	public void presenceChanged(Presence presence) {
		// Only senders already cached are refreshed, so a sender skipped by the "u." filter stays
		// absent. No listener is notified by this class.
		final ContentValues cv = getFromPresences(presence);
		String decryptChangeUser = IgrsUtil.getUserIdByFullID(presence
				.getFrom());
		if (rosterEntrysMap.containsKey(decryptChangeUser))
			rosterEntrysMap.put(decryptChangeUser, cv);

	}

	/**
	 * Public; for a cached id it updates and returns the stored row in place, otherwise it returns
	 * a fresh row that is not stored. A missing mode becomes "" here, unlike the null written by
	 * entriesAdded.
	 */
	public ContentValues getFromPresences(final Presence presence) {
		String decryptChangeUser = IgrsUtil.getUserIdByFullID(presence
				.getFrom());
		ContentValues cv;
		if (rosterEntrysMap.get(decryptChangeUser) != null) {
			cv = rosterEntrysMap.get(decryptChangeUser);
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
		}
		return cv;
	}

}
