/*
 * Holds per-gauge state kept as a view's tag: style name, pattern id, level, the zoom saved when a
 * pinch ends, and the width change built up during the pinch. The touch listener reads the zoom
 * when a second finger goes down and writes it back when that finger lifts.
 */
package com.test.dash.dashtest.customview;

public class StateGaugeView {

	private int idPattern;
	private String styleName;
	private float scaleFactor;
	private int level;
	/**
	 * Public, so the touch listener reads it directly while adding up the width change of each
	 * zoom step.
	 */
	public float scaleValue = 0;

	public StateGaugeView(String styleName, int idPattern, float scaleFactor, int level) {
		this.idPattern = idPattern;
		this.styleName = styleName;
		this.scaleFactor = scaleFactor;
		this.level = level;
	}

	/**
	 * Leaves scaleFactor at 0 and styleName null until their setters run.
	 */
	public StateGaugeView(int level) {
		this.level = level;
	}

	public int getIdPattern() {
		return idPattern;
	}

	public int getLevel() {
		return level;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public float getScaleValue() {
		return scaleValue;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setIdPattern(int idPattern) {
		this.idPattern = idPattern;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public void setScaleValue(float val) {
		this.scaleValue = val;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}
}
