/*
 * Extends AnalogGaugeView's drawing. After the parent has painted the whole gauge, each of the
 * name, units and progress texts whose upper-layer flag is set is painted a second time, so it
 * sits over everything else. While the remove button is showing, a filled circle is also painted
 * in the top-left corner as the setting button. The remove-button calls switch both buttons
 * together, and isSettingBtnClicked reports hits only while that circle is shown.
 */
package com.test.dash.dashtest.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The dashboard's gauge: an AnalogGaugeView whose name, value and units texts can each be drawn
 * above the arrow (the "upper layer") instead of under it, and which shows a setting button in its
 * top-left corner while it is selected, as the remove button shows in the top-right one.
 */
public class GaugeView extends AnalogGaugeView implements SelectedViewHelper.SettingBtnHelper {

	private boolean nameTextInUpperLayer;
	private boolean progressTextInUpperLayer;
	private boolean unitsTextInUpperLayer;

	/**
	 * Set and cleared only by drawRemoveBtn and doNotDrawRemoveBtn, so the setting button is
	 * visible exactly while the remove button is requested.
	 */
	private boolean isDrawSettingBtn = false;
	private final Paint settingBtnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float settingBtnSize;

	public GaugeView(Context context) {
		this(context, null);
	}

	public GaugeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		settingBtnPaint.setColor(Color.rgb(0x19, 0x76, 0xD2));
		// 24 dp in pixels: at density 2.0 the button is 48 px wide.
		settingBtnSize = 24 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The texts of the upper layer are drawn once more, over the arrow.
		if (nameTextInUpperLayer) drawNameText(canvas);
		if (unitsTextInUpperLayer) drawUnitsText(canvas);
		if (progressTextInUpperLayer) drawProgressValueText(canvas);
		if (isDrawSettingBtn) {
			// The circle is centred at (radius, radius), so it touches the left and top edges; a
			// 48 px button gives a 24 px radius centred at (24, 24).
			float radius = settingBtnSize / 2;
			canvas.drawCircle(radius, radius, radius, settingBtnPaint);
		}
	}

	@Override
	public void drawRemoveBtn() {
		isDrawSettingBtn = true;
		super.drawRemoveBtn();
	}

	@Override
	public void doNotDrawRemoveBtn() {
		isDrawSettingBtn = false;
		super.doNotDrawRemoveBtn();
	}

	@Override
	public boolean isSettingBtnClicked(int x, int y) {
		// The hit area is the bounding square in view coordinates, not the circle. With a 48 px
		// button, a touch at (46, 46) counts even though it lies outside the drawn circle.
		return isDrawSettingBtn && x >= 0 && y >= 0 && x <= settingBtnSize && y <= settingBtnSize;
	}

	/**
	 * Returns the progressText field inherited from AnalogGaugeView.
	 */
	public float getProgressText() {
		return progressText;
	}

	public boolean isNameTextInUpperLayer() {
		return nameTextInUpperLayer;
	}

	/**
	 * An overload with the getter's name that sets the flag; invalidate schedules a redraw, so the
	 * text changes layer on the next frame.
	 */
	public void isNameTextInUpperLayer(boolean inUpperLayer) {
		nameTextInUpperLayer = inUpperLayer;
		invalidate();
	}

	public boolean isProgressTextInUpperLayer() {
		return progressTextInUpperLayer;
	}

	public void isProgressTextInUpperLayer(boolean inUpperLayer) {
		progressTextInUpperLayer = inUpperLayer;
		invalidate();
	}

	public boolean isUnitsTextInUpperLayer() {
		return unitsTextInUpperLayer;
	}

	public void isUnitsTextInUpperLayer(boolean inUpperLayer) {
		unitsTextInUpperLayer = inUpperLayer;
		invalidate();
	}
}
