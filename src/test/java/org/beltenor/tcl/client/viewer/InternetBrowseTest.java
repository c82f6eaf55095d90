package org.beltenor.tcl.client.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenor.base.ServiceHost;
import com.beltenor.base.android.bookmark.BookMarkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.beltenor.standin.FeedStandin;
import org.beltenor.tcl.client.ClientHost;
import org.beltenor.tcl.client.IgrsBaseProxyManager;
import org.beltenor.tcl.client.activity.DetailActivity;
import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.viewer.extent.ResListViewerHandlerManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Online media from the app's start: categories, titles, episodes, paging, Back, search, details. */
@RunWith(RobolectricTestRunner.class)
public class InternetBrowseTest {

	private FeedStandin feed;
	private MainActivity main;
	private ListView results;

	@Before
	public void start() throws Exception {
		feed = new FeedStandin(new File("stubs/data/feed-catalogue.xml"), 8091);
		feed.start();
		ClientHost.startBase(Files.createTempDirectory("media").toFile());
		// Sharing on and then off in the base's settings: the start opens no device list.
		ClientHost.tapBaseSettingsLanItem(0);
		ClientHost.tapBaseSettingsLanItem(1);
		main = ClientHost.launchMain().get();
		ExpandableListView tree = (ExpandableListView) main.findViewById(R.id.res_list);
		assertTrue(ServiceHost.await(() -> tree.getExpandableListAdapter() != null, 20));
		results = (ListView) main.findViewById(R.id.result_list);
		tree.expandGroup(0);
		assertEquals("Online media", texts(tree.getExpandableListAdapter().getChildView(0, 0, false, null, tree)).get(0));
		tree.performItemClick(null, 1, 0);
		awaitRows("Films", "Series", "Documentaries");
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@After
	public void stop() {
		feed.stop();
	}

	@Test
	public void categoriesTitlesEpisodesPagingBackDetailsPlayFavouriteAndSearch() throws Exception {
		click(2);
		awaitRows("Garden Street", "Harbour Police");
		assertTrue(ServiceHost.await(() -> new File(main.getFilesDir(), "201.png").length()
				== new File("stubs/data/feed-poster.png").length(), 10));
		click(1);
		awaitRows("Garden Street 1", "Garden Street 2", "Garden Street 3", "Garden Street 4", "Garden Street 5",
				"Garden Street 6", "Garden Street 7", "Garden Street 8", "Garden Street 9", "Garden Street 10");
		click(results.getAdapter().getCount() - 1);
		awaitRows("Garden Street 11", "Garden Street 12");
		main.findViewById(R.id.kind_result_layout).performClick();
		awaitRows("Garden Street", "Harbour Police");
		assertEquals("Series", ((TextView) main.findViewById(R.id.res_sort_title)).getText().toString());

		click(1);
		awaitRows("Garden Street 1", "Garden Street 2", "Garden Street 3", "Garden Street 4", "Garden Street 5",
				"Garden Street 6", "Garden Street 7", "Garden Street 8", "Garden Street 9", "Garden Street 10");
		click(2);
		Intent details = shadowOf(main).getNextStartedActivityForResult().intent;
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, details).setup().get();
		String desc = ((TextView) detail.findViewById(R.id.detailDesc)).getText().toString();
		assertTrue(desc, desc.startsWith("Garden Street 2\n") && desc.contains("Jo Park"));
		detail.findViewById(R.id.moviePlay).performClick();
		Intent player = shadowOf(detail).getNextStartedActivity();
		assertEquals("com.farcore.videoplayer.playermenu", player.getComponent().getClassName());
		assertTrue(player.getStringExtra("videoinfo"), player.getStringExtra("videoinfo")
				.contains("\"playurl\":\"http://127.0.0.1:8091/play/201/2\""));

		detail.findViewById(R.id.movie_pick).performClick();
		assertTrue(ServiceHost.await(() -> main.getString(R.string.addFavorite).equals(ShadowToast.getTextOfLatestToast()), 10));
		List<String> marks = new ArrayList<String>();
		for (BookMarkInfo mark : IgrsBaseProxyManager.getInstance().getConnectService().getBatchBookMarkList()) {
			marks.add(mark.getCid() + " " + mark.getTitle());
		}
		assertTrue(marks.toString(), marks.contains("201 Garden Street 2"));

		EditText keyword = (EditText) main.findViewById(R.id.search_media_entry);
		keyword.setText("harbour");
		main.findViewById(R.id.search_media_button).performClick();
		awaitRows("Harbour Lights", "Night Harbour", "Harbour Police");
		click(3);
		awaitRows("Harbour Police 1", "Harbour Police 2");

		keyword.setText("");
		main.findViewById(R.id.search_media_button).performClick();
		ClientHost.run(1000);
		assertTrue(rows().isEmpty());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		// A progress closed and shown again runs its own full time before the timeout notice.
		ForegroundViewer viewer = new ResListViewerHandlerManager(main);
		viewer.showProgress("", "", 2);
		ClientHost.run(100);
		viewer.m_pdlg.dismiss();
		ClientHost.run(1500);
		viewer.showProgress("", "", 2);
		ClientHost.run(1000);
		assertTrue(viewer.m_pdlg.isShowing());
		ClientHost.run(2500);
		assertTrue(!viewer.m_pdlg.isShowing());
		assertEquals(main.getString(R.string.timeout_connect), ShadowToast.getTextOfLatestToast());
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
