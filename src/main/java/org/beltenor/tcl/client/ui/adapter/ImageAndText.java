/*
 * A list item holding an image URL, text, info and score, all stored as strings.
 */
package org.beltenor.tcl.client.ui.adapter;

import org.beltenor.tcl.client.util.ClientModelUtil;

/**
 * 带图片和文本内容的类表内容<br>
 */
public class ImageAndText {
	private String imageUrl;
	private String text;
	private String info;
	private String score;

	public ImageAndText(String imageUrl, String text, String info, String score) {
		this.imageUrl = imageUrl;
		this.text = text;
		this.info = info;
		this.score = score;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getText() {
		return text;
	}

	public String getInfo() {
		return info;
	}

	/**
	 * A score without length is replaced by "0" on first call, so it returns 0. A numeric string
	 * such as "7" returns 7. A non-numeric string makes parseInt throw NumberFormatException.
	 */
	public int getScore() {
		if (!ClientModelUtil.hasLength(score)) {
			score = "0";
		}
		return Integer.parseInt(score);
	}
}
