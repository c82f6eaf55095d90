/*
 * Callback contract through which AssetRoster reports roster changes already sorted into users and
 * devices. The added, deleted and updated methods receive only the changed addresses of one kind,
 * and are not called when that kind is empty. They also receive the live values of the whole
 * contact cache, not just the changed rows.
 */
package com.beltenor.base.wan.assets;

import android.content.ContentValues;

import com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack;

import java.util.Collection;

import org.jivesoftware.smack.packet.Presence;

/**
 * 
* @ClassName: AssetEntityListener 
* @Description: (用户与设备统一的监听接口) 
 */
public interface AssetEntityListener {
	void usersAdded(Collection<String> addresses,  Collection<ContentValues> rosterEntrysList);

	void usersDeleted(Collection<String> addresses, Collection<ContentValues> rosterEntrysList);


	void usersUpdated(Collection<String> addresses, Collection<ContentValues> rosterEntrysList);


	void devicesAdded(Collection<String> addresses,Collection<ContentValues> rosterEntrysList);

	void devicesDeleted(Collection<String> addresses, Collection<ContentValues> rosterEntrysList);

	void devicesUpdated(Collection<String> addresses, Collection<ContentValues> rosterEntrysList);

	/**
	 * Called for every presence change, after the sender's cache row has been refreshed.
	 */
	void presenceChanged(Presence presence, Collection<ContentValues> rosterEntrysList);
	
	  void registerIPickupNetFriendsCallBack(IPickupNetFriendsCallBack callback);
	   void unregisterIPickupNetFriendsCallBack(IPickupNetFriendsCallBack callback);
}
