import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenor.base.ServiceHost;

import java.io.File;

import org.beltenor.standin.FeedStandin;
import org.beltenor.standin.UpdateStandin;
import org.beltenor.tcl.client.activity.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the host does: the device's network and storage, the stand-in servers, the
 * base service's binder for bindService, the other apps the app opens; then the launcher,
 * MainActivity, whose screen it prints after running the main looper for app.seconds (default
 * 20). The media folder is app.media (default stubs/data/media).
 *
 * Run: mvn -q test -Dtest=AppStart [-Dapp.seconds=N] [-Dapp.media=DIR]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** The players, scanner and other apps that the code opens, by component or action. */
	private static final String[][] OTHER_APPS = { { "com.hisense.CustomGallery", "com.hisense.CustomGallery.CustomGalleryActivity", null },
			{ "com.android.hisense.music", "com.android.hisense.music.MediaPlaybackActivity", null },
			{ "com.farcore.videoplayer", "com.farcore.videoplayer.playermenu", null },
			{ "com.letv.player", "com.letv.player.PlayActivity", "android.intent.action.letv.play.MAIN" },
			{ "com.qiyi.player", "com.qiyi.player.PlayActivity", "android.intent.action.qypad.player" },
			{ "com.hisense.zxing", "com.hisense.zxing.CaptureActivity", "com.hisense.zxing.client.android.SCAN" } };

	@Test
	public void run() throws Exception {
		ServiceHost.start(new File(System.getProperty("app.media", "stubs/data/media")));
		new FeedStandin(new File("stubs/data/feed-catalogue.xml"), 8091).start();
		UpdateStandin.start(new File(UpdateStandin.DEFAULT_DATA), 8090);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (String[] app : OTHER_APPS) {
			ComponentName component = new ComponentName(app[0], app[1]);
			shadowOf(pm).addActivityIfNotPresent(component);
			IntentFilter filter = new IntentFilter(app[2] == null ? Intent.ACTION_MAIN : app[2]);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(pm).addIntentFilterForActivity(component, filter);
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("app.seconds", 20);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		System.out.println("=== " + controller.get().getClass().getSimpleName() + " shows:");
		print(controller.get().getWindow().getDecorView(), "");
	}

	/** Prints the texts and lists of the visible views. */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof ExpandableListView) {
			ExpandableListView list = (ExpandableListView) view;
			ExpandableListAdapter adapter = list.getExpandableListAdapter();
			for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
				print(adapter.getGroupView(g, true, null, list), indent + "+ ");
				for (int c = 0; c < adapter.getChildrenCount(g); c++) {
					print(adapter.getChildView(g, c, false, null, list), indent + "    - ");
				}
			}
		} else if (view instanceof ListView) {
			ListView list = (ListView) view;
			ListAdapter adapter = list.getAdapter();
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
