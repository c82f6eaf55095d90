/*
 * Exercises the base service's WAN operations, through its binder interface and through the
 * account, roster and XMPP layers directly. connect binds a service over a new temporary folder
 * and waits until it reports a connection. It then starts a HandlerThread whose Messenger, ack,
 * puts each reply's arg1 into acks. The bind, unbind and list calls are handed that Messenger, so
 * each such call is followed by a poll of acks for its result code. Roster state is read from the
 * AssetsEntityManager singleton and polled with ServiceHost.await, because the service updates it
 * asynchronously.
 */
package com.beltenor.base.wan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ServiceHost;
import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.services.callbacks.IFetchDeviceListCallBack;
import com.beltenor.base.wan.assets.AssetUser;
import com.beltenor.base.wan.assets.DeprecatedMethodFriendUpdate;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The WAN jobs of the base service against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class WanTest {

	private IProviderExporterService service;
	/**
	 * Holds the result codes posted to ack. With capacity 10, add throws IllegalStateException
	 * once ten codes wait unpolled.
	 */
	private final BlockingQueue<Integer> acks = new ArrayBlockingQueue<Integer>(10);
	private Messenger ack;

	@Before
	public void connect() throws Exception {
		service = IProviderExporterService.Stub.asInterface(
				ServiceHost.start(Files.createTempDirectory("share").toFile()).onBind(null));
		// Setup fails if the service reports no connection within await's limit; every job below
		// needs the connection.
		assertTrue(ServiceHost.await(() -> service.isConnected(), 15));
		// Replies are handled on their own thread, so the test thread can block in poll while they
		// arrive.
		HandlerThread thread = new HandlerThread("acks");
		thread.start();
		ack = new Messenger(new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				acks.add(msg.arg1);
			}
		});
	}

	private List<DeviceInfo> boundDevices() throws Exception {
		// Capacity one, because the callback is expected to deliver a single list.
		final BlockingQueue<List<DeviceInfo>> lists = new ArrayBlockingQueue<List<DeviceInfo>>(1);
		service.getBindDeviceResource(new IFetchDeviceListCallBack.Stub() {
			@Override
			public void processResource(List<DeviceInfo> deviceInfos) {
				lists.add(deviceInfos);
			}
		}, ack);
		// poll gives null if no list came within 10 seconds. The ack is checked as well, so one
		// call must produce both a list callback and a 2000 reply.
		List<DeviceInfo> list = lists.poll(10, TimeUnit.SECONDS);
		assertEquals(Integer.valueOf(2000), acks.poll(5, TimeUnit.SECONDS));
		return list;
	}

	@Test
	public void accountServiceRegistersAndLooksUpAUser() throws Exception {
		AccountAccessManager accounts = AccountAccessManager.getInstance();
		AssetUser carol = new AssetUser("standin.local");
		// System.nanoTime makes each run's name new, so registering does not meet an account left
		// by an earlier run.
		carol.setName(IgrsUtil.encode_To_IgrsID("carol" + System.nanoTime()));
		carol.setPassword("carol-pass");
		// register returns HTTP-style codes: 200 for a new account, and 409 when the same name is
		// registered again.
		assertEquals(200, accounts.register(carol));
		assertEquals(409, accounts.register(carol));
		// queryfullHostName maps the short name back to the same full ID that toJid builds.
		assertEquals(carol.toJid(), accounts.queryfullHostName(carol.getName()));
		// The other calls name no port: they reach the account service's HTTPS port all the same.
		carol.setOldPassword("carol-pass");
		// modifyUser is given both the previous password and the new one; 200 marks the change as
		// accepted.
		carol.setPassword("carol-new");
		assertEquals(200, accounts.modifyUser(carol));
	}

	@Test
	public void friendIsAddedRenamedAndRemoved() throws Exception {
		// getRosterEntrys is keyed by the full ID, while the service calls take the short name
		// bobby.
		final String bobby = "u.mjxweytz@standin.local";
		assertTrue(service.addFriends("bobby", "Bob", "hello", new String[] { "Friends" }));
		// addFriends returns before the roster cache changes, so each step polls the cache instead
		// of reading it once.
		assertTrue(ServiceHost.await(() -> AssetsEntityManager.getInstance().getRosterEntrys(bobby) != null, 10));
		assertTrue(service.getFriendsGroup().contains("Friends"));
		service.updateFriendsNickName("bobby", "Bobby B");
		// The new nickname shows up as the cached entry's name field.
		assertTrue(ServiceHost.await(() -> "Bobby B".equals(AssetsEntityManager.getInstance().getRosterEntrys(bobby).getAsString("name")), 10));
		service.deleteFriends("bobby");
		assertTrue(ServiceHost.await(() -> AssetsEntityManager.getInstance().getRosterEntrys(bobby) == null, 10));
	}

	@Test
	public void boundDeviceIsListedUnboundAndBoundAgainOnlyWithItsCode() throws Exception {
		// The account starts with one bound TV. The job unbinds it and ends by binding it again,
		// which restores that state.
		List<DeviceInfo> devices = boundDevices();
		assertEquals(1, devices.size());
		assertEquals("d.tv.demo.0001", devices.get(0).getDeviceid());
		assertEquals(IgrsType.DeviceType.tv, devices.get(0).getType());

		// Unbinding is called with an empty code; the reply 2000 marks success.
		service.userUnBindDevice("d.tv.demo.0001", "", ack);
		assertEquals(Integer.valueOf(2000), acks.poll(10, TimeUnit.SECONDS));
		assertTrue(ServiceHost.await(() -> {
			// The device's cached roster key is its ID with a leading # and the domain appended.
			ContentValues tv = AssetsEntityManager.getInstance().getRosterEntrys("#d.tv.demo.0001@standin.local");
			return tv == null;
		}, 10));
		assertTrue(boundDevices().isEmpty());

		service.userBindDevice("d.tv.demo.0001", "000000", ack);
		// A wrong verify code is answered with 2001 and leaves the list empty; only the code used
		// next is accepted.
		assertEquals(Integer.valueOf(2001), acks.poll(10, TimeUnit.SECONDS));
		assertTrue(boundDevices().isEmpty());

		service.userBindDevice("d.tv.demo.0001", "246810", ack);
		assertEquals(Integer.valueOf(2000), acks.poll(10, TimeUnit.SECONDS));
		assertEquals(1, boundDevices().size());
	}

	private static XMPPConnection login(String user, String password) throws Exception {
		// A plain XMPP client session against the local server on port 5222, logged in with the
		// resource test. The caller must disconnect it.
		XMPPConnection conn = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "standin.local"));
		conn.connect();
		conn.login(user, password, "test");
		return conn;
	}

	@Test
	public void onlyContactsOnTheRosterAreCached() throws Exception {
		final String alice = "u.mfwgsy3f@standin.local";
		XMPPConnection bobby = login("u.mjxweytz", "bobby-pass");
		XMPPConnection tv = login("#d.tv.demo.0001", "tv-pass");
		try {
			// bobby is on no roster of alice's: his presence makes no contact.
			Presence away = new Presence(Presence.Type.unavailable);
			away.setTo(alice);
			bobby.sendPacket(away);
			// await returns false here when no entry for bobby appears within 3, so assertFalse
			// passes only if his presence created nothing.
			assertFalse(ServiceHost.await(() -> AssetsEntityManager.getInstance().getRosterEntrys("u.mjxweytz@standin.local") != null, 3));

			// The older roster listener caches alice, who is on the TV's roster.
			DeprecatedMethodFriendUpdate friends = new DeprecatedMethodFriendUpdate(tv);
			// entriesAdded makes alice a roster entry of the listener. getFromPresences then maps
			// her presence, sent from the resource /pad, to the bare user ID.
			friends.entriesAdded(Arrays.asList(alice));
			Presence from = new Presence(Presence.Type.available);
			from.setFrom(alice + "/pad");
			assertEquals(IgrsUtil.getUserIdByFullID(alice), friends.getFromPresences(from).getAsString("userId"));
		} finally {
			bobby.disconnect();
			tv.disconnect();
		}
	}
}
