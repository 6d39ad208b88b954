/*
 * Describes one colored range of a gauge: a position, start and end angles, and a color. The
 * minimum and maximum angles are fixed at 0 and 360. The setters store angles as given and do not
 * check them against those bounds.
 */
package com.test.dash.dashtest.attributes.gauge.model;

public class GaugeRangeAttr {

	/**
	 * Set only by the constructor; unlike color and angles, it has no setter.
	 */
	private int mPosition;
	private float mStartAngle;
	private float mEndAngle;
	private int mColor;
	/**
	 * Per-instance constants; the public getRangeMaxAngle and getRangeMinAngle expose them as the
	 * allowed angle bounds.
	 */
	private final int MAX_ANGLE = 360;
	private final int MIN_ANGLE = 0;

	public GaugeRangeAttr(int mPosition, float mStartAngle, float mEndAngle, int mColor) {
		this.mPosition = mPosition;
		this.mStartAngle = mStartAngle;
		this.mEndAngle = mEndAngle;
		this.mColor = mColor;
	}

	public int getColor() {
		return mColor;
	}

	public int getPosition() {
		return mPosition;
	}

	public float getRangeEndAngle() {
		return mEndAngle;
	}

	public int getRangeMaxAngle() {
		return MAX_ANGLE;
	}

	public int getRangeMinAngle() {
		return MIN_ANGLE;
	}

	public float getRangeStartAngle() {
		return mStartAngle;
	}

	public void setRangeColor(int color) {
		this.mColor = color;
	}

	public void setRangeEndAngle(float angle) {
		this.mEndAngle = angle;
	}

	public void setRangeStartAngle(float angle) {
		this.mStartAngle = angle;
	}
}
