package com.beltenor.base.lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.beltenor.base.DeviceHost;
import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.ServiceHost;
import com.beltenor.base.android.resource.IgrsResourceManager;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.parcelable.BaseNetWorkInfoBean;
import com.beltenor.base.parcelable.LanReferenceCmdInfoBean;
import com.beltenor.base.parcelable.LanReferenceCommonInfoBean;
import com.beltenor.base.services.callbacks.IFetchMultimediaResourceCallback;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;
import com.beltenor.base.services.lantransfer.IgrsBaseLanService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.beltenor.standin.MediaStoreStandin;
import org.beltenor.standin.TvStandin;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's LAN service on 127.0.0.1 with the TV stand-in on 127.0.0.2 and a second device in
 * another process on 127.0.0.3.
 */
@RunWith(RobolectricTestRunner.class)
public class LanStackTest {

	private static final String TV = "StandinTV";
	/**
	 * Static and never reset, so tests search it for contained text. A line printed during an
	 * earlier test still matches.
	 */
	private static final ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
	private static TvStandin tv;
	private static IgrsBaseExporterLanService lan;
	private static File share;
	/**
	 * Tests clear it before each send, so the polled code belongs to that send.
	 */
	private static final BlockingQueue<Integer> acks = new ArrayBlockingQueue<Integer>(10);
	private static Messenger ackMessenger;

