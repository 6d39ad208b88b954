/*
 * Holds the settings of a gauge's progress arc: two visibility flags, stroke width, foreground and
 * background colors, and margin. Width and margin each come with a maximum that is final and set
 * only in the constructor, while the current values can be changed through setters. The setters
 * store values exactly as given and do not check them against those maximums, so any range limit
 * has to be applied by the caller.
 */
package com.test.dash.dashtest.attributes.gauge.model;

public class GaugeProgressAttr {

	private boolean mProgressVisibility;
	private boolean mDisplayProgressVisibility;
	private float mProgressWidth;
	/**
	 * Final, unlike mProgressWidth, so the maximum stays as built while the current width changes.
	 */
	private final int mMaxProgressWidth;
	private int mProgressColor;
	private int mProgressBackgroundColor;
	private float mProgressMargin;
	private final int mMaxProgressMargin;

	public GaugeProgressAttr(boolean progressVisibility, boolean displayProgressVisibility,
			float progressWidth, int maxProgressWidth, int progressColor, int progressBackgroundColor,
			float progressMargin, int maxProgressMargin) {
		this.mProgressVisibility = progressVisibility;
		this.mDisplayProgressVisibility = displayProgressVisibility;
		this.mProgressWidth = progressWidth;
		this.mMaxProgressWidth = maxProgressWidth;
		this.mProgressColor = progressColor;
		this.mProgressBackgroundColor = progressBackgroundColor;
		this.mProgressMargin = progressMargin;
		this.mMaxProgressMargin = maxProgressMargin;
	}

	public int getMaxProgressMargin() {
		return mMaxProgressMargin;
	}

	public int getMaxProgressWidth() {
		return mMaxProgressWidth;
	}

	public int getProgressBackgroundColor() {
		return mProgressBackgroundColor;
	}

	public int getProgressColor() {
		return mProgressColor;
	}

	public float getProgressMargin() {
		return mProgressMargin;
	}

	public float getProgressWidth() {
		return mProgressWidth;
	}

	/**
	 * This overload takes a boolean and writes the visibility flag, and the no-argument overload
	 * below reads it back; both use the same name.
	 */
	public void isVisibleArcProgress(boolean isVisibility) {
		this.mProgressVisibility = isVisibility;
	}

	public boolean isVisibleArcProgress() {
		return this.mProgressVisibility;
	}

	/**
	 * The parameter is named progressColor, but it is stored as the background color, not the
	 * foreground one.
	 */
	public void setProgressBackgroundColor(int progressColor) {
		this.mProgressBackgroundColor = progressColor;
	}

	public void setProgressColor(int progressColor) {
		this.mProgressColor = progressColor;
	}

	public void setProgressMargin(float progressMargin) {
		this.mProgressMargin = progressMargin;
	}

	public void setProgressWidth(float progressWidth) {
		this.mProgressWidth = progressWidth;
	}
}
