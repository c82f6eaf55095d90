/*
 * Robolectric test that boots the whole app and prints what its main screen shows. It starts the
 * FeedStandin and UpdateStandin servers before ClientHost launches MainActivity, so they are
 * already listening when the app runs. It then runs the looper for the chosen time and walks the
 * view tree.
 */
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.beltenor.standin.FeedStandin;
import org.beltenor.standin.UpdateStandin;
import org.beltenor.tcl.client.ClientHost;
import org.beltenor.tcl.client.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the host does: the device's network and storage, the stand-in servers, the
 * base service's binder for bindService, the other apps the app opens (ClientHost); then the
 * launcher, MainActivity, whose screen it prints after running the main looper for app.seconds
 * (default 20). The media folder is app.media (default stubs/data/media).
 *
 * Run: mvn -q test -Dtest=AppStart [-Dapp.seconds=N] [-Dapp.media=DIR]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void run() throws Exception {
		new FeedStandin(new File("stubs/data/feed-catalogue.xml"), 8091).start();
		UpdateStandin.start(new File(UpdateStandin.DEFAULT_DATA), 8090);
		ActivityController<MainActivity> controller = ClientHost.startMain(
				new File(System.getProperty("app.media", "stubs/data/media")));
		// Integer.getInteger falls back to 20 when the property is absent or not a number;
		// multiplying by 1000L gives milliseconds as a long, so 20 becomes 20000.
		ClientHost.run(1000L * Integer.getInteger("app.seconds", 20));
		System.out.println("=== " + controller.get().getClass().getSimpleName() + " shows:");
		print(controller.get().getWindow().getDecorView(), "");
	}

	/** Prints the texts and lists of the visible views. */
	private static void print(View view, String indent) {
		// An invisible view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// ExpandableListView extends ListView, so it must be tested first or it would be printed
		// as a plain list.
		if (view instanceof ExpandableListView) {
			ExpandableListView list = (ExpandableListView) view;
			ExpandableListAdapter adapter = list.getExpandableListAdapter();
			for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
				// Every group and child the adapter has is printed, expanded or not, by asking the
				// adapter for fresh views.
				print(adapter.getGroupView(g, true, null, list), indent + "+ ");
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					print(adapter.getChildView(g, c, false, null, list), indent + "    - ");
				}
			}
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			ListAdapter adapter = list.getAdapter();
			// Items come from the adapter rather than the rows on screen, so rows scrolled out of
			// view are printed too; a null adapter prints nothing.
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				print(adapter.getView(i, null, list), indent + "- ");
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
