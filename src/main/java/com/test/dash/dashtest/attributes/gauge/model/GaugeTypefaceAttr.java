/*
 * Adds font-style choice to the font attributes: the name of the style used for the progress value
 * and the list of style names to pick from. The position of the chosen style is found by looking
 * its name up in that list.
 */
package com.test.dash.dashtest.attributes.gauge.model;

import java.util.List;

public class GaugeTypefaceAttr extends GaugeFontAttr {

	private String mProgressValueFontStyle;
	/**
	 * The reference passed in is kept as is, so later changes to that list by the caller change
	 * what this object reports.
	 */
	private final List<String> mFontStyleList;

	public GaugeTypefaceAttr(int key, float size, int maxSize, float verticalPosition, int maxVerticalPosition,
							 int color, String progressValueFontStyle, List<String> fontStyleList, TextInUpperLayer textInUpperLayer) {
		super(key, size, maxSize, verticalPosition, maxVerticalPosition, color, textInUpperLayer);
		// The inherited fields are assigned again here, after the superclass constructor has
		// already received the same values.
		this.mKey = key;
		this.mSize = size;
		this.mMaxSize = maxSize;
		this.mVerticalPosition = verticalPosition;
		this.mMaxVerticalPosition = maxVerticalPosition;
		this.mColor = color;
		this.mProgressValueFontStyle = progressValueFontStyle;
		this.mFontStyleList = fontStyleList;
	}

	public List<String> getFontStyleList() {
		return mFontStyleList;
	}

	/**
	 * Works through List.indexOf. With the list [Default, fyodor_boldcondensed, ...] and the style
	 * "fyodor_boldcondensed", it returns 1. A name not in the list gives -1.
	 */
	public int getProgressFontStylePosition() {
		return mFontStyleList.indexOf(mProgressValueFontStyle);
	}

	public void setProgressValueFontStyle(String fontStyle) {
		this.mProgressValueFontStyle = fontStyle;
	}
}
