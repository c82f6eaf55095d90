/*
 * End-to-end tests of the WAN SDK proxies against servers that DeviceHost starts on 127.0.0.1. A
 * shared Recorder turns every listener callback into a string or a list and puts it on one queue.
 * Each test calls an SDK method, then reads the queue with until or list, which skip unrelated
 * events, so the assertions depend on the exact text Recorder builds. login runs before each test
 * and leaves the test account logged in. The far side is a raw Smack connection, a TvStandin, or
 * SdkPeer in a child JVM whose output lines join the same queue prefixed with "peer ".
 */
package com.beltenor.base.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.beltenor.base.DeviceHost;
import com.beltenor.base.android.bookmark.BookMarkInfo;
import com.beltenor.base.android.factory.IgrsApplicationFactory;
import com.beltenor.base.android.factory.IgrsBookMarkFactory;
import com.beltenor.base.android.factory.IgrsCoreFactory;
import com.beltenor.base.android.factory.IgrsDeviceFactory;
import com.beltenor.base.android.factory.IgrsResourceFactory;
import com.beltenor.base.android.factory.IgrsVideoFactory;
import com.beltenor.base.android.listener.BookMarkListener;
import com.beltenor.base.android.listener.IgrsCoreListener;
import com.beltenor.base.android.listener.IgrsDeviceListener;
import com.beltenor.base.android.listener.IgrsNormalMsgListener;
import com.beltenor.base.android.listener.IgrsP2pBrowseListener;
import com.beltenor.base.android.listener.IgrsP2pGetListener;
import com.beltenor.base.android.listener.IgrsP2pPutListener;
import com.beltenor.base.android.listener.IgrsRealTimeMsgListener;
import com.beltenor.base.android.listener.IgrsResultListener;
import com.beltenor.base.android.listener.IgrsVideoListener;
import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.pakects.TopBaseIQ;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.beltenor.standin.TvStandin;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The WAN SDK as IgrsWanClient drives it, logged in as alice on device d.test.xt100.20101022,
 * against the stand-ins; the other side is the TV's account on a plain connection, or the SDK
 * logged in as bobby in another process (SdkPeer).
 */
@RunWith(RobolectricTestRunner.class)
public class WanSdkTest {

	/**
	 * SdkPeer registers its message listeners on TO_USER as well, so both processes must share
	 * this value.
	 */
	static final String TO_USER = "http://www.beltenor.org/spec2.0/extension#application";
	static final String TO_DEVICE = "http://www.beltenor.org/spec2.0/extension";

	/**
	 * Unbounded, so callbacks on SDK threads never block when adding. In the peer test, the thread
	 * that reads the child's output also fills it.
	 */
	private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
	private final Recorder recorder = new Recorder(events);
	private IgrsCore core;

	@Before
	public void login() throws Exception {
		DeviceHost.startServers();
		DeviceHost.setUp("127.0.0.1", Files.createTempDirectory("share").toFile());
		core = IgrsCoreFactory.getProxy();
		// All listeners are registered before igrs_Init and login, so no result or notification of
		// the session is missed.
		core.addIgrsCoreListener(recorder);
		IgrsDeviceFactory.getProxy().addIgrsDeviceListener(recorder);
		IgrsVideoFactory.getProxy().addIgrsVideoListener(recorder);
		IgrsApplication app = IgrsApplicationFactory.getProxy();
		app.addIgrsRealTimeMsgListener_To_User(recorder, TO_USER);
		app.addIgrsNormalMsgListener_To_User(recorder, TO_USER);
		app.addIgrsRealTimeMsgListener_To_Device(recorder, TO_DEVICE);
		app.addIgrsNormalMsgListener_To_Device(recorder, TO_DEVICE);
		// igrs_Init returns its code directly, 2000 being the code these tests expect on success.
		// Login reports later through igrs_User_Login_Result, hence the until.
		assertEquals(2000, core.igrs_Init("test", "XT100", "20101022", IgrsType.DeviceType.Mobilephone, null));
		core.igrs_User_Login("alice", "alice-pass");
		until("login 2000");
	}

	private Object next() throws Exception {
		// Fails the test only when 15 seconds pass with no event at all. until and list therefore
		// wait for as long as unrelated events keep coming.
		Object event = events.poll(15, TimeUnit.SECONDS);
		assertNotNull(event);
		return event;
	}

