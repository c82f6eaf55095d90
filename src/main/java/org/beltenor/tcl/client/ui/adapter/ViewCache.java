/*
 * Looks up one TextView and one ImageView inside a row view on first request and keeps them; later
 * calls return the kept view whatever id they pass.
 */
package org.beltenor.tcl.client.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewCache {

	private View baseView;
	private TextView textView;
	private ImageView imageView;

	public ViewCache(View baseView) {
		this.baseView = baseView;
	}

	public TextView getTextView(int targetViewId) {
		if (textView == null) {
			textView = (TextView) baseView.findViewById(targetViewId);
		}
		return textView;
	}

	public ImageView getImageView(int targetViewId) {
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(targetViewId);
		}
		return imageView;
	}

}
