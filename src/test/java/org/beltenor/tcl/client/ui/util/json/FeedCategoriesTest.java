package org.beltenor.tcl.client.ui.util.json;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.beltenor.standin.FeedStandin;
import org.beltenor.tcl.client.settings.LocalPrefference;
import org.beltenor.tcl.client.ui.util.json.entity.ChannelCommon;
import org.beltenor.tcl.client.viewer.operator.InterDataType;
import org.beltenor.tcl.client.viewer.operator.ShareListCollections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The categories, asked of the feed stand-in at the address the shipped server.xml names.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCategoriesTest {
	@Test
	public void categoriesComeFromTheFeedNamedInServerXml() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		URI feedUri = URI.create(LocalPrefference.getInstance(activity.getAssets().open("server.xml")).getFeed());
		FeedStandin feed = new FeedStandin(new File("stubs/data/feed-catalogue.xml"), feedUri.getPort());
		feed.start();
		try {
			ShareListCollections.getInstance(activity).interDataType = InterDataType.HUANNET;
			List<String> names = new ArrayList<String>();
			for (ChannelCommon channel : new HisenseInterNetCommonDataImpl().getCommonCategoryInfo()) {
				names.add(channel.getId() + " " + channel.getTitle());
			}
			assertEquals(Arrays.asList("1 Films", "2 Series", "3 Documentaries"), names);
		} finally {
			feed.stop();
		}
	}
}
