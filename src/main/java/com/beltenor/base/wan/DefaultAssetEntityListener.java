/*
 * Passes each roster change on to the registered IPickupNetFriendsCallBack callbacks. All seven
 * event methods ignore their addresses or presence argument and hand a LinkedList copy of the
 * changed ContentValues to notifyNetFriendsListeners. That method broadcasts the same list to each
 * registered callback. A null callback is ignored in both register and unregister.
 */
package com.beltenor.base.wan;

import android.content.ContentValues;
import android.os.RemoteException;

import com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack;
import com.beltenor.base.util.FilteredCallbackList;
import com.beltenor.base.wan.assets.AssetEntityListener;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

/**
 * 此类描述的是：网络好友变化的监听通知
 */

public class DefaultAssetEntityListener implements AssetEntityListener {
	final FilteredCallbackList<IPickupNetFriendsCallBack> ipickupNetFriendsCallBacks = new FilteredCallbackList<IPickupNetFriendsCallBack>();
	
	/**
	 * beginBroadcast returns how many callbacks there are, and finishBroadcast is paired with it
	 * once the loop ends.
	 */
	private void notifyNetFriendsListeners(final List<ContentValues> buddies) {
		// Notify all listeners of a contacts update
		final int broadcastCount = ipickupNetFriendsCallBacks.beginBroadcast();
		// Walks the indices from the highest down to 0; with 3 callbacks that is 2, 1, then 0. A
		// RemoteException from one callback is swallowed, so the rest are still called.
		for (int i = broadcastCount; i > 0;) {
			i -= 1;
			try {
				ipickupNetFriendsCallBacks.getBroadcastItem(i).processNetFriendsUpdate(buddies);
			} catch (RemoteException ex) {
			}
		}
		ipickupNetFriendsCallBacks.finishBroadcast();
	}
	
	@Override
	public void registerIPickupNetFriendsCallBack(IPickupNetFriendsCallBack callback) {
		if (null != callback) {
			ipickupNetFriendsCallBacks.register(callback);
		}
	}

	@Override
	public void unregisterIPickupNetFriendsCallBack(IPickupNetFriendsCallBack callback) {
		if (null != callback) {
			ipickupNetFriendsCallBacks.unregister(callback);
		}
	}

	@Override
	public void devicesAdded(Collection<String> addresses,Collection<ContentValues> contentValues) {
		// The interface hands in a Collection, while processNetFriendsUpdate takes a List, so the
		// values are copied into a LinkedList.
		notifyNetFriendsListeners(new LinkedList<ContentValues>(contentValues));
	}

	@Override
	public void devicesDeleted(Collection<String> addresses,Collection<ContentValues> contentValues) {
		notifyNetFriendsListeners(new LinkedList<ContentValues>(contentValues));
	}

	@Override
	public void devicesUpdated(Collection<String> addresses,Collection<ContentValues> contentValues) {
		notifyNetFriendsListeners(new LinkedList<ContentValues>(contentValues));
	}

	@Override
	public void presenceChanged(Presence presence,Collection<ContentValues> contentValues) {
		notifyNetFriendsListeners(new LinkedList<ContentValues>(contentValues));
	}

	@Override
	public void usersAdded(Collection<String> addresses,Collection<ContentValues> contentValues) {
		notifyNetFriendsListeners(new LinkedList<ContentValues>(contentValues));
	}

	@Override
	public void usersDeleted(Collection<String> addresses,Collection<ContentValues> contentValues) {
		notifyNetFriendsListeners(new LinkedList<ContentValues>(contentValues));
	}

	@Override
	public void usersUpdated(Collection<String> addresses,Collection<ContentValues> contentValues) {
		notifyNetFriendsListeners(new LinkedList<ContentValues>(contentValues));
	}


}
