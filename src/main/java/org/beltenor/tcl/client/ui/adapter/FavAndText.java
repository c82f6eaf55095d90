/*
 * A list item pairing a favorites flag with its text, both set only in the constructor.
 */
package org.beltenor.tcl.client.ui.adapter;

/*<br>
 * 带Favorites标记和文本内容的列表内容<br>
 */
public class FavAndText {
	private boolean fav;
	private String text;

	public FavAndText(boolean fav, String text) {
		this.fav = fav;
		this.text = text;
	}
	
	public boolean isFavorites(){
		return fav;
	}

	public String getText() {
		return text;
	}

}