	/** Skips events until one that starts with the text. */
	private String until(String text) throws Exception {
		for (Object event = next();; event = next()) {
			// String.valueOf also copes with list events. Given the queue ["status x online",
			// "login 2000"], until("login") drops the first and returns "login 2000".
			if (String.valueOf(event).startsWith(text)) {
				return event.toString();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> list() throws Exception {
		// Returns the first List event, whatever its element type. Text events before it are
		// dropped and cannot be found by a later until.
		for (Object event = next();; event = next()) {
			if (event instanceof List) {
				return (List<T>) event;
			}
		}
	}

	@Test
	public void registersGetsAVerifyCodeChangesThePasswordTwiceLogsInAndOut() throws Exception {
		// nanoTime keeps the new account name unique across runs against the same servers.
		core.igrs_Register_User("carol" + System.nanoTime(), "carol-pass");
		until("register 2000");
		IgrsDevice devices = IgrsDeviceFactory.getProxy();
		assertEquals(2000, devices.igrs_GetVerifyCode("10000000000"));
		assertEquals(2011, devices.igrs_GetVerifyCode(""));
		assertEquals(2000, core.igrs_Change_Password("alice-new"));
		// Changing the password back restores the one the other tests log in with. The
		// intermediate password is then wrong, so the login with it below reports 2005.
		assertEquals(2000, core.igrs_Change_Password("alice-pass"));
		assertTrue(core.igrs_Is_Started());
		assertEquals(2000, core.igrs_User_Logout("alice"));
		assertFalse(core.igrs_Is_Started());
		core.igrs_User_Login("alice", "alice-new");
		until("login 2005");
		core.igrs_User_Login("alice", "alice-pass");
		until("login 2000");
	}

	@Test
	public void bindsListsRenamesLocatesAndUnbindsTheTv() throws Exception {
		IgrsDevice devices = IgrsDeviceFactory.getProxy();
		devices.igrs_User_Bind_Device("d.tv.demo.0001", "246810");
		// The bind result arrives on the listener. The list fetched afterwards must hold the TV as
		// the only bound device, typed tv.
		until("bind 2000");
		devices.igrs_Get_Device_List();
		List<DeviceInfo> list = list();
		assertEquals(1, list.size());
		assertEquals("d.tv.demo.0001", list.get(0).deviceid);
		assertEquals(IgrsType.DeviceType.tv, list.get(0).type);
		assertEquals(2000, devices.igrs_Modify_DeviceName("d.tv.demo.0001", "Den TV"));
		devices.igrs_Modify_DeviceLocation("d.tv.demo.0001", "Den");
		until("location 2000");
		Thread.sleep(500);
		// The list is fetched again after the pause and must now carry both the new name and the
		// new location.
		devices.igrs_Get_Device_List();
		DeviceInfo tv = (DeviceInfo) list().get(0);
		assertEquals("Den TV", tv.name);
		assertEquals("Den", tv.location);
		devices.igrs_Get_Device_Info();
		// until returns a line like "info <deviceid> <owner>"; substring(5) drops the five
		// characters of "info ", leaving the device id and owner.
		assertEquals("d.test.xt100.20101022 alice", until("info").substring(5));
		devices.igrs_User_UnBind_Device("d.tv.demo.0001", "");
		until("unbind 2000");
		devices.igrs_Get_Device_List();
		assertTrue(list().isEmpty());
		// Once the TV is unbound, changing its location is answered with 2006 instead of 2000.
		devices.igrs_Modify_DeviceLocation("d.tv.demo.0001", "Den");
		until("location 2006");
	}

	@Test
	public void addsListsAndDeletesABookmark() throws Exception {
		IgrsBookMark bookmarks = IgrsBookMarkFactory.getProxy();
		String cid = "cid" + System.nanoTime();
		// The same bookmark is added twice: the first add gives result 2000 and the duplicate
		// gives 2009. The unique cid keeps this run's entry apart from stored ones.
		bookmarks.addBookMark("fcwr2", cid, "gid_001", "200M", "RM", "http://img.example/1.jpg", 108, recorder);
		until("result 2000");
		bookmarks.addBookMark("fcwr2", cid, "gid_001", "200M", "RM", "http://img.example/1.jpg", 108, recorder);
		until("result 2009");
		bookmarks.getBookMark(recorder);
		BookMarkInfo mark = null;
		// The list may hold bookmarks from earlier runs, so the loop keeps the last entry whose
		// cid is this run's.
		for (Object b : list()) {
			mark = cid.equals(((BookMarkInfo) b).cid) ? (BookMarkInfo) b : mark;
		}
		assertEquals(108, mark.timestamp);
		bookmarks.deleteBookMark(mark.id, recorder);
		until("result 2000");
		// Deleting an id that is already gone answers 2001.
		bookmarks.deleteBookMark(mark.id, recorder);
		until("result 2001");
	}

	@Test
	public void tvGetsVideoKeyCommandAndMessagesAndSendsBack() throws Exception {
		// A raw Smack client logs in as the TV's account without the SDK, so the test sees exactly
		// what the SDK sends and can send packets the SDK must handle.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "standin.local");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection tv = new XMPPConnection(config);
		tv.connect();
		tv.login("#d.tv.demo.0001", "tv-pass", "d.tv.demo.0001");
		// A null filter collects every packet, so both messages are caught whatever their packet
		// type.
		PacketCollector got = tv.createPacketCollector(null);
		IgrsApplication app = IgrsApplicationFactory.getProxy();
		assertEquals(2000, app.igrs_Send_RealTime_Msg_To_Device("d.tv.demo.0001", TO_DEVICE, "rt-msg", IgrsType.RealTimeMsgType.set));
		assertEquals(2000, app.igrs_Send_Normal_Msg_To_Device("d.tv.demo.0001", TO_DEVICE, "normal-msg"));
		StringBuilder seen = new StringBuilder();
		// Reads until the normal message has appeared or 10 seconds pass with no packet. All three
		// pieces are then searched in the joined XML, since the real-time message comes in its own
		// packet.
		for (Packet p; seen.indexOf("normal-msg") < 0 && (p = got.nextResult(10000)) != null;) {
			seen.append(p.toXML());
		}
		for (String part : new String[] { "type=\"set\"", "rt-msg", "normal-msg" }) {
			assertTrue(part, seen.indexOf(part) >= 0);
		}
		// The full address of the SDK's session on the server, with the device id as resource;
		// packets to it reach the SDK under test.
		String alice = "u.mfwgsy3f@standin.local/d.test.xt100.20101022";
		// Each IQ namespace maps to one SDK callback: the key namespace to igrs_Key_Notify and the
		// command namespace to igrs_Command_Notify.
		tv.sendPacket(new TopBaseIQ(alice, "query", "http://www.beltenor.org/extension#c3ti#key"));
		until("key #d.tv.demo.0001");
		tv.sendPacket(new TopBaseIQ(alice, "query", "http://www.igrslink.com/hisense"));
		until("command #d.tv.demo.0001");
		TopBaseIQ rt = new TopBaseIQ(alice, "query", TO_DEVICE);
		rt.setType(IQ.Type.SET);
		tv.sendPacket(rt);
		// Recorder joins fields with single spaces, so the empty xml shows as two spaces before
		// the type.
		until("realtime #d.tv.demo.0001 d.tv.demo.0001 " + TO_DEVICE + "  set");
		// The raw client leaves first, because TvStandin logs in with the same account and
		// resource.
		tv.disconnect();
		ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
		TvStandin standin = new TvStandin(new PrintStream(tvOut, true));
		standin.startWan("127.0.0.1", 5222, "standin.local", "#d.tv.demo.0001", "tv-pass");
		try {
			IgrsVideo video = IgrsVideoFactory.getProxy();
			assertEquals(2000, video.igrs_Video_Recommend_To_Device("d.tv.demo.0001", "<contentid>v1</contentid>"));
			assertEquals(2000, video.igrs_Key_Send_To_Device("d.tv.demo.0001", "<value>0x0007</value>"));
			assertEquals(2000, video.igrs_Send_Cmd_To_Tv("d.tv.demo.0001", "<command class=\"ctrl_key\"/>"));
			// Waits up to 10 seconds for the command, the last of the three sent, to show in
			// TvStandin's output.
			for (int i = 0; i < 100 && !tvOut.toString().contains("hisense"); i++) {
				Thread.sleep(100);
			}
			// Each expected line is the end of the namespace, the sender's address and the start
			// of the payload, as TvStandin prints them.
			String from = " from " + alice + ": ";
			for (String line : new String[] { "c3ti#video" + from + "<contentid>v1", "c3ti#key" + from + "<value>0x0007",
					"hisense" + from + "<command" }) {
				assertTrue(tvOut.toString(), tvOut.toString().contains(line));
			}
		} finally {
			standin.stop();
		}
	}

	@Test
	public void peerGetsVideoAndMessagesAndSharesFiles() throws Exception {
		File share = Files.createTempDirectory("share").toFile();
		File peerShare = Files.createTempDirectory("peer").toFile();
		File inbox = Files.createTempDirectory("inbox").toFile();
		// 100000 bytes with a nonzero last byte, so a copy that is cut short or padded with zeros
		// fails the byte comparison.
		byte[] song = new byte[100000];
		song[99999] = 7;
		Files.write(new File(peerShare, "song.mp3").toPath(), song);
		Files.write(new File(share, "photo.jpg").toPath(), new byte[] { 1, 2, 3 });
		IgrsResource resource = IgrsResourceFactory.getProxy();
		assertEquals(2000, resource.igrs_Resource_Set_Share(RuntimeEnvironment.getApplication(), share.getPath()));
		// photo.jpg is the only file in the local share, so it comes first.
		assertEquals("photo.jpg", resource.igrs_Resource_Local_Browse("/").get(0).getName());
		// A child JVM on the same classpath runs SdkPeer.main with preinstrumented jars turned
		// off. Its stderr is merged, so one reader sees all its output.
		Process peer = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				"-Drobolectric.usePreinstrumentedJars=false", "-Dpeer.share=" + peerShare.getPath(),
				"-Dpeer.inbox=" + inbox.getPath(), SdkPeer.class.getName()).redirectErrorStream(true).start();
		try {
			final BufferedReader out = new BufferedReader(new InputStreamReader(peer.getInputStream()));
			// Lines before PEER READY are dropped, the peer's login result among them. If the
			// child exits, readLine gives null and the loop ends without the marker.
			for (String line; (line = out.readLine()) != null && !line.contains("PEER READY");) {
			}
			// From here on every peer line joins the queue with a prefix, so "GET <user> song.mp3"
			// becomes "peer GET <user> song.mp3".
			new Thread(new Runnable() {
				public void run() {
					try {
						for (String line; (line = out.readLine()) != null;) {
							events.add("peer " + line);
						}
					} catch (Exception e) {
						// the peer has gone
					}
				}
			}).start();
			// The peer's device id, used as the device name in message and transfer calls.
			String bobby = "d.test.lephone.20110406";
			assertEquals(2000, IgrsVideoFactory.getProxy().igrs_Video_Recommend_To_User("bobby", "<contentid>7</contentid>"));
			until("peer video alice <contentid>7</contentid>");
			IgrsApplication app = IgrsApplicationFactory.getProxy();
			assertEquals(2000, app.igrs_Send_RealTime_Msg_To_User("bobby", bobby, TO_USER, "hi", IgrsType.RealTimeMsgType.set));
			// The peer answers with "re:" plus the text and type result. The answer comes back
			// through the TO_USER listener registered in login.
			until("realtime bobby " + bobby + " " + TO_USER + " re:hi result");
			// The normal message goes out with an empty device name, yet the reply carries the
			// peer's device id.
			assertEquals(2000, app.igrs_Send_Normal_Msg_To_User("bobby", "", TO_USER, "yo"));
			until("normal bobby " + bobby + " " + TO_USER + " re:yo");
			assertEquals(2000, resource.igrs_Resource_P2P_Browse("bobby", bobby, "/", recorder));
			List<ResourceInfo> files = list();
			assertEquals("song.mp3", files.get(0).getName());
			assertEquals(100000, files.get(0).getSize());
			resource.igrs_Resource_P2p_Get("bobby", bobby, "/song.mp3", inbox.getPath(), recorder);
			// The peer's GET notice comes first. This side's progress must then reach 100 before
			// the received file is compared byte for byte.
			until("peer GET alice song.mp3");
			until("progress 100");
			assertArrayEquals(song, Files.readAllBytes(new File(inbox, "song.mp3").toPath()));
			resource.igrs_Resource_P2P_Put("bobby", bobby, new File(share, "photo.jpg").getPath(), recorder);
			// The sender's 100 and the peer's "complete" come in either order.
			String first;
			do {
				first = String.valueOf(next());
			} while (!first.startsWith("peer PUT complete photo.jpg") && !first.startsWith("sent 100"));
			// If "sent 100" was read first, the wait is for the peer's complete line; otherwise it
			// is for "sent 100".
			until(first.startsWith("sent") ? "peer PUT complete photo.jpg" : "sent 100");
			assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(inbox, "photo.jpg").toPath()));
			// The URL is taken while the file is still shared. After the share is removed, opening
			// it must throw an IOException.
			String url = resource.igrs_Resource_Local_Browse("/").get(0).getUrl();
			assertEquals(2000, resource.igrs_Resource_Remove_Share());
			try {
				new URL(url).openStream();
				fail(url + " is still served");
			} catch (IOException e) {
				// nothing listens for it any more
			}
		} finally {
			// Kills the child even when an assertion failed, so no peer outlives the test.
			peer.destroy();
		}
	}

