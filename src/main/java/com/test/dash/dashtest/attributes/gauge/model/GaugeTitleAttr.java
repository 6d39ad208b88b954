/*
 * Stores a gauge title, set once in the constructor with no setter.
 */
package com.test.dash.dashtest.attributes.gauge.model;

public class GaugeTitleAttr {

	private String mTitle;

	public GaugeTitleAttr(String title) {
		this.mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}
}
