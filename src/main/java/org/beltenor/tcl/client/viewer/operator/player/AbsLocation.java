/*
 * Mutable holder of a view's screen x, y and height, all 0 until set; ViewLocation extends it for
 * device drop targets.
 */
package org.beltenor.tcl.client.viewer.operator.player;

/**
 * 控件在屏幕上的位置和高度
 */
public class AbsLocation {
	private int x;
	private int y;
	private int height;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