	/** Records each callback as a line, or the list it was given, in a queue or on standard out. */
	static class Recorder implements IgrsCoreListener, IgrsDeviceListener, IgrsVideoListener, IgrsResultListener,
			BookMarkListener, IgrsRealTimeMsgListener, IgrsNormalMsgListener, IgrsP2pBrowseListener, IgrsP2pGetListener,
			IgrsP2pPutListener {
		/**
		 * null selects printing to standard out, which is how SdkPeer passes its events to the
		 * parent.
		 */
		private final BlockingQueue<Object> events;

		Recorder(BlockingQueue<Object> events) {
			this.events = events;
		}

		Recorder() {
			this(null);
		}

		private void record(Object event) {
			if (events != null) {
				events.add(event);
			} else {
				System.out.println(event);
			}
		}

		public void igrs_Register_User_Result(int ret) {
			record("register " + ret);
		}

		public void igrs_User_Login_Result(int ret) {
			record("login " + ret);
		}

		public void igrs_Device_Status(String deviceid, IgrsType.DeviceStatus status) {
			record("status " + deviceid + " " + status);
		}

		public void igrs_Get_Device_Info_Result(DeviceInfo deviceInfo) {
			record("info " + deviceInfo.deviceid + " " + deviceInfo.owner);
		}

		public void igrs_Get_Device_List_Result(List<DeviceInfo> deviceList) {
			// Lists go on the queue unchanged for list() to pick up; results become "<word>
			// <code>" lines.
			record(deviceList);
		}

		public void igrs_Modify_DeviceLocation_Result(int ret) {
			record("location " + ret);
		}

		public void igrs_User_Bind_Device_Result(int ret) {
			record("bind " + ret);
		}

		public void igrs_User_UnBind_Device_Result(int ret) {
			record("unbind " + ret);
		}

		public void igrs_Video_Recommend_Notify(String userId, String xml) {
			record("video " + userId + " " + xml);
		}

		public void igrs_Key_Notify(String userId, String xml) {
			record("key " + userId + " " + xml);
		}

		public void igrs_Command_Notify(String userId, String xml) {
			record("command " + userId + " " + xml);
		}

		public void result(int ret) {
			record("result " + ret);
		}

		public void getBookMark_Result(List<BookMarkInfo> bookMarkList) {
			record(bookMarkList);
		}

		public void processRealTimeMsg(String userid, String deviceName, String nameSpace, String xml, IgrsType.RealTimeMsgType type) {
			record("realtime " + userid + " " + deviceName + " " + nameSpace + " " + xml + " " + type);
		}

		public void processNormalMsg(String userid, String deviceName, String nameSpace, String xml) {
			record("normal " + userid + " " + deviceName + " " + nameSpace + " " + xml);
		}

		public void receive(List<ResourceInfo> list) {
			record(list);
		}

		public void receive_Progress(int process) {
			record("progress " + process);
		}

		public void send_Status(int process) {
			record("sent " + process);
		}
	}
}
