/*
 * Maps font-style names to bundled font resources and loads them as Typeface objects for the given
 * Context. The name list begins with "Default", which has no resource. For that name, and for any
 * name not in the list, getTypeface returns null. It also returns null when loading throws, so
 * callers must treat null as "use the default typeface".
 */
package com.test.dash.dashtest.customview;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.test.dash.dashtest.R;

import java.util.Arrays;
import java.util.List;

class FontStyle {

	private final Context context;
	private static final String DEFAULT = "Default";
	private static final String FYODOR_BOLDCONDENSED = "fyodor_boldcondensed";
	private static final String LEDFONT_SHARP_REGULAR = "ledfont_sharp_regular";
	private static final String SNIGLET_REGULAR = "sniglet_regular";

	FontStyle(Context context) {
		this.context = context;
	}

	/**
	 * Uses -1 as a "no resource" marker for "Default" and for unknown names. Switching on a null
	 * string throws, and getTypeface catches that.
	 */
	private int getFont(String fontStyleAttr) {
		int font = -1;

		switch (fontStyleAttr) {
			case FYODOR_BOLDCONDENSED:
				font = R.font.fyodor_boldcondensed;
				break;
			case LEDFONT_SHARP_REGULAR:
				font = R.font.ledfont_sharp_regular;
				break;
			case SNIGLET_REGULAR:
				font = R.font.sniglet_regular;
				break;

		}
		return font;
	}

	/**
	 * Arrays.asList gives a fixed-size list in this order, so index lookups against it are stable:
	 * for example, "sniglet_regular" is at 3.
	 */
	public List<String> getFontStyleList() {
		return Arrays.asList(
				DEFAULT,
				FYODOR_BOLDCONDENSED,
				LEDFONT_SHARP_REGULAR,
				SNIGLET_REGULAR
		);
	}

	public Typeface getTypeface(String fontStyleAttr) {
		Typeface typeface = null;
		try {
			int font = getFont(fontStyleAttr);
			if (font != -1) {
				// Runs only when a resource id was found. Any exception thrown while loading is
				// caught below and turned into a null result.
				typeface = ResourcesCompat.getFont(context, font);
			}
		} catch (Exception e) {
			return null;
		}
		return typeface;
	}
}
