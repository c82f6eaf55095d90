/*
 * Static factories for RelativeLayout.LayoutParams used when building views in code. Each call
 * returns a new object, so rules added by one caller don't affect another.
 */
package org.beltenor.tcl.client.ui.layout.layoutParams;

import android.widget.RelativeLayout;

/**
 * 
 * 定义布局参数，构建动态布局视图
 * 
 */

public class CoustomLayoutParams {

	/**
	 * 获取动态布局参数
	 * 
	 * @param width
	 *            视图的宽度
	 * @param height
	 *            视图的高度
	 * @return 动态布局对象参数
	 */

	public static RelativeLayout.LayoutParams getCoustomLayoutParams(int width,
			int height) {
		// Width and height may be pixel sizes or the WRAP_CONTENT / FILL_PARENT constants.
		return new RelativeLayout.LayoutParams(width,
				height);
	}

	/**
	 * 定制布局参数，
	 * 
	 * 
	 * @return 布局参数对象
	 */
	public static RelativeLayout.LayoutParams getDefinaWrapContentCoustomLayoutParams() {
		return new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	}

	public static RelativeLayout.LayoutParams getDefinaFillParentCoustomLayoutParams() {
		// FILL_PARENT has the same value as MATCH_PARENT, so the view fills its parent both ways.
		return new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
	}

}
