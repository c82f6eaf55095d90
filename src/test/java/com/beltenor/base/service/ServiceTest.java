/*
 * Exercises the base service end to end through its binder interface under Robolectric. Before
 * each test ServiceHost starts the remote service over a fresh temporary share directory, a
 * TvStandin is started once for the class on LAN and WAN, and the client binds through
 * IndependecServiceController and waits until the service reports connected. A Messenger backed by
 * its own HandlerThread turns each result message's arg1 into an entry in the acks queue. Tests
 * then call service methods and poll acks for result codes, poll the TvStandin output for what it
 * received, or watch the shadow application for the player activity the service starts.
 */
package com.beltenor.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;
import android.widget.ListView;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.IgrsBaseConnectListener;
import com.beltenor.base.IndependecServiceController;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.R;
import com.beltenor.base.ServiceHost;
import com.beltenor.base.acitvities.MainActivity;
import com.beltenor.base.android.bookmark.BookMarkInfo;
import com.beltenor.base.android.resource.IgrsResourceManager;
import com.beltenor.base.android.util.IgrsNameSpace;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.appcallbacks.IConnectionCallback;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.lan.packet.IgrsLanExtProvider;
import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.parcelable.ReferenceCmdInfoBean;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;
import com.beltenor.base.services.provider.processPacket.MultilMediaIQ;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.beltenor.standin.TvStandin;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.JmDNSService;
import org.jivesoftware.smack.LLPresence;
import org.jivesoftware.smack.LLService;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message.Type;
import org.jivesoftware.smack.provider.ProviderManager;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The base service as the client binds it, against the stand-ins and the TV stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	/**
	 * Collects everything the TV prints; it is static and never reset, so waitForTv can also match
	 * text written during an earlier test.
	 */
	private static final ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
	private static TvStandin tv;
	private ProviderRemoteService remote;
	private IProviderExporterService service;
	/**
	 * Each call given ack adds one result code and tests poll right after each call; add would
	 * throw if more than ten results piled up unpolled.
	 */
	private final BlockingQueue<Integer> acks = new ArrayBlockingQueue<Integer>(10);
	private Messenger ack;

	@Before
	public void start() throws Exception {
		// A new temporary directory is created for every test and passed to ServiceHost.start.
		remote = ServiceHost.start(Files.createTempDirectory("share").toFile());
		// Null only on the first test; the TV then stays up for the rest of the class.
		if (tv == null) {
			tv = new TvStandin(new PrintStream(tvOut, true));
			tv.start("127.0.0.2", "ServiceTestTV");
			tv.startWan("127.0.0.1", 5222, "standin.local", "#d.tv.demo.0001", "tv-pass");
		}
		// A one-element array lets the anonymous listener set a flag the enclosing method reads,
		// since captured locals must be effectively final.
		final boolean[] bound = new boolean[1];
		IndependecServiceController.get().connectService(RuntimeEnvironment.getApplication(), new IgrsBaseConnectListener() {
			public void onServiceConnected() {
				bound[0] = true;
			}

			public void onServiceDisconnected() {
			}
		});
		// Binding is asynchronous, so the service is fetched only after onServiceConnected has
		// fired, and the server connection is awaited separately.
		assertTrue(ServiceHost.await(() -> bound[0], 5));
		service = IndependecServiceController.get().getIgrsBaseService();
		assertTrue(ServiceHost.await(() -> service.isConnected(), 15));
		// The ack handler runs on its own looper thread, so results delivered while the test
		// thread blocks in poll are still handled.
		HandlerThread thread = new HandlerThread("acks");
		thread.start();
		ack = new Messenger(new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				acks.add(msg.arg1);
			}
		});
	}

	@AfterClass
	public static void stopTv() {
		tv.stop();
	}

	/**
	 * Polls the shared output every 100 ms for up to 100 tries, about ten seconds, then asserts
	 * with the whole output as the failure message.
	 */
	private static void waitForTv(String text) throws Exception {
		for (int i = 0; i < 100 && !tvOut.toString().contains(text); i++) {
			Thread.sleep(100);
		}
		assertTrue(tvOut.toString(), tvOut.toString().contains(text));
	}

	@Test
	public void boundServiceIsConnectedAsTheConfiguredUserAndFinishesLoading() throws Exception {
		// The username must be the one the service was configured to log in with.
		assertEquals("alice", service.getUsername());
		final boolean[] finished = new boolean[1];
		// The Stub interface requires every callback; only serviceLoadingFinish is recorded.
		service.registerConnectionCallback(new IConnectionCallback.Stub() {
			public void onConnectionChanged(boolean connected) {
			}

			public void onConnectionLanChanged(boolean connected) {
			}

			public void onConnectionInternetChanged(boolean connected) {
			}

			public void onRunningException(boolean exception) {
			}

			public void serviceLoadingFinish() {
				finished[0] = true;
			}
		});
		assertTrue(ServiceHost.await(() -> finished[0] && service.getLanService() != null, 15));
		assertTrue(service.isLanNetWorkConnecting());
	}

	@Test
	public void lanServiceListsTheTv() throws Exception {
		// The friends list is polled until discovery reports the TV under the service name it was
		// started with.
		assertTrue(ServiceHost.await(() -> {
			if (service.getLanService() == null)
				return false;
			for (IgrsLanInfo info : service.getLanService().getFriendsList())
				if ("ServiceTestTV".equals(info.getServiceName()))
					return true;
			return false;
		}, 15));
	}

	@Test
	public void bookmarkIsAddedListedAndDeleted() throws Exception {
		BookMarkInfo film = new BookMarkInfo();
		film.setTitle("Service film");
		film.setCid("c9");
		film.setGid("http://127.0.0.1/film9");
		service.addBookMark(film, ack);
		// If no ack arrives within ten seconds poll returns null and the equality with 2000 fails.
		assertEquals(Integer.valueOf(2000), acks.poll(10, TimeUnit.SECONDS));
		String id = null;
		// The service assigns the bookmark's id, so the test finds it by title in the listed
		// bookmarks.
		for (BookMarkInfo b : service.getBatchBookMarkList())
			if ("Service film".equals(b.getTitle()))
				id = b.getId();
		assertTrue(id != null);
		service.deleteBookMark(id, ack);
		assertEquals(Integer.valueOf(2000), acks.poll(10, TimeUnit.SECONDS));
		// After deletion no listed bookmark may carry that id.
		for (BookMarkInfo b : service.getBatchBookMarkList())
			assertFalse(id.equals(b.getId()));
	}

	@Test
	public void commandAndPushReachTheDeviceOverTheWan() throws Exception {
		ReferenceCmdInfoBean command = new ReferenceCmdInfoBean();
		// The target is the TV's WAN device id, so the command goes over the WAN connection.
		command.setTo("d.tv.demo.0001");
		command.setCmdClass("input");
		command.setCmdType("input");
		command.setCmdParam("");
		command.setCmdCtrl("set");
		command.setCmdValue("KEY_OK");
		service.recommonedCommandToTerminal(command, ack);
		assertEquals(Integer.valueOf(2000), acks.poll(10, TimeUnit.SECONDS));
		// The TV logs the namespace of what arrives over the WAN, then the command value appears
		// as an attribute.
		waitForTv("TV WAN " + IgrsNameSpace.Tv_Command);
		waitForTv("value=\"KEY_OK\"");
		// videoRecommendToThirdPart returns its result code directly instead of through the ack,
		// and the control-key payload must reach the TV verbatim.
		assertEquals(2000, service.videoRecommendToThirdPart("d.tv.demo.0001", "<ctrl_key>up</ctrl_key>",
				"http://www.remote-link.example/tv"));
		waitForTv("<ctrl_key>up</ctrl_key>");
	}

	@Test
	public void mediaPushedToThisDeviceStartsThePlayerOfItsType() throws Exception {
		// present makes the video player's activity resolvable so the service can start it.
		ComponentName player = present("com.farcore.videoplayer", "com.farcore.videoplayer.playermenu");
		// The service's own LAN service name is the message target, so the test waits until it is
		// known.
		assertTrue(ServiceHost.await(() -> service.getLanService() != null
				&& service.getLanService().getLocalLanInfo().getServiceName() != null, 15));
		// Registers the IGRS extension provider so packets carrying that extension parse into
		// IgrsLanExtProvider's types in this process.
		ProviderManager.getInstance().addExtensionProvider("query", IgrsNameSpace.XmlnsExtension, new IgrsLanExtProvider());
		LLPresence presence = new LLPresence("pusher");
		presence.setHost("127.0.0.4");
		presence.setType("pad");
		// A second LAN presence on its own loopback address acts as the sender; it must see the
		// service's presence before it can address a message to it.
		LLService pusher = JmDNSService.create(presence, InetAddress.getByName("127.0.0.4"), "pusher");
		pusher.init();
		final String app = service.getLanService().getLocalLanInfo().getServiceName();
		assertTrue(ServiceHost.await(() -> {
			for (LLPresence p : pusher.getPresences())
				if (app.equals(p.getServiceName()))
					return true;
			return false;
		}, 15));
		try {
			ResourceMultiMediaPacketExtension push = new ResourceMultiMediaPacketExtension();
			push.setTitle("pushed");
			push.setGid("http://127.0.0.4/video.mp4");
			push.setType("2");
			org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(
					app, Type.normal);
			message.setFrom("pusher");
			message.addExtension(push);
			pusher.waitReplyPacket(message);
		} finally {
			pusher.close();
		}
		// The pushed URL must arrive as the videoinfo extra of the intent that started the video
		// player.
		assertEquals("http://127.0.0.4/video.mp4", started(player).getStringExtra("videoinfo"));
	}

	@Test
	public void mediaPushedOverTheWanStartsThePlayerOfItsType() throws Exception {
		ComponentName videoPlayer = present("com.farcore.videoplayer", "com.farcore.videoplayer.playermenu");
		ComponentName musicPlayer = present("com.android.hisense.music", "com.android.hisense.music.MediaPlaybackActivity");
		XMPPConnection bobby = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "standin.local"));
		bobby.connect();
		// A second account logs in to the same XMPP server; the target JID is built with
		// encode_To_IgrsID as the service's own login is.
		bobby.login(IgrsUtil.encode_To_IgrsID("bobby"), "bobby-pass", "pusher");
		String alice = IgrsUtil.encode_To_IgrsID("alice") + "@standin.local";
		try {
			// The first push is a MultilMediaIQ of type SET carrying the video type value.
			MultilMediaIQ video = new MultilMediaIQ();
			video.setTo(alice);
			video.setType(IQ.Type.SET);
			video.setGid("http://127.0.0.1/wan-video.mp4");
			video.setPlayerType(IgrsType.FileType.video.getTypeValue());
			bobby.sendPacket(video);
			assertEquals("http://127.0.0.1/wan-video.mp4", started(videoPlayer).getStringExtra("videoinfo"));
			// Captured by the anonymous TopBaseIQ, whose payloadToXML returns the bean's payload
			// under the Video_Recommend namespace.
			final CommonInfoRecommendBean song = new CommonInfoRecommendBean();
			song.setGid("http://127.0.0.1/wan-song.mp3");
			song.setPlayType(IgrsType.FileType.music);
			TopBaseIQ push = new TopBaseIQ(alice, song.getChildElement(), IgrsNameSpace.Video_Recommend) {
				@Override
				public String payloadToXML() {
					return song.payloadToXML();
				}
			};
			push.setType(IQ.Type.SET);
			bobby.sendPacket(push);
			// Music must arrive as the musicinfo extra at the music player, not the video one.
			assertEquals("http://127.0.0.1/wan-song.mp3", started(musicPlayer).getStringExtra("musicinfo"));
		} finally {
			bobby.disconnect();
		}
	}

	/** A player app, present on the device. */
	private static ComponentName present(String app, String activity) {
		ComponentName player = new ComponentName(app, activity);
		// Adding the activity plus a MAIN intent filter makes it resolvable by the shadow package
		// manager; addActivityIfNotPresent keeps repeat calls from duplicating it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(player);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(player,
				new android.content.IntentFilter(Intent.ACTION_MAIN));
		return player;
	}

	/** The intent that started the player, once it is the next started activity. */
	private static Intent started(ComponentName player) throws Exception {
		assertTrue(ServiceHost.await(() -> {
			// peekNextStartedActivity leaves the intent queued, so polling does not consume it; an
			// unrelated activity at the head of the queue keeps the wait from succeeding.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return started != null && player.equals(started.getComponent());
		}, 10));
		// Takes the intent off the queue only once it is known to be the player's.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void settingsScreenOpensFromItsActionAndItsLanItemsStopAndStartTheLan() throws Exception {
		Intent entry = new Intent("IGRSBaseServiceEntry.foo");
		// Resolving the action through the package manager shows MainActivity is declared for it.
		assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(entry, 0).activityInfo.name);
		assertTrue(ServiceHost.await(() -> remote.getLanNetwork().isRunning(), 15));
		// A file written into the proxy sharing directory lets the test fetch it over HTTP once
		// the LAN is restarted.
		Files.write(new File(remote.getLanNetwork().getProxyLocalSharingDirectory(), "shared.txt").toPath(), "shared".getBytes());
		MainActivity settings = ServiceHost.openSettings();
		ListView lan = (ListView) settings.findViewById(R.id.lan_list);
		// Item 3 of the LAN list is the disconnect entry; clicking it stops the LAN network and
		// item 2 starts it again.
		assertEquals(settings.getString(R.string.lanDisConnect), lan.getItemAtPosition(3));
		lan.performItemClick(null, 3, 3);
		assertFalse(remote.getLanNetwork().isRunning());
		lan.performItemClick(null, 2, 2);
		assertTrue(remote.getLanNetwork().isRunning());
		// The share is served again.
		URL shared = new URL(IgrsResourceManager.getInstance().getUrlBySharePath("/shared.txt"));
		assertEquals("shared", new String(shared.openStream().readAllBytes()));

		// An empty new password is refused, and the saved one still logs in.
		ListView account = (ListView) settings.findViewById(R.id.internet_list);
		// Item 2 of the account list opens the password dialog; its view is an EditText, emptied
		// before confirming.
		account.performItemClick(null, 2, 2);
		AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(change).getView()).setText("");
		change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The refusal shows as a toast reading 400.
		assertTrue(ServiceHost.await(() -> "400".equals(ShadowToast.getTextOfLatestToast()), 10));
		// Item 3 logs out and item 1 logs back in with the saved password, showing the refused
		// change left it intact.
		account.performItemClick(null, 3, 3);
		assertFalse(service.isConnected());
		account.performItemClick(null, 1, 1);
		assertTrue(ServiceHost.await(() -> service.isConnected(), 10));
	}
}
