/*
 * Holds the width, length and color of one tick set on a gauge. Each width and length has a
 * maximum that stays mutable here. An integer key sets the kind of tick, and the class constants
 * give its two values. The key is final, so a tick set cannot switch between major and minor after
 * it is built.
 */
package com.test.dash.dashtest.attributes.gauge.model;

public class GaugeTicksAttr {

	/**
	 * The two allowed values for mKey, passed to the constructor as key, for example MAJOR_TICKS
	 * (0) for the major tick set.
	 */
	public static final int MAJOR_TICKS = 0;
	public static final int MINOR_TICKS = 1;
	private final int mKey;
	private float mTicksWidth;
	private int mMaxTicksWidth;
	private float mTicksLength;
	private int mMaxTicksLength;
	private int mTicksColor;

	public GaugeTicksAttr(int key, float ticksWidth, int maxTicksWidth, float ticksLength, int maxTicksLength, int color) {
		this.mKey = key;
		this.mTicksWidth = ticksWidth;
		this.mMaxTicksWidth = maxTicksWidth;
		this.mTicksLength = ticksLength;
		this.mMaxTicksLength = maxTicksLength;
		this.mTicksColor = color;
	}

	public int getKey() {
		return mKey;
	}

	public int getMaxTicksLength() {
		return mMaxTicksLength;
	}

	public int getMaxTicksWidth() {
		return mMaxTicksWidth;
	}

	public int getTicksColor() {
		return mTicksColor;
	}

	public float getTicksLength() {
		return mTicksLength;
	}

	public float getTicksWidth() {
		return mTicksWidth;
	}

	/**
	 * The maximums can be replaced at any time, and the current length is not adjusted when the
	 * limit shrinks.
	 */
	public void setMaxTicksLength(int max) {
		this.mMaxTicksLength = max;
	}

	public void setMaxTicksWidth(int max) {
		this.mMaxTicksWidth = max;
	}

	public void setTicksColor(int color) {
		this.mTicksColor = color;
	}

	public void setTicksLength(float length) {
		this.mTicksLength = length;
	}

	public void setTicksWidth(float width) {
		this.mTicksWidth = width;
	}
}
