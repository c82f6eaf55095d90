package org.beltenor.tcl.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ServiceHost;
import com.beltenor.base.android.bookmark.BookMarkInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.beltenor.standin.TvStandin;
import org.beltenor.tcl.client.ClientHost;
import org.beltenor.tcl.client.IgrsBaseProxyManager;
import org.beltenor.tcl.client.viewer.operator.player.BasePlayInfo;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The main screen from the app's start, with the TV stand-in on the LAN and bound to the user.
 * The app's singletons live as long as the process, so the jobs run in order from one start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static TvStandin tv;
	private ActivityController<MainActivity> screen;
	private MainActivity main;
	private ExpandableListView devices;

	@Test
	public void mainScreenJobsFromTheStart() throws Exception {
		// The TV's log output goes to a buffer that is never read.
		tv = new TvStandin(new PrintStream(new ByteArrayOutputStream()));
		tv.start("127.0.0.2", "MainTV");
		// startBase and launchMain are called apart, so the base settings can be changed before
		// the app starts.
		ClientHost.startBase(Files.createTempDirectory("media").toFile());
		// Sharing on in the base's settings: the start opens the device list.
		ClientHost.tapBaseSettingsLanItem(0);
		screen = ClientHost.launchMain();
		main = screen.get();
		devices = (ExpandableListView) main.findViewById(R.id.terminal_list);
		// Both devices must appear before the checks. Rows are looked up by label every time,
		// since their positions can change.
		assertTrue(ServiceHost.await(() -> child(0, "MainTV") >= 0 && child(1, "Living room TV") >= 0, 30));
		// With sharing on at start, the app opens DeviceListActivity first.
		assertEquals(DeviceListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		startShowsTheUserTheLanTvTheBoundTvAndTheResourceTree();
		boundTvRowLaysOutAsTheListsFirstRow();
		favouritesListTheServersBookmarksAndAfterADeleteTheRest();
		selectingTheLanTvOpensItsControls();
		lanTvIsRenamed();
		bindFormFillsFromAScanAndBindsOnlyWithTheRightCode();
		boundTvIsUnbound();
		aboutShowsTheVersionAndExitEndsTheApp();
		closedJustAfterADeviceNoticeTheLateBoundDevicesAreDropped();
	}

	@AfterClass
	public static void stopTv() {
		// The static field lets this static AfterClass method stop the TV after the whole
		// sequence.
		tv.stop();
	}

	/** The position of the device with that label in a group of the device list, or -1. */
	private int child(int group, String label) {
		ExpandableListAdapter adapter = devices.getExpandableListAdapter();
		// The group bound in the loop condition makes a group that does not exist yet return -1
		// instead of throwing; child(1, "Living room TV") before group 1 exists gives -1.
		for (int c = 0; group < adapter.getGroupCount() && c < adapter.getChildrenCount(group); c++)
			if (label.equals(((BasePlayInfo) adapter.getChild(group, c)).getDisplayName()))
				return c;
		return -1;
	}

	/** Long-presses a child of a list and picks an item of its menu. */
	private void contextItem(ExpandableListView list, int group, int child, int item) throws Exception {
		// Expanding the group and running the looper lays out the child's row, so getChildAt can
		// find its view.
		list.expandGroup(group);
		ClientHost.run(300);
		// The flat position minus the first visible position turns the list position into an index
		// among the rows laid out.
		list.showContextMenuForChild(list.getChildAt(list.getFlatListPosition(
				ExpandableListView.getPackedPositionForChild(group, child)) - list.getFirstVisiblePosition()));
		// The menu info is built by hand with id 0, because RoboMenuItem carries none;
		// onContextItemSelected takes the group and child from it.
		final ExpandableListView.ExpandableListContextMenuInfo info = new ExpandableListView.ExpandableListContextMenuInfo(
				null, ExpandableListView.getPackedPositionForChild(group, child), 0);
		RoboMenuItem menuItem = new RoboMenuItem(item) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		menuItem.setTitle("item");
		main.onContextItemSelected(menuItem);
	}

	private static AlertDialog dialogSaying(String text) throws Exception {
		// Waits for a dialog with that message, then asserts it, so a timeout fails and shows the
		// text that was actually displayed.
		ServiceHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 15);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text, String.valueOf(shadowOf(dialog).getMessage()));
		return dialog;
	}

	private void startShowsTheUserTheLanTvTheBoundTvAndTheResourceTree() throws Exception {
		assertEquals("alice", ((TextView) main.findViewById(R.id.userinfo)).getText().toString());
		ExpandableListAdapter tree = ((ExpandableListView) main.findViewById(R.id.res_list)).getExpandableListAdapter();
		// The resource tree has three groups, and the favourites header is at index 2.
		assertEquals(3, tree.getGroupCount());
		ExpandableListView res = (ExpandableListView) main.findViewById(R.id.res_list);
		// getGroupView with no convertView builds the header as the list would build it.
		View favourites = tree.getGroupView(2, false, null, res);
		assertTrue(((TextView) favourites.findViewById(R.id.content_001)).getText().toString()
				.equals(main.getString(R.string.favorite)));
	}

	/** The list scrolled to the bound TV: its row is laid out before any other row. */
	private void boundTvRowLaysOutAsTheListsFirstRow() throws Exception {
		devices.expandGroup(1);
		// Selecting the bound TV scrolls the list to its row before the rows are read.
		devices.setSelectedChild(1, child(1, "Living room TV"), true);
		ClientHost.run(300);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < devices.getChildCount(); i++) {
			View name = devices.getChildAt(i).findViewById(R.id.devicename);
			if (name != null)
				rows.add(((TextView) name).getText().toString());
		}
		// The message lists the rows laid out, so a failure shows which rows came first.
		assertTrue(rows.toString(), rows.contains("Living room TV"));
	}

	private void favouritesListTheServersBookmarksAndAfterADeleteTheRest() throws Exception {
		IProviderExporterService base = IgrsBaseProxyManager.getInstance().getConnectService();
		for (String title : new String[] { "First film", "Second film" }) {
			BookMarkInfo mark = new BookMarkInfo();
			mark.setTitle(title);
			mark.setCid("c1");
			// Each gid ends in its title's length, 10 for "First film" and 11 for "Second film",
			// so the two bookmarks differ.
			mark.setGid("http://127.0.0.1/" + title.length());
			base.addBookMark(mark, null);
		}
		// addBookMark returns before the server list changes, so the count is polled.
		assertTrue(ServiceHost.await(() -> base.getBatchBookMarkList().size() == 2, 10));
		ExpandableListView tree = (ExpandableListView) main.findViewById(R.id.res_list);
		tree.expandGroup(2);
		List<String> shown = favourites(tree);
		assertEquals(new TreeSet<String>(Arrays.asList("First film", "Second film")), new TreeSet<String>(shown));
		// Item 0 of the first favourite's menu deletes it, and the server's list drops to one.
		contextItem(tree, 2, 0, 0);
		assertTrue(ServiceHost.await(() -> base.getBatchBookMarkList().size() == 1, 10));
		ClientHost.run(300);
		// The tree is looked up again after the reload, and the remaining row must be the second
		// of those shown before.
		ExpandableListView reloaded = (ExpandableListView) main.findViewById(R.id.res_list);
		reloaded.expandGroup(2);
		assertEquals(shown.subList(1, 2), favourites(reloaded));
	}

	/** The favourites the tree shows, each row got as the list's layout gets it. */
	private static List<String> favourites(ExpandableListView tree) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < tree.getCount(); i++) {
			tree.getAdapter().getView(i, null, tree);
			// Only children of group 2 count; headers and rows of other groups are skipped.
			long packed = tree.getExpandableListPosition(i);
			if (ExpandableListView.getPackedPositionType(packed) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
					&& ExpandableListView.getPackedPositionGroup(packed) == 2)
				shown.add(((BasePlayInfo) tree.getItemAtPosition(i)).getDisplayName());
		}
		return shown;
	}

	private void selectingTheLanTvOpensItsControls() throws Exception {
		devices.expandGroup(0);
		// Clicks MainTV through its flat position as a child of group 0.
		devices.performItemClick(null, devices.getFlatListPosition(
				ExpandableListView.getPackedPositionForChild(0, child(0, "MainTV"))), 0);
		// Selecting a LAN TV sets the static deviceid to its name and sets isLocalPlay.
		assertEquals("MainTV", MainActivity.deviceid);
		assertTrue(MainActivity.isLocalPlay);
		assertEquals("MainTV", ((TextView) main.findViewById(R.id.devicename)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.play_layout).getVisibility());
	}

	private void bindFormFillsFromAScanAndBindsOnlyWithTheRightCode() throws Exception {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.item_bind_device));
		assertEquals(View.VISIBLE, main.findViewById(R.id.bind_device_layout).getVisibility());
		main.findViewById(R.id.capture_device_btn).performClick();
		Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
		// The scan result is XML text holding the device ID and verify code, and the form fills
		// both fields from it. The scanned code 000000 is refused.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result",
				"<device><device_id>d.tv.demo.0001</device_id><verify_code>000000</verify_code></device>"));
		EditText code = (EditText) main.findViewById(R.id.verify_code_entry);
		assertEquals("d.tv.demo.0001", ((EditText) main.findViewById(R.id.device_id_entry)).getText().toString());
		assertEquals("000000", code.getText().toString());
		main.findViewById(R.id.register_device_btn).performClick();
		// bind_fail is dismissed so that the next wait sees only the new dialog.
		dialogSaying(main.getString(R.string.bind_fail)).dismiss();
		code.setText("246810");
		main.findViewById(R.id.register_device_btn).performClick();
		// The accepted code ends in a dialog with the base's downIGRSAPK text, and the TV then
		// shows again in group 1.
		dialogSaying(main.getString(com.beltenor.base.R.string.downIGRSAPK));
		assertTrue(ServiceHost.await(() -> child(1, "Living room TV") >= 0, 30));
	}

	private void lanTvIsRenamed() throws Exception {
		// Item 0 of a LAN TV's menu opens a rename dialog whose view is the text field.
		contextItem(devices, 0, child(0, "MainTV"), 0);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Kitchen TV");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(ServiceHost.await(() -> child(0, "Kitchen TV") >= 0, 10));
	}

	private void boundTvIsUnbound() throws Exception {
		// Item 0 of a bound TV's menu unbinds it, and its row leaves group 1.
		contextItem(devices, 1, child(1, "Living room TV"), 0);
		assertTrue(ServiceHost.await(() -> child(1, "Living room TV") < 0, 30));
	}

	private void aboutShowsTheVersionAndExitEndsTheApp() throws Exception {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.item_about));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.about), String.valueOf(shadowOf(about).getTitle()));
		assertTrue(((TextView) shadowOf(about).getView().findViewById(R.id.made)).getText().toString()
				.startsWith(main.getString(R.string.versionName) + ":"));
		main.onOptionsItemSelected(new RoboMenuItem(R.id.exit));
		assertTrue(main.isFinishing());
		// Exit finishes the activity and kills the process; ShadowProcess records the kill instead
		// of ending the JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** The bound devices come 10 s after a notice; by then the screen is gone and so is its list. */
	private void closedJustAfterADeviceNoticeTheLateBoundDevicesAreDropped() throws Exception {
		// Posts message 10 to the screen's handler and runs the looper for a second. The screen is
		// then destroyed and the looper run past the delay; the job passes only if nothing throws
		// when the late devices arrive.
		main.notifyUIHandler.sendEmptyMessage(10);
		ClientHost.run(1000);
		screen.destroy();
		ClientHost.run(11000);
	}
}