	@Before
	public void startOnce() throws Exception {
		// Only the first test sets up; the later ones reuse the running TV, service and binder.
		if (lan != null) {
			return;
		}
		share = Files.createTempDirectory("share").toFile();
		FileOutputStream clip = new FileOutputStream(new File(share, "clip one.mp4"));
		clip.write(new byte[12345]);
		clip.close();
		DeviceHost.setUp("127.0.0.1", share);
		tv = new TvStandin(new PrintStream(tvOut, true));
		tv.start("127.0.0.2", TV);
		ProviderRemoteService base = Robolectric.setupService(ProviderRemoteService.class);
		// The service starts its own LAN on its task thread; this second one joins it once started.
		IProviderExporterService provider = IProviderExporterService.Stub.asInterface(base.onBind(null));
		// Waits up to 30 seconds, pumping the main looper meanwhile.
		assertTrue(ServiceHost.await(() -> provider.getLanService() != null, 30));
		IgrsBaseLanService service = new IgrsBaseLanService(base);
		service.startProxySharingDirectory(share.getPath());
		service.startInitComponent(IgrsType.DeviceType.PAD);
		// The client's calls go through the Proxy and a binder, as from another process.
		final IBinder stub = service.onBind(null);
		// The plain Binder has no local interface attached, so asInterface returns the Proxy.
		// Every call then marshals through Parcels and reaches the stub via transact.
		lan = IgrsBaseExporterLanService.Stub.asInterface(new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return stub.transact(code, data, reply, flags);
			}
		});
		// Acks are handled on their own looper thread, so they arrive without the test idling the
		// main looper.
		HandlerThread thread = new HandlerThread("acks");
		thread.start();
		ackMessenger = new Messenger(new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only arg1, the result code, is kept.
				acks.add(msg.arg1);
			}
		});
		waitForFriend(TV);
	}

	@AfterClass
	public static void stopTv() {
		// Runs once after all tests, since the TV is shared by all of them.
		tv.stop();
	}

	private static void waitForFriend(String name) throws Exception {
		// Up to 150 tries 100 ms apart, about 15 seconds. The error shows the friends list as it
		// stands at timeout.
		for (int i = 0; i < 150; i++) {
			for (IgrsLanInfo info : lan.getFriendsList()) {
				if (name.equals(info.getServiceName())) {
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no LAN friend " + name + " in " + lan.getFriendsList());
	}

	private static void waitForTv(String text) throws Exception {
		// Up to 100 checks 100 ms apart, about 10 seconds. On failure the assert prints the whole
		// TV output.
		for (int i = 0; i < 100 && !tvOut.toString().contains(text); i++) {
			Thread.sleep(100);
		}
		assertTrue(tvOut.toString(), tvOut.toString().contains(text));
	}

	@Test
	public void tvIsListedAsFriendOfItsType() throws Exception {
		IgrsLanInfo found = null;
		for (IgrsLanInfo info : lan.getFriendsList()) {
			if (TV.equals(info.getServiceName())) {
				found = info;
			}
		}
		// If the TV is listed more than once, the last match is the one checked.
		assertEquals("127.0.0.2", found.getHost());
		assertEquals(IgrsType.DeviceType.tv, found.getDeviceType());
		assertEquals("127.0.0.1", lan.getLocalLanInfo().getHost());
	}

	@Test
	public void tvCommandReachesTheTvAndIsAcked() throws Exception {
		LanReferenceCmdInfoBean cmd = new LanReferenceCmdInfoBean();
		cmd.setTo(TV);
		cmd.setCmdClass("input");
		cmd.setCmdType("input");
		cmd.setCmdParam("12");
		cmd.setCmdCtrl("set");
		cmd.setCmdValue("007");
		cmd.setNetworkType(BaseNetWorkInfoBean.NetworkType.LANNETWORK);
		acks.clear();
		// The returned code is the immediate answer. The ack posted to ackMessenger comes
		// separately and is awaited for 10 seconds; then the TV's line must show every field of
		// the command.
		assertEquals(2000, lan.sendLanCmdMessage(cmd, ackMessenger));
		assertEquals(Integer.valueOf(2000), acks.poll(10, TimeUnit.SECONDS));
		waitForTv("class=input type=input param=12 ctrl=set value=007");
	}

	@Test
	public void pushedLocalFileIsAckedAndFetchedOverHttp() throws Exception {
		LanReferenceCommonInfoBean push = new LanReferenceCommonInfoBean();
		push.setTo(TV);
		push.setAddress(new File(share, "clip one.mp4").getPath());
		push.setTitle("clip one");
		push.setOffset("0");
		push.setFileSuffixType("mp4");
		push.setNetworkType(BaseNetWorkInfoBean.NetworkType.INSIDE_LOCAL_RESOURCES);
		acks.clear();
		assertEquals(2000, lan.sendLanCommonMessage(push, ackMessenger));
		assertEquals(Integer.valueOf(2000), acks.poll(10, TimeUnit.SECONDS));
		waitForTv("TV resource from");
		waitForTv("TV fetched 12345 bytes of http://127.0.0.1:");
		assertTrue(tvOut.toString().contains("type=video"));
	}

	@Test
	public void lanServiceNotStartedRefusesPushesAndCommands() throws Exception {
		// This IgrsBaseLanService never had sharing or startInitComponent called, and it answers
		// 2001 to both kinds of send.
		IgrsBaseExporterLanService stopped = IgrsBaseExporterLanService.Stub.asInterface(
				new IgrsBaseLanService(ProviderRemoteService.getInstance()).onBind(null));
		LanReferenceCommonInfoBean push = new LanReferenceCommonInfoBean();
		push.setTo(TV);
		push.setAddress("http://127.0.0.1/film.mp4");
		push.setFileSuffixType("2");
		push.setNetworkType(BaseNetWorkInfoBean.NetworkType.LANNETWORK);
		assertEquals(2001, stopped.sendLanCommonMessage(push, ackMessenger));
		LanReferenceCmdInfoBean cmd = new LanReferenceCmdInfoBean();
		cmd.setTo(TV);
		assertEquals(2001, stopped.sendLanCmdMessage(cmd, ackMessenger));
	}

	/** The media store, keeping the cursors it hands out. */
	public static class KeptCursors extends MediaStoreStandin {
		/**
		 * Static so the test can reach the cursors from the instance Robolectric creates. It only
		 * grows and is never cleared.
		 */
		static final List<Cursor> given = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
			given.add(cursor);
			return cursor;
		}
	}

	@Test
	public void shareScanListsAVideoOverTwoGigabytesAndClosesItsCursors() throws Exception {
		File film = new File(share, "long film.mp4");
		RandomAccessFile sparse = new RandomAccessFile(film, "rw");
		// 3L << 30 is 3221225472 bytes, beyond int range, so a size kept as int would fail the
		// check. setLength makes the file that long without writing data.
		sparse.setLength(3L << 30);
		sparse.close();
		// Robolectric resets the device after each test: its SD card is mounted here again.
		DeviceHost.setUp("127.0.0.1", share);
		// Registers KeptCursors for the "media" authority, so the resource manager's queries pass
		// through it.
		Robolectric.setupContentProvider(KeptCursors.class, "media");
		try {
			long size = -1;
			for (ResourceInfo info : IgrsResourceManager.getInstance().getSharedFilesByMediaStore())
				if ("long film.mp4".equals(info.getName()))
					size = info.getSize();
			assertEquals(3L << 30, size);
			// The scan is expected to make exactly three queries and to close every cursor it got.
			assertEquals(3, KeptCursors.given.size());
			for (Cursor cursor : KeptCursors.given)
				assertTrue(cursor.isClosed());
		} finally {
			// Removes the large file so later tests that share the folder do not list it.
			film.delete();
		}
	}

	@Test
	public void peerInAnotherProcessAnswersWithItsSharedFiles() throws Exception {
		File peerShare = Files.createTempDirectory("peer").toFile();
		FileOutputStream song = new FileOutputStream(new File(peerShare, "song.mp3"));
		song.write(new byte[77]);
		song.close();
		new File(peerShare, "notes.txt").createNewFile();
		Process peer = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				"-Drobolectric.usePreinstrumentedJars=false", "-Dpeer.address=127.0.0.3",
				"-Dpeer.share=" + peerShare.getPath(), "-Dpeer.model=LanStackPeer", LanPeer.class.getName())
				.redirectErrorStream(true).start();
		try {
			final BufferedReader out = new BufferedReader(new InputStreamReader(peer.getInputStream()));
			for (String line; (line = out.readLine()) != null && !line.contains("PEER READY");) {
				System.out.println("peer: " + line);
			}
			// The peer's output is read on, so that it never blocks on a full pipe.
			new Thread() {
				public void run() {
					try {
						for (String line; (line = out.readLine()) != null;) {
							System.out.println("peer: " + line);
						}
					} catch (java.io.IOException e) {
					}
				}
			}.start();
			String peerName = null;
			// Up to 150 rounds of 100 ms for the peer to appear under its model name.
			for (int i = 0; i < 150 && peerName == null; i++) {
				for (IgrsLanInfo info : lan.getFriendsList()) {
					if ("LanStackPeer".equals(info.getServiceName())) {
						peerName = info.getServiceName();
					}
				}
				Thread.sleep(100);
			}
			final BlockingQueue<List<ResourceInfo>> answers = new ArrayBlockingQueue<List<ResourceInfo>>(1);
			// Asks for the first page of up to 10 entries of music only, so notes.txt is left out
			// and only song.mp3 comes back.
			Map<String, String> condition = new HashMap<String, String>();
			condition.put("pageStart", "0");
			condition.put("pageCount", "10");
			condition.put("fileType", String.valueOf(IgrsType.FileType.music.getTypeValue()));
			// The callback is an AIDL stub holding the peer's answer. The one-slot queue hands it
			// to this thread, which waits up to 15 seconds.
			lan.requestMultimediaResourceList(peerName, new IFetchMultimediaResourceCallback.Stub() {
				@Override
				public void processMultimediaResource(List<ResourceInfo> list) {
					answers.add(list);
				}
			}, condition);
			List<ResourceInfo> list = answers.poll(15, TimeUnit.SECONDS);
			assertEquals(1, list.size());
			assertEquals("song.mp3", list.get(0).getName());
			assertEquals(IgrsType.FileType.music, list.get(0).getType());
			// The URL must point at the peer's own address, where its share is served.
			assertTrue(list.get(0).getUrl(), list.get(0).getUrl().startsWith("http://127.0.0.3:"));
		} finally {
			// Closing stdin ends LanPeer's read loop; destroy then ends the JVM if it is still
			// running.
			peer.getOutputStream().close();
			peer.destroy();
		}
	}
}
