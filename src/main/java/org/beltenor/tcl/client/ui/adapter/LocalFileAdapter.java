/*
 * Backs a list whose rows show an item's text beside an image. The image is either a bitmap
 * decoded from each item's file path or one fixed drawable resource for every row. The chosen
 * constructor fills a per-position list once, and getView reads that list by position. Those lists
 * therefore stay aligned with items only while items keeps its size and order.
 */
package org.beltenor.tcl.client.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltenor.base.R;

import java.util.ArrayList;
import java.util.List;

public class LocalFileAdapter extends ArrayAdapter<ImageAndText> {

	private LayoutInflater mInflater;
	private List<ImageAndText> items;
	private ListView listView;
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private List<Integer> mapList = new ArrayList<Integer>();
	private int mapId;
	/**
	 * Stored as the row's tag, so a recycled row reuses its looked-up views instead of searching
	 * for them again.
	 */
	private class ViewHolder {
		TextView text;
		ImageView imageView;
	}

	public LocalFileAdapter(Activity activity, List<ImageAndText> items,
			ListView listView) {
		super(activity, 0, items);
		this.listView = listView;
		this.items = items;
		// Decodes every item's file now, on the calling thread, before any row is drawn.
		setBitmapList(bitmapList);
	}

	/** Shows the same image resource for every item. */
	public LocalFileAdapter(Activity activity, List<ImageAndText> items,
			ListView listView,int mapId) {
		super(activity, 0, items);
		this.listView = listView;
		this.items = items;
		this.mapId = mapId;
		setMapList(mapList,mapId);
	}
	/**
	 * Field initializers run before the constructor bodies, so this object exists by the time
	 * setBitmapList uses it.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ImageAndText getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		options.inSampleSize = 10;
		options.inJustDecodeBounds = true;
		Activity activity = (Activity) getContext();
		if (convertView == null) {
			mInflater = activity.getLayoutInflater();
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.interview, null);
			holder.text = (TextView) convertView
					.findViewById(org.beltenor.tcl.client.activity.R.id.res_title);
			holder.imageView = (ImageView) convertView
					.findViewById(org.beltenor.tcl.client.activity.R.id.res_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(items.get(position).getText());
		// A nonzero mapId selects the fixed resource; zero, its default under the first
		// constructor, selects the decoded bitmaps.
		if (mapId != 0) {
			holder.imageView.setImageResource(mapList.get(position));
		}else {
			holder.imageView.setImageBitmap(bitmapList.get(position));
		}

		return convertView;
	}

	private void setBitmapList(List<Bitmap> bitmapList) {
		options.inSampleSize = 5;
		for (int i = 0; i < items.size(); i++) {
			// decodeFile returns null for a file it can't decode, and that null is stored at the
			// item's position.
			Bitmap bitmap = BitmapFactory.decodeFile(items.get(i).getImageUrl(),
		             options);
			bitmapList.add(bitmap);
		}
	}

	private void setMapList(List<Integer> mapList,int mapId) {
		options.inSampleSize = 5;
		for (int i = 0; i < items.size(); i++) {
			Integer integer = new Integer(mapId);
			mapList.add(integer);
		}
	}
}
