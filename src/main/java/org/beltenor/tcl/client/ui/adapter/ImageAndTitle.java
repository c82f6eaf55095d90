/*
 * Pairs a drawable resource id with a title for one group row; equals and hashCode compare only
 * the resource id, so entries with the same id but different titles are equal and hash alike.
 */
package org.beltenor.tcl.client.ui.adapter;

public class ImageAndTitle {
	private long resId;
	private String title;

	public ImageAndTitle(int resId, String title) {
		this.resId = resId;
		this.title = title;
	}

	public long getResId() {
		return resId;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (resId ^ (resId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean ret;
		if (this == obj) {
			ret = true;
		} else if (obj == null) {
			ret = false;
		} else if (getClass() != obj.getClass()) {
			ret = false;
		} else {
			ImageAndTitle other = (ImageAndTitle) obj;
			ret = (resId == other.resId);
		}
		return ret;
	}
}
