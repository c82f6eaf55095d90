/*
 * Drives the TestClient activity through a full session. A clip is written to external storage, a
 * LanPeer runs in a separate JVM sharing one song, a TvStandin is started, and DeviceHost starts
 * the servers and sets up this device. The test waits for login and discovery text in the info
 * view, lists the peer's resources and this device's own, pushes the clip to the TV and checks it
 * was fetched, then unbinds, clears and flushes. The TV and the peer process are stopped in
 * finally whether or not the steps pass.
 */
package com.beltenor.base.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltenor.base.DeviceHost;
import com.beltenor.base.R;
import com.beltenor.base.ServiceHost;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.lan.LanPeer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;

import org.beltenor.standin.TvStandin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * The test screen on 127.0.0.1 (a phone with the IMEI of IgrsWanClient's data set), logged in as
 * alice, with the TV stand-in on 127.0.0.2 and a second device (LanPeer) on 127.0.0.3.
 */
@RunWith(RobolectricTestRunner.class)
public class TestClientTest {

	@Test
	public void logsInListsDevicesAndResourcesSendsAFileAndUnbinds() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		sd.mkdirs();
		FileOutputStream clip = new FileOutputStream(new File(sd, "clip.mp4"));
		// 4321 zero bytes; the TV must report fetching exactly this many, tying its download to
		// this file.
		clip.write(new byte[4321]);
		clip.close();
		File peerShare = Files.createTempDirectory("peer").toFile();
		new File(peerShare, "song.mp3").createNewFile();
		// The peer runs in its own JVM with the same classpath and is configured only through
		// system properties.
		Process peer = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				"-Drobolectric.usePreinstrumentedJars=false", "-Dpeer.address=127.0.0.3",
				"-Dpeer.share=" + peerShare.getPath(), LanPeer.class.getName()).redirectErrorStream(true).start();
		final BufferedReader peerOut = new BufferedReader(new InputStreamReader(peer.getInputStream()));
		// The peer's merged output is drained on a background thread and echoed with a prefix, so
		// the pipe never fills and stalls the peer.
		new Thread() {
			public void run() {
				try {
					for (String line; (line = peerOut.readLine()) != null;) {
						System.out.println("peer: " + line);
					}
				} catch (java.io.IOException e) {
				}
			}
		}.start();
		ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
		TvStandin tv = new TvStandin(new PrintStream(tvOut, true));
		try {
			DeviceHost.startServers();
			DeviceHost.setUp("127.0.0.1", sd);
			Context app = RuntimeEnvironment.getApplication();
			ShadowBuild.setModel("TestPhone");
			// The device id is set on the shadow TelephonyManager so the client identifies as the
			// phone of the WAN data set.
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("20110406");
			tv.start("127.0.0.2", "StandinTV");

			final TestClient client = Robolectric.buildActivity(TestClient.class).setup().get();
			final TextView info = (TextView) client.findViewById(R.id.tv_Info);
			// Each waitFor blocks until its text appears: login result, then the bound TV device
			// id, then the LAN TV by service name.
			waitFor(info, "igrs_User_Login_Result=2000");
			waitFor(info, "deviceid  =d.tv.demo.0001");
			waitFor(info, "ServieName=StandinTV");
			final Spinner devices = (Spinner) client.findViewById(R.id.spinner_ResourceDevice);
			final Spinner resources = (Spinner) client.findViewById(R.id.spinner_Resource);
			// position is -1 while the peer is missing and a match at 0 is excluded, so the wait
			// ends only when the peer appears past entry 0, which the test treats as this device.
			assertTrue(ServiceHost.await(() -> position(devices, "127.0.0.3") > 0, 60));

			devices.setSelection(position(devices, "127.0.0.3"));
			client.findViewById(R.id.bt_getResourceList).performClick();
			waitFor(info, "Requested resource list-size=1");
			assertTrue(ServiceHost.await(() -> resources.getCount() == 1, 5));
			assertEquals("song.mp3", resources.getItemAtPosition(0).toString());

			// Entry 0 lists this device's own share, and the count is checked right after the
			// click without waiting.
			devices.setSelection(0);
			client.findViewById(R.id.bt_getResourceList).performClick();
			assertEquals(1, resources.getCount());
			assertEquals("clip.mp4", resources.getItemAtPosition(0).toString());
			Spinner targets = (Spinner) client.findViewById(R.id.spinner_ObjectDevice);
			targets.setSelection(position(targets, "127.0.0.2"));
			assertEquals("StandinTV", ((TextView) targets.getSelectedView()).getText().toString());
			client.findViewById(R.id.bt_SendFile).performClick();
			waitFor(info, "RecommendShareFile to [StandinTV] Result=2000");
			// Polls about ten seconds for the TV's fetch line, then checks that the TV both
			// received the resource and fetched 4321 bytes from this device.
			for (int i = 0; i < 100 && !tvOut.toString().contains("TV fetched"); i++) {
				Thread.sleep(100);
			}
			assertTrue(tvOut.toString(), tvOut.toString().contains("TV resource from"));
			assertTrue(tvOut.toString(), tvOut.toString().contains("TV fetched 4321 bytes of http://127.0.0.1:"));

			// Unbinding must empty the WAN friends list; after clear and flush the service reports
			// started and the list is still empty.
			client.findViewById(R.id.bt_Unbind).performClick();
			waitFor(info, "igrs_User_UnBind_Device_Result-ret=2000");
			waitFor(info, "Wan-FriendsList-size = 0");
			client.findViewById(R.id.bt_Clear).performClick();
			client.findViewById(R.id.bt_Flush).performClick();
			waitFor(info, "igrs_Is_Started:true");
			waitFor(info, "Wan-FriendsList-size = 0");
		} finally {
			tv.stop();
			peer.getOutputStream().close();
			peer.destroy();
		}
	}

	private static void waitFor(final TextView info, final String text) throws Exception {
		// Puts the current info text in the failure message so a miss shows what was displayed.
		boolean shown = ServiceHost.await(() -> info.getText().toString().contains(text), 20);
		assertTrue(text + " not in " + info.getText(), shown);
	}

	/** The position of the LAN device with that host, or -1. */
	private static int position(Spinner spinner, String host) {
		// Entries are cast to IgrsLanInfo, so the spinner must hold only LAN device entries; the
		// first matching host wins.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (host.equals(((IgrsLanInfo) spinner.getItemAtPosition(i)).getHost())) {
				return i;
			}
		}
		return -1;
	}
}
