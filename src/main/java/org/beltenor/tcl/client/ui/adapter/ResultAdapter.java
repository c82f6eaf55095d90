/*
 * Fills result rows with an item's title, its info text and an image fetched by URL through
 * AsyncImageLoader. Each row's image view is tagged with its URL, and the load callback looks the
 * view up in the list by that tag. A bitmap that arrives after the row was recycled for another
 * URL therefore finds no view and is dropped.
 */
package org.beltenor.tcl.client.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.base.R;

import java.util.List;

public class ResultAdapter extends ArrayAdapter<ImageAndText> {
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;

	public ResultAdapter(Activity activity, List<ImageAndText> imageAndTexts,
			ListView listView) {
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();

		// Inflate the views from XML
		View rowView = convertView;
		ViewCache viewCache;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.setup_complete, null);
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) rowView.getTag();
		}

		ImageAndText imageAndText = getItem(position);
		String imageUrl = imageAndText.getImageUrl();
		imageUrl = getSmallPicUrl(imageUrl);
		ImageView imageView = viewCache.getImageView(org.beltenor.tcl.client.activity.R.id.res_img);
		// Retagging a recycled view here is what stops a late result for its old URL from landing
		// in it.
		imageView.setTag(imageUrl);
		imageView.setDrawingCacheEnabled(true);
		Bitmap cachedImage = asyncImageLoader.loadBitmap(imageUrl,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setDrawingCacheEnabled(true);
							imageViewByTag.setImageBitmap(imageBitmap);
						}
					}
				});
		// A null return leaves the failed drawable showing unless the callback later finds this
		// view by its tag.
		if (cachedImage == null) {
			imageView.setImageResource(org.beltenor.tcl.client.activity.R.drawable.failed);
		} else {
			imageView.setImageBitmap(cachedImage);
		}

		// 得到相对节点里的child是文字还是图片 这里0 1是文字 2是图片
		TextView titleView = (TextView) ((RelativeLayout) ((RelativeLayout) rowView)
				.getChildAt(0)).getChildAt(0);
		TextView infoView = (TextView) ((RelativeLayout) ((RelativeLayout) rowView)
				.getChildAt(0)).getChildAt(1);

		titleView.setText(imageAndText.getText());
		infoView.setText(imageAndText.getInfo());
		// A limit of -1 makes the marquee repeat indefinitely.
		titleView.setMarqueeRepeatLimit(-1);

		return rowView;
	}

	private String getSmallPicUrl(String imageUrl) {
		return imageUrl;
	}

}
