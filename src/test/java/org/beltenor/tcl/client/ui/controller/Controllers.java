package org.beltenor.tcl.client.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.beltenor.base.DeviceHost;
import com.beltenor.base.ServiceHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.beltenor.standin.TvStandin;
import org.beltenor.tcl.client.ClientHost;
import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.viewer.operator.player.BasePlayInfo;
import org.robolectric.Robolectric;

/**
 * The controller tests' steps: the TV stand-in up on the LAN and as the bound device, then the
 * app from its start; a device picked in the main screen's right-hand list; the screens the
 * controller button and the mode keys open. One test class a screen, so each starts in its own
 * process.
 */
final class Controllers {

	static final String TV = "ControllerTV";
	private static final ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
	static MainActivity main;

	private Controllers() {
	}

	static void start() throws Exception {
		DeviceHost.startServers();
		TvStandin tv = new TvStandin(new PrintStream(tvOut, true));
		tv.start("127.0.0.2", TV);
		tv.startWan("127.0.0.1", 5222, "standin.local", "#d.tv.demo.0001", "tv-pass");
		main = ClientHost.startMain(Files.createTempDirectory("media").toFile()).get();
	}

	/** Taps the device in the group of the right-hand list once it is listed. */
	static void select(int group, String device) throws Exception {
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.terminal_list);
		int[] child = { -1 };
		assertTrue(ServiceHost.await(() -> {
			ExpandableListAdapter adapter = list.getExpandableListAdapter();
			for (int c = 0; adapter != null && c < adapter.getChildrenCount(group); c++)
				if (device.equals(((BasePlayInfo) adapter.getChild(group, c)).getObjectId()))
					child[0] = c;
			return child[0] >= 0;
		}, 30));
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child[0])), 0);
	}

	/** Selects the LAN TV and opens the screen of the main screen's controller button. */
	static NormalActivity openFromMain() throws Exception {
		select(0, TV);
		main.findViewById(R.id.control_btn).performClick();
		return follow(main, NormalActivity.class);
	}

	/** Opens the screen the activity started last, which the manifest declares. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		assertNotNull(next.resolveActivityInfo(from.getPackageManager(), 0));
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Clicks a screen's mode keys: each starts its screen and closes this one. */
	static void modeKeys(Activity screen, int[] keys, Class<?>... screens) {
		for (int i = 0; i < keys.length; i++) {
			screen.findViewById(keys[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertTrue(screen.isFinishing());
		}
	}

	static void click(Activity screen, int... keys) {
		for (int key : keys)
			screen.findViewById(key).performClick();
	}

	/** Waits until the TV stand-in has printed each text. */
	static void waitForTv(String... texts) throws Exception {
		for (String text : texts) {
			for (int i = 0; i < 100 && !tvOut.toString().contains(text); i++)
				Thread.sleep(100);
			assertTrue(text + " in " + tvOut, tvOut.toString().contains(text));
		}
	}

	/** What the TV prints for a key sent over the LAN. */
	static String lan(String value) {
		return "ctrl=set value=" + value + "\n";
	}
}
