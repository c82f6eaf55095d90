package org.beltenor.tcl.client.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenor.base.ServiceHost;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.lan.LanPeer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.beltenor.standin.TvStandin;
import org.beltenor.tcl.client.ClientHost;
import org.beltenor.tcl.client.activity.LocalPlayerActivity;
import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.ui.widget.DragListView;
import org.beltenor.tcl.client.viewer.operator.player.BasePlayInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * This pad's and a LAN peer's shared files from the app's start, with the TV stand-in on
 * 127.0.0.2 and a second app instance on 127.0.0.3: folders, pages, local play, push to the TV.
 */
@RunWith(RobolectricTestRunner.class)
public class LanMediaTest {

	private final ByteArrayOutputStream tvOut = new ByteArrayOutputStream();
	private TvStandin tv;
	private Process peer;
	private MainActivity main;
	private ListView results;

	@After
	public void stop() {
		tv.stop();
		peer.destroy();
	}

	@Test
	public void ownAndPeerFilesListPagePlayAndReachTheTv() throws Exception {
		File media = Files.createTempDirectory("media").toFile();
		List<String> pictures = new ArrayList<String>();
		for (int i = 10; i < 22; i++) {
			pictures.add("picture" + i + ".png");
		}
		write(media, 100, pictures.toArray(new String[0]));
		write(media, 12345, "clip.mp4", "song.mp3");
		File peerShare = Files.createTempDirectory("peer").toFile();
		write(peerShare, 10, "peer song.mp3");
		tv = new TvStandin(new PrintStream(tvOut, true));
		tv.start("127.0.0.2", "LanMediaTV");
		startPeer(peerShare);
		main = ClientHost.startMain(media).get();
		results = (ListView) main.findViewById(R.id.result_list);
		ExpandableListView tree = (ExpandableListView) main.findViewById(R.id.res_list);
		ExpandableListView devices = (ExpandableListView) main.findViewById(R.id.terminal_list);
		assertTrue(ServiceHost.await(() -> tree.getExpandableListAdapter() != null
				&& row(tree, 1, "LanMediaPeer") > 0 && row(devices, 0, "LanMediaTV") > 0, 60));

		// This pad: its folders, the pictures in two pages, Back, music and video.
		tree.expandGroup(1);
		tree.performItemClick(null, 2, 0);
		awaitRows("Pictures", "Music", "Videos");
		click(1);
		assertTrue(ServiceHost.await(() -> rows().size() == 10, 15));
		TreeSet<String> seen = new TreeSet<String>(rows());
		click(results.getAdapter().getCount() - 1);
		assertTrue(ServiceHost.await(() -> rows().size() == 2, 15));
		seen.addAll(rows());
		assertEquals(new TreeSet<String>(pictures), seen);
		click(1);
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals("com.hisense.CustomGallery.CustomGalleryActivity", gallery.getComponent().getClassName());
		assertTrue(gallery.getStringExtra("playurl").startsWith("http://127.0.0.1:"));
		main.findViewById(R.id.kind_result_layout).performClick();
		awaitRows("Pictures", "Music", "Videos");
		click(2);
		awaitRows("song.mp3");
		main.findViewById(R.id.kind_result_layout).performClick();
		awaitRows("Pictures", "Music", "Videos");
		click(3);
		awaitRows("clip.mp4");

		// The clip's details play it with the video player.
		click(1);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(LocalPlayerActivity.class.getName(), details.getComponent().getClassName());
		LocalPlayerActivity local = Robolectric.buildActivity(LocalPlayerActivity.class, details).setup().get();
		local.findViewById(R.id.moviePlay).performClick();
		Intent player = shadowOf(local).getNextStartedActivity();
		assertEquals("com.farcore.videoplayer.playermenu", player.getComponent().getClassName());
		assertTrue(player.getStringExtra("videoinfo"), player.getStringExtra("videoinfo")
				.matches("\\{\"playurl\":\"http://127\\.0\\.0\\.1:\\d+/.*clip\\.mp4\",\"title\":\"clip\\.mp4\",.*"));
		// Its device list pushes it to the TV, which fetches it.
		ListView targets = (ListView) local.findViewById(R.id.deviceList);
		for (int i = 0; i < targets.getAdapter().getCount(); i++) {
			if ("LanMediaTV".equals(((IgrsLanInfo) targets.getAdapter().getItem(i)).getServiceName())) {
				targets.performItemClick(null, i, i);
			}
		}
		awaitTv("TV fetched 12345 bytes of http://127.0.0.1:");
		local.finish();

		// With that target but no LAN device chosen here, a drop on the folders shows the notice.
		tree.performItemClick(null, 2, 0);
		awaitRows("Pictures", "Music", "Videos");
		dropRow(1);
		ClientHost.run(500);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.wan_not_play), shadowOf(notice).getMessage().toString());
		// Back from the controls leaves no target: a drop asks for one and the list takes touches.
		main.findViewById(R.id.backControl).performClick();
		dropRow(1);
		ClientHost.run(500);
		assertEquals(main.getString(R.string.select_device_first),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(results.isFocusableInTouchMode() && main.result_click);

		// Dragged onto the play area after the TV is chosen on the right, the clip reaches the TV.
		tvOut.reset();
		devices.expandGroup(0);
		devices.performItemClick(null, row(devices, 0, "LanMediaTV"), 0);
		assertEquals("LanMediaTV", MainActivity.deviceid);
		click(3);
		awaitRows("clip.mp4");
		dropRow(1);
		awaitTv("TV fetched 12345 bytes of http://127.0.0.1:");
		// Back on the folders, a drop past the listed files sends nothing and the list takes touches.
		main.findViewById(R.id.kind_result_layout).performClick();
		awaitRows("Pictures", "Music", "Videos");
		dropRow(1);
		assertTrue(results.isFocusableInTouchMode() && main.result_click);

		// The peer's shared music lists the same way.
		tree.performItemClick(null, row(tree, 1, "LanMediaPeer"), 0);
		awaitRows("Pictures", "Music", "Videos");
		click(2);
		awaitRows("peer song.mp3");
		assertEquals("Music", ((TextView) main.findViewById(R.id.res_sort_title)).getText().toString());
		// Back at the peer's own level stays there, and Back from a type list works on.
		main.findViewById(R.id.kind_result_layout).performClick();
		awaitRows("Pictures", "Music", "Videos");
		main.findViewById(R.id.kind_result_layout).performClick();
		click(2);
		awaitRows("peer song.mp3");
		main.findViewById(R.id.kind_result_layout).performClick();
		awaitRows("Pictures", "Music", "Videos");
	}

	/** The flat position of the child with that label in a group, the group expanded; or -1. */
	private static int row(ExpandableListView list, int group, String label) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int c = 0; group < adapter.getGroupCount() && c < adapter.getChildrenCount(group); c++) {
			if (label.equals(((BasePlayInfo) adapter.getChild(group, c)).getDisplayName())) {
				list.expandGroup(group);
				return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, c));
			}
		}
		return -1;
	}

	/** Calls the result list's drop listener as DragListView does on release over the play area. */
	private void dropRow(int position) throws Exception {
		Field listener = DragListView.class.getDeclaredField("dropListener");
		listener.setAccessible(true);
		View play = main.findViewById(R.id.play_layout);
		((DragListView.DropListener) listener.get(results)).drop(position, play.getLeft() + 10, play.getTop() + 10);
	}

	private void startPeer(File share) throws Exception {
		peer = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				"-Drobolectric.usePreinstrumentedJars=false", "-Dpeer.address=127.0.0.3",
				"-Dpeer.share=" + share.getPath(), "-Dpeer.model=LanMediaPeer", LanPeer.class.getName())
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(peer.getInputStream()));
		for (String line; (line = out.readLine()) != null && !line.contains("PEER READY");) {
		}
		// The peer's output is read on, so that it never blocks on a full pipe.
		new Thread() {
			public void run() {
				try {
					while (out.readLine() != null) {
					}
				} catch (java.io.IOException e) {
				}
			}
		}.start();
	}

	private static void write(File dir, int size, String... names) throws Exception {
		for (String name : names) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			out.write(new byte[size]);
			out.close();
		}
	}

	private void awaitTv(String text) throws Exception {
		assertTrue(tvOut.toString(), ServiceHost.await(() -> tvOut.toString().contains(text), 15));
	}

	/** Taps a row of the result list, the header and footer counted. */
	private void click(int position) {
		ListAdapter adapter = results.getAdapter();
		results.performItemClick(adapter.getView(position, null, results), position, adapter.getItemId(position));
	}

	private void awaitRows(String... expected) throws Exception {
		List<String> want = Arrays.asList(expected);
		if (!ServiceHost.await(() -> want.equals(rows()), 15)) {
			assertEquals(want, rows());
		}
	}

	/** The first text of each row between the page controls. */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = results.getAdapter();
		for (int i = results.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - results.getFooterViewsCount(); i++) {
			rows.add(texts(adapter.getView(i, null, results)).get(0));
		}
		return rows;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
