/*
 * Lists the two border shapes, each with a numeric id, and offers helpers that turn them into name
 * strings and map an id back to a shape.
 */
package com.test.dash.dashtest.customview;

import java.util.ArrayList;
import java.util.List;

public enum BorderShapeStyle {
	circle(0), rectangle(1);
	int id;

	BorderShapeStyle(int id) {
		this.id = id;
	}

	/**
	 * Returns the constant names in declaration order, ["circle", "rectangle"], so each name's
	 * index matches its id.
	 */
	static List<String> borderShapeList() {
		try {
			List<String> strValues = new ArrayList<>();
			for (BorderShapeStyle value : values()) {
				strValues.add(value.toString());
			}
			return strValues;
		} catch (IllegalArgumentException e) {
			e.getStackTrace();
		}
		return null;
	}

	/**
	 * An id that matches no constant, for example 5, falls back to circle instead of returning
	 * null.
	 */
	static BorderShapeStyle fromId(int id) {
		try {
			for (BorderShapeStyle value : values()) {
				if (value.id == id) {
					return value;
				}
			}
		} catch (IllegalArgumentException e) {
			e.getStackTrace();
		}
		return circle;
	}
}
