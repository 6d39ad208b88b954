/*
 * Draws a square analog gauge on a Canvas: an optional two-ring gradient border, a filled display
 * with tick marks and numeric labels, a progress arc, colored range arcs, three lines of text, a
 * two-colored needle with a center hub, and an optional remove-button icon. The constructor reads
 * XML attributes into fields once. Each setter changes a field and calls invalidate, and onDraw
 * reads the fields in a fixed order. drawDisplay fills rectFDisplay and drawTicks recomputes
 * tickCount, and the needle and labels then read both values. Text positions and hub sizes left at
 * -1 are worked out during drawing and written back into their fields. setProgress rounds values
 * to two decimals, and setProgressAnim animates toward a target with a ValueAnimator and a shared
 * counter that stops older animations.
 */
package com.test.dash.dashtest.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.util.DisplayMetricsConverter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * A class, that draws analog gauge on canvas. When the width is not given exactly,
 * the default size comes from R.dimen.width_150.
 * You can use custom view's attributes to change default parameters.
 * This view contain 3 rectangles.
 * rectFDisplay - rectangle, that contain ticks, labels, arrow
 * rectF - progress arc rectangle
 * rectFBackground - gradient display background
 */
public class AnalogGaugeView extends View implements SelectedViewHelper.RemoveBtnHelper {
	/**
	 * Measured in degrees and negated before use: drawProgress starts its arc at -225, which the
	 * Canvas treats as 135° clockwise from 3 o'clock (lower left), and Position.getAngle uses the
	 * same offset so ticks line up with the arc.
	 */
	private static final float defaultStartAngle = 225f;
	/**
	 * Used as a sweep length, not an end position. drawArc receives it as the sweep, and getAngle
	 * spreads it across the ticks, so with the defaults the scale runs 270° from lower left to
	 * lower right.
	 */
	private static final float defaultEndAngle = 270f;
	/**
	 * Converts 0 dp, so it is 0 px. A progress width of 0 makes drawProgress skip both arcs.
	 */
	private final float defaultProgressStrokeWidth = DisplayMetricsConverter.dpToPx(getResources(), 0f);

	/**
	 * Holds the most recently started animator. Update listeners of older animations also reach it
	 * through this field.
	 */
	private ValueAnimator animation;
	/**
	 * Counts setProgressAnim calls since an animation last ended. A value above one tells older
	 * update listeners to stop applying values.
	 */
	private int animationListenerCount = 0;

	/**
	 * Minor ticks between two major ticks. With the j counter in drawTicks, every fifth tick is
	 * major.
	 */
	private static final int smallTickCount = 4;

	private float progressMin;  //min value
	private float progressMax;     //max value
	/**
	 * Number shown as the value text, kept apart from progress. setProgressAnim sets it to the
	 * target at once while the needle still moves toward it.
	 */
	float progressText; // progress text
	// progress arc angles and margin
	private float startAngle;
	private float endAngle;
	private float progressMargin;

	private final static int defaultTopBorderColor = Color.GRAY;
	private final static int defaultBottomBorderColor = Color.BLACK;
	/**
	 * bottomBorderColor and topBorderColor are the two stops of the diagonal border gradient. The
	 * outer ring runs top to bottom and the inner ring runs the other way.
	 */
	private int bottomBorderColor;
	private int topBorderColor;
	/**
	 * Inset of rectFDisplay inside the border. drawProgressRanges applies the same inset to the
	 * range arcs.
	 */
	private float borderPadding;

	/**
	 * Outer inset of the range arcs. Range arcs are drawn only when rangeWidth is above 0, which
	 * the 0 default never is.
	 */
	private float rangeMargin;
	private float rangeWidth;
	private final float defaultRangeMargin = DisplayMetricsConverter.dpToPx(getResources(), 0f);
	private final float defaultRangeWidth = DisplayMetricsConverter.dpToPx(getResources(), 0f);

	/**
	 * Colored arcs drawn over the gauge. Each holds a start angle, a sweep and a color, in plain
	 * Canvas degrees rather than progress values.
	 */
	private List<ProgressRange> progressRangeList = new ArrayList<>();

	/**
	 * Bundle keys shared by setProgressRangeBundles and getProgressRangeBundles, so a list written
	 * by one can be read back by the other.
	 */
	public static final String EXTRAS_PROGRESS_RANGE_COLOR = "progressRangeColor";
	public static final String EXTRAS_PROGRESS_RANGE_END_ANGLE = "progressRangeEndAngle";
	public static final String EXTRAS_PROGRESS_RANGE_START_ANGLE = "progressRangeStartAngle";

	/**
	 * Equals 0 px. onDraw draws the border only when borderWidth differs from this value.
	 */
	private final float defaultBorderStrokeWidth = DisplayMetricsConverter.dpToPx(getResources(), 0f);

	private static final int defaultProgressBackgroundColor = Color.GRAY;
	private static final int defaultProgressColor = Color.LTGRAY;

	private final float defaultProgressMargin = DisplayMetricsConverter.dpToPx(getResources(), 0f);
	private final float defaultBorderPadding = DisplayMetricsConverter.dpToPx(getResources(), 0f);

	private static final float defaultMinValue = 0.0F;
	private static final int defaultMaxValue = 1000000;
	/**
	 * Base text size of 40 sp. It is also the base for label size (times labelsScale) and for the
	 * default name and units sizes (times 0.6).
	 */
	private final float defaultTextSize = DisplayMetricsConverter.spToPx(getResources(), 40f);
	/**
	 * The three -1 values mean "position not set". The draw methods replace them with positions
	 * computed from the layout.
	 */
	private static final float defaultTextVerticalPosition = -1f;
	private static final float defaultNameTextVerticalPosition = -1f;
	private static final float defaultUnitsTextVerticalPosition = -1f;
	private static final int defaultTextColor = Color.BLUE;

	/**
	 * Number of intervals on the scale, rebuilt on each drawTicks call as (longTickCount - 1) * 5.
	 * For example, 3 labels give 10 intervals and 11 ticks. getAngle and drawArrow divide by it.
	 */
	private int tickCount;
	/**
	 * Number of major, labelled ticks. setLabelsCount keeps it at 2 or more.
	 */
	private int longTickCount;
	private Position position = new Position();

	/**
	 * Tick widths are used directly as stroke widths in pixels. Tick lengths are in dp and are
	 * converted to px at draw time by getTicksScaleLength.
	 */
	private final static float defaultMajorTicksWidth = 3;
	private final static float defaultMajorTicksLength = 8;
	private final static int defaultMajorTicksColor = Color.WHITE;
	private final static float defaultMinorTicksWidth = 2;
	private final static float defaultMinorTicksLength = 4;
	private final static int defaultMinorTicksColor = Color.WHITE;
	/**
	 * Label text size as a fraction of defaultTextSize. A value of 0 or below hides the labels.
	 */
	private final static float defaultLabelsScale = 0.3f;
	private final static int defaultLabelsColor = Color.RED;
	/**
	 * Fraction of the display radius from which the label anchor is measured before moving inward
	 * by the major tick length.
	 */
	private final static float defaultLabelsLine = 0.85f;
	/**
	 * Also serves as the lowest label count that setLabelsCount accepts and that getMinLabelCount
	 * reports.
	 */
	private final static int defaultLabelsCount = 2;

	private final static int defaultBackgroundColor = Color.BLACK;
	private final static int defaultRGBackgroundFirstColor = Color.BLUE;
	private final static int defaultRGBackgroundSecondColor = Color.CYAN;
	private final static int defaultRGBackgroundThirdColor = Color.DKGRAY;
	private final static int defaultLGBackgroundFirstColor = Color.GREEN;
	private final static int defaultLGBackgroundSecondColor = Color.MAGENTA;
	private final static int defaultSGBackgroundFirstColor = Color.RED;
	private final static int defaultSGBackgroundSecondColor = Color.YELLOW;
	/**
	 * Both gradient angles default to dpToPx of 0, which is 0 degrees of rotation.
	 */
	private final float defaultLGBackgroundAngle = DisplayMetricsConverter.dpToPx(getResources(), 0f);
	private final float defaultSGBackgroundAngle = DisplayMetricsConverter.dpToPx(getResources(), 0f);

	private final float defaultArrowFrontSize = DisplayMetricsConverter.dpToPx(getResources(), 50f);
	private final float defaultArrowBehindSize = DisplayMetricsConverter.dpToPx(getResources(), 30f);
	/**
	 * Share of arrowFrontSize taken by the triangular tip. For example, 0.3 of a 100 px front
	 * leaves a 70 px body.
	 */
	private static final float defaultPointerLength = 0.3f;
	private final float defaultArrowWidth = DisplayMetricsConverter.dpToPx(getResources(), 10f);
	private static final int defaultArrowLeftColor = Color.RED;
	private static final int defaultArrowRightColor = Color.YELLOW;

	private static final int defaultDisplayCenterCircleColor = Color.GRAY;
	private static final int defaultDisplayInnerCenterCircleColor = Color.BLACK;

	/**
	 * The Paint objects are shared between draw steps and changed on every use. Each step sets its
	 * own color, width and shader, and steps that set a shader clear it afterwards.
	 */
	private Paint textPaint;
	private TextPaint labelsPaint;
	private Paint ticksPaint;
	private Paint backgroundPaint;
	private Paint arcPaint;
	private Paint progressRangePaint;
	private Paint arrowPaint;
	private Path arrowProgressPath;

	/**
	 * rectFDisplay is set in drawDisplay and then read by ticks, labels, text and the needle.
	 * rectF holds the progress arc bounds and is also the fallback center for text when the
	 * display is hidden.
	 */
	private RectF rectFDisplay = new RectF();
	private RectF rectFBackground = new RectF();
	private RectF rectFBorder = new RectF();
	/**
	 * Bounds of the remove icon, filled by drawRemoveBtn and tested by isRemoveBtnClicked.
	 */
	private Rect rect = new Rect();
	private RectF rectF = new RectF();
	private RectF rectFRange = new RectF();
	private final FontStyle fontStyle;

	private float progress = 0f;   //current progress value

	private String nameText;
	private float nameTextSize;
	private float nameTextVerticalPosition;
	private int nameTextColor;

	private String unitsText;
	private float unitsTextSize;
	private float unitsTextVerticalPosition;
	private int unitsTextColor;

	private float borderWidth;
	/**
	 * Derived on each draw as borderWidth * innerBorderRelativeSizePercent / 100. For example, a
	 * 20 px border at 20 percent gives 4 px.
	 */
	private float borderInnerStrokeWidth;

	private float innerBorderRelativeSizePercent;

	private BorderShapeStyle borderShape;

	/**
	 * Set and cleared through the RemoveBtnHelper methods. When true, onDraw adds the icon and
	 * click hits are accepted.
	 */
	private boolean isDrawRemoveBtn = false;

	/**
	 * Reused for label text bounds so that drawLabels allocates no Rect per tick.
	 */
	private Rect bound = new Rect();

	private boolean labelsVisibility;
	private float labelsMargin;

	private float majorTicksWidth;
	private float majorTicksLength;
	private int majorTicksColor;
	private float minorTicksWidth;
	private float minorTicksLength;
	private int minorTicksColor;
	private float labelsScale;
	private int labelsColor;

	private boolean displayProgressVisibility;
	private float displayCenterCircleSize;
	private float displayInnerCenterCircleSize;
	private int displayCenterCircleColor;
	private int displayInnerCenterCircleColor;

	private int displayBackgroundColor;
	private int radialGradientBackgroundFirstColor;
	private int radialGradientBackgroundSecondColor;
	private int radialGradientBackgroundThirdColor;
	private int linearGradientBackgroundFirstColor;
	private int linearGradientBackgroundSecondColor;
	private int sweepGradientBackgroundFirstColor;
	private int sweepGradientBackgroundSecondColor;
	private boolean displayBackgroundVisibility;
	private boolean radialGradientBackgroundVisibility;
	private boolean linearGradientBackgroundVisibility;
	private boolean sweepGradientBackgroundVisibility;

	private float linearGradientBackgroundAngle;
	private float sweepGradientBackgroundAngle;

	private int progressColor;
	private int progressBackgroundColor;
	private float progressWidth;
	private boolean progressVisibility;

	private String progressValueFontStyle;
	private float progressValueTextSize;
	private float progressValueTextVerticalPosition;
	private int progressValueTextColor;

	private float arrowFrontSize;
	private float arrowBehindSize;
	/**
	 * Recomputed on each arrow draw as half the display width. Only the getters read them.
	 */
	private float maxArrowFrontSize;
	private float maxArrowBehindSize;
	private float arrowPointerLength;
	private float arrowWidth;
	private int arrowLeftColor;
	private int arrowRightColor;
	private boolean arrowVisibility;

	public AnalogGaugeView(Context context) {
		this(context, null);
	}

	public AnalogGaugeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initByAttributes must run before initPainters, because textPaint takes its starting size and
	 * color from the fields read from the attributes.
	 */
	public AnalogGaugeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		fontStyle = new FontStyle(context);

		TypedArray arr = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.AnalogGaugeView, defStyleAttr, 0);

		initByAttributes(arr);
		// The TypedArray goes back to the system once all values are copied into fields. Nothing
		// reads it later.
		arr.recycle();

		initPainters();
	}

	@Override
	public void drawRemoveBtn() {
		isDrawRemoveBtn = true;
		invalidate();
	}

	@Override
	public void doNotDrawRemoveBtn() {
		isDrawRemoveBtn = false;
		invalidate();
	}

	@Override
	public boolean isRemoveBtnClicked(int clickX, int clickY) {
		// rect stays empty until drawRemoveBtn has run, and an empty Rect contains no point, so
		// clicks before the first icon draw return false.
		return rect != null && isDrawRemoveBtn && rect.contains(clickX, clickY);
	}

	// The view is square; its side follows the width spec
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is ignored and both sides come from the width. UNSPECIFIED keeps this
		// default size, AT_MOST caps it (a 300 px default in a 100 px AT_MOST spec gives 100), and
		// EXACTLY replaces it.
		int width = (int) getResources().getDimension(R.dimen.width_150);

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}

		setMeasuredDimension(width, width);
	}

	/**
	 * Overridden method that draws inside the view
	 *
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The inner stroke width is computed before drawBorder because drawBorder insets the inner
		// ring by it.
		if (borderWidth != defaultBorderStrokeWidth) {
			borderInnerStrokeWidth = getBorderInnerStrokeWidth();

			drawBorder(canvas);
		}

		// The draw order sets what ends up on top. The display, background and ticks go first. The
		// progress and range arcs follow, then the text, then the needle and hub, and the remove
		// icon goes last. drawDisplay also fills rectFDisplay and tickCount for the later steps.
		if (displayProgressVisibility) {
			drawDisplay(canvas);
		}

		if (progressVisibility) {
			drawProgress(canvas);
		}

		if (progressRangeList != null && progressRangeList.size() > 0) {
			drawProgressRanges(canvas);
		}

		// Text is drawn before the needle, so the needle covers it where they overlap.
		drawText(canvas);
		drawArrowOnDisplay(canvas);

		if (isDrawRemoveBtn) {
			drawRemoveBtn(canvas);
		}
	}

	private void drawText(Canvas canvas) {
		drawNameText(canvas);
		drawUnitsText(canvas);
		drawProgressValueText(canvas);
	}


	private void drawBorder(Canvas canvas) {
		// Gradient stops along the canvas diagonal. The color changes between 30 percent and 70
		// percent of the way from the top-left corner.
		float[] pos = new float[]{0.3f, 0.7f};

		arcPaint.setStrokeWidth(borderWidth);
		// A stroke is centered on its path, so the rectangle is inset by half the width to keep
		// the whole ring inside the view. For example, a 200 px canvas with a 20 px border gives a
		// rectangle from 10 to 190.
		float left = borderWidth / 2f;
		float top = borderWidth / 2f;
		float right = canvas.getWidth() - borderWidth / 2f;
		float bottom = canvas.getHeight() - borderWidth / 2f;

		// The fill goes under the ring and uses the same rectangle, so the ring covers its edge.
		drawBackground(canvas, left, top, right, bottom);

		rectFBorder.set(left, top, right, bottom);

		arcPaint.setShader(createShader(canvas, new int[]{topBorderColor, bottomBorderColor}, pos));

		drawBorderShape(canvas);

		// Centers the thin inner ring on borderWidth - inner/2, so it sits along the inner edge of
		// the outer ring. With a 20 px border and a 4 px inner stroke, the path is at 18 and the
		// stroke covers 16 to 20, inside the outer ring's 0 to 20.
		rectFBorder.set(borderWidth - borderInnerStrokeWidth / 2, borderWidth - borderInnerStrokeWidth / 2,
				canvas.getWidth() - (borderWidth - borderInnerStrokeWidth / 2),
				canvas.getHeight() - (borderWidth - borderInnerStrokeWidth / 2));

		arcPaint.setStrokeWidth(borderInnerStrokeWidth);
		// Reversed stops make the inner ring's gradient run opposite to the outer ring's.
		arcPaint.setShader(createShader(canvas, new int[]{bottomBorderColor, topBorderColor}, pos));

		drawBorderShape(canvas);
		// Clears the shader, because drawProgress reuses arcPaint with setColor and a leftover
		// shader would replace those colors.
		arcPaint.setShader(null);
	}


	private void drawBorderShape(Canvas canvas) {

		// Only the circle and rectangle cases draw anything. Any other shape value leaves the
		// border undrawn.
		switch (borderShape) {
			case circle:
				canvas.drawArc(rectFBorder, 0, 360, false, arcPaint);
				break;
			case rectangle:
				canvas.drawRect(rectFBorder, arcPaint);
				break;
		}
	}

	/**
	 * Runs from the canvas's top-left to its bottom-right corner. Because the gradient covers the
	 * full diagonal, a small shape at the center picks up the middle of the gradient.
	 */
	private Shader createShader(Canvas canvas, int[] colors, float[] positions) {
		return new LinearGradient(
				0,
				0,
				canvas.getWidth(),
				canvas.getHeight(),
				colors,
				positions,
				Shader.TileMode.REPEAT
		);
	}

	private Shader createShaderLine(float x0, float y0, float x1, float y1) {
		return new LinearGradient(
				x0,
				y0,
				x1,
				y1,
				linearGradientBackgroundFirstColor, linearGradientBackgroundSecondColor, Shader.TileMode.CLAMP);
	}

	private Shader createShaderRG(float cx, float cy, float radius) {
		// RadialGradient rejects a radius of 0 or less, so such a radius is raised to 1 px before
		// the shader is built.
		if (radius <= 0) radius = 1;
		int[] colors = {radialGradientBackgroundFirstColor, radialGradientBackgroundSecondColor, radialGradientBackgroundThirdColor};
		float[] pos = new float[]{0.1f, 0.5f, 1f};
		return new RadialGradient(cx, cy, radius, colors, pos, Shader.TileMode.CLAMP);
	}

	private Shader createShaderSG(float cx, float cy) {
		return new SweepGradient(cx, cy, sweepGradientBackgroundFirstColor, sweepGradientBackgroundSecondColor);
	}

	/**
	 * When more than one gradient is enabled, each later one replaces the shader: sweep wins over
	 * linear, and linear wins over radial. The rotation angle comes from the winner. A radial
	 * gradient alone keeps angle 0.
	 */
	private void drawDisplayBackgroundGradient(Canvas canvas, float left, float top, float right, float bottom) {
		float angle = 0;

		rectFBackground.set(left, top, right, bottom);
		// Opaque white, so the paint's alpha does not fade the shader. The shader supplies the
		// colors.
		backgroundPaint.setColor(Color.WHITE);

		boolean isDraw = false;
		if (radialGradientBackgroundVisibility) {
			backgroundPaint.setShader(createShaderRG(rectFBackground.centerX(), rectFBackground.centerY(), (right - left) / 2f));
			isDraw = true;
		}

		if (linearGradientBackgroundVisibility) {
			angle = linearGradientBackgroundAngle;
			backgroundPaint.setShader(createShaderLine(left, top, right, bottom));
			isDraw = true;
		}

		if (sweepGradientBackgroundVisibility) {
			angle = sweepGradientBackgroundAngle;
			backgroundPaint.setShader(createShaderSG(rectFBackground.centerX(), rectFBackground.centerY()));
			isDraw = true;
		}

		if (isDraw) {
			// save and restore keep the rotation limited to this oval. Without them the ticks and
			// needle drawn afterwards would also be rotated.
			canvas.save();
			canvas.rotate(angle, rectFBackground.centerX(), rectFBackground.centerY());
			canvas.drawOval(rectFBackground, backgroundPaint);
			canvas.restore();
		}

		// Clears the shader because drawBackground reuses backgroundPaint and relies on setColor
		// alone.
		backgroundPaint.setShader(null);
	}

	private void drawBackground(Canvas canvas, float left, float top, float right, float bottom) {
		RectF backgroundRect = new RectF();
		backgroundRect.set(left, top, right, bottom);

		Paint backgroundPaint = this.backgroundPaint;
		backgroundPaint.setColor(displayBackgroundColor);

		// The rectangle shape gets a filled rectangle. Every other shape, circle included, gets a
		// filled oval in the same bounds.
		if (displayBackgroundVisibility && isVisibleDisplayBackground()) {
			switch (borderShape) {
				case rectangle:
					canvas.drawRect(backgroundRect, backgroundPaint);
					break;
				default:
					canvas.drawOval(backgroundRect, backgroundPaint);
			}
		}
	}

	private void drawProgress(Canvas canvas) {
		// With no border, the arc is inset only by half its stroke plus the margin. With a border,
		// it also clears borderWidth so it sits inside the ring.
		if (borderInnerStrokeWidth == 0 && borderWidth == 0) {
			rectF.set(
					progressWidth / 2 + progressMargin,
					progressWidth / 2 + progressMargin,
					canvas.getWidth() - progressWidth / 2 - progressMargin,
					canvas.getHeight() - progressWidth / 2 - progressMargin
			);

		} else {
			rectF.set(
					borderWidth + progressWidth / 2 + progressMargin,
					borderWidth + progressWidth / 2 + progressMargin,
					canvas.getWidth() - borderWidth - progressWidth / 2 - progressMargin,
					canvas.getHeight() - borderWidth - progressWidth / 2 - progressMargin
			);
		}

		if (progressWidth > 0) {
			arcPaint.setStrokeWidth(progressWidth);

			// Negating the start angle gives Canvas degrees clockwise from 3 o'clock. The default
			// 225 becomes -225 (lower left), and the 270° sweep ends at 45° (lower right).
			float left = startAngle * -1;
			float range = getProgressMax() - getProgressMin();
			// The fraction of the range reached, scaled by the sweep. For example, min 0, max 100,
			// progress 25 and sweep 270 give a 67.5° progress arc.
			float percentageProgress = (progress - getProgressMin()) / range;
			float progressAngle = endAngle * percentageProgress;

			// draw background arc
			arcPaint.setColor(progressBackgroundColor);
			canvas.drawArc(rectF, left, endAngle, false, arcPaint);

			//draw current progress
			arcPaint.setColor(progressColor);
			// Drawn after the full-length background arc so the filled part covers it.
			canvas.drawArc(rectF, left, progressAngle, false, arcPaint);
		}
	}

	private void drawProgressRanges(Canvas canvas) {
		if (rangeWidth <= 0) return;

		float left = rangeMargin;
		float top = rangeMargin;
		// The rectangle is inset on every side by rangeMargin, half the stroke and borderPadding.
		// For example, 200 px, margin 10, width 6 and padding 4 give left 17 and right 183.
		float right = canvas.getWidth() - rangeMargin - rangeWidth / 2;
		float bottom = canvas.getHeight() - rangeMargin - rangeWidth / 2;

		rectFRange.set(left + rangeWidth / 2 + borderPadding,
				top + rangeWidth / 2 + borderPadding,
				right - borderPadding,
				bottom - borderPadding);

		progressRangePaint.setStrokeWidth(rangeWidth);

		for (ProgressRange progressRange : progressRangeList) {
			progressRangePaint.setColor(progressRange.color);

			// A range's angles go straight to drawArc as start and sweep, unrelated to progressMin
			// and progressMax. The default range (45, 100) covers 45° to 145°, clockwise from 3
			// o'clock.
			float startAngle = progressRange.startAngle;
			float endAngle = progressRange.endAngle;
			canvas.drawArc(rectFRange, startAngle, endAngle, false, progressRangePaint);
		}
	}

	private void drawDisplay(Canvas canvas) {
		// The display fills the area inside the border. rectFDisplay, used by ticks, labels and
		// the needle, is inset by borderPadding on top of that.
		float left = borderWidth;
		float top = borderWidth;
		float right = canvas.getWidth() - borderWidth;
		float bottom = canvas.getHeight() - borderWidth;

		drawBackground(canvas, left, top, right, bottom);
		drawDisplayBackgroundGradient(canvas, left, top, right, bottom);

		rectFDisplay.set(left + borderPadding,
				top + borderPadding,
				right - borderPadding,
				bottom - borderPadding);

		drawTicks(canvas);
	}

	private void drawArrowOnDisplay(Canvas canvas) {
		maxArrowFrontSize = rectFDisplay.width() / 2;
		maxArrowBehindSize = rectFDisplay.width() / 2;

		// The needle and hub are skipped entirely when arrowVisibility is false.
		if (TextUtils.isEmpty(String.valueOf(progress)) || !arrowVisibility) {
			return;
		}

		// Replaces any -1 hub size before the hub circles are drawn with it.
		setDisplayCanterCircle();
		drawArrow(canvas);

		// The hub goes on after the needle so it covers the needle's base. The outer and inner
		// circles use opposite gradient directions on the same canvas diagonal.
		float[] pos = new float[]{0.4f, 0.6f};
		int[] colors = new int[]{displayCenterCircleColor, displayInnerCenterCircleColor};
		arrowPaint.setShader(createShader(canvas, colors, pos));
		canvas.drawCircle(rectFDisplay.centerX(), rectFDisplay.centerY(), displayCenterCircleSize, arrowPaint);

		pos = new float[]{0.4f, 0.6f};
		colors = new int[]{displayInnerCenterCircleColor, displayCenterCircleColor};
		arrowPaint.setShader(createShader(canvas, colors, pos));
		canvas.drawCircle(rectFDisplay.centerX(), rectFDisplay.centerY(), displayInnerCenterCircleSize, arrowPaint);

		// Clears the shader because drawArrow sets only colors on arrowPaint on the next draw.
		arrowPaint.setShader(null);
	}

	private void drawArrow(Canvas canvas) {
		// Splits the front length into the tip and the body. A front of 100 px with
		// arrowPointerLength 0.3 gives a 30 px tip and a 70 px body.
		float pointerLengthPercent = arrowPointerLength * 100;
		float pointerSize = arrowFrontSize / 100 * pointerLengthPercent;
		float arrowSize = arrowFrontSize - pointerSize;

		float range = getProgressMax() - getProgressMin();
		// Turns progress into a tick index, which may be fractional, so getAngle can place the
		// needle on the same scale as the ticks. Min 0, max 100, tickCount 5 and progress 50 give
		// index 2.5, halfway along the scale.
		float percentageProgress = (progress - getProgressMin()) / (range / tickCount);
		float angel = position.getAngle(percentageProgress);

		//left arrow triangle top angle
		float[] points = position.getPointsArrow(rectFDisplay.centerX(), rectFDisplay.centerY(), angel, arrowSize);
		float centerTopPointX = points[0];
		float centerTopPointY = points[1];

		//left vertex of triangle
		points = position.getPointsArrow(rectFDisplay.centerX(), rectFDisplay.centerY(), angel, arrowWidth / 2);
		// A point half the arrow width along the needle, rotated 90° about the center, ends up
		// half the width to one side of the needle axis. That point is the base corner of one
		// side.
		points = position.getPoint(points[0], points[1], rectFDisplay.centerX(), rectFDisplay.centerY(), 90);
		float leftVertexX = points[0];
		float leftVertexY = points[1];
		// Goes out by the same body length from the side corner, giving the far corner of that
		// side's edge, parallel to the axis.
		points = position.getPointsArrow(leftVertexX, leftVertexY, angel, arrowSize);

		//left line of leftVertex rectangle
		float leftCenterTopPointX = points[0];
		float leftCenterTopPointY = points[1];

		//left arrow triangle
		arrowProgressPath = new Path();
		arrowPaint.setColor(arrowLeftColor);

		// The left half of the body is the quadrilateral side base, center, front center, front
		// side. The fill closes the path.
		arrowProgressPath.moveTo(leftVertexX, leftVertexY);
		arrowProgressPath.lineTo(rectFDisplay.centerX(), rectFDisplay.centerY());
		arrowProgressPath.lineTo(centerTopPointX, centerTopPointY);
		arrowProgressPath.lineTo(leftCenterTopPointX, leftCenterTopPointY);

		canvas.drawPath(arrowProgressPath, arrowPaint);

		//right arrow triangle
		//right vertex of leftVertex rectangle
		points = position.getPoint(leftVertexX, leftVertexY, rectFDisplay.centerX(), rectFDisplay.centerY(), 180);
		float rightVertexX = points[0];
		float rightVertexY = points[1];
		points = position.getPointsArrow(rightVertexX, rightVertexY, angel, arrowSize);

		//right line of rightVertex rectangle
		float rightCenterTopPointX = points[0];
		float rightCenterTopPointY = points[1];

		arrowProgressPath = new Path();
		arrowPaint.setColor(arrowRightColor);

		arrowProgressPath.moveTo(rightVertexX, rightVertexY);
		arrowProgressPath.lineTo(rectFDisplay.centerX(), rectFDisplay.centerY());
		arrowProgressPath.lineTo(centerTopPointX, centerTopPointY);
		arrowProgressPath.lineTo(rightCenterTopPointX, rightCenterTopPointY);

		canvas.drawPath(arrowProgressPath, arrowPaint);

		//left behind arrow triangle
		points = position.getPointsArrow(rectFDisplay.centerX(), rectFDisplay.centerY(), angel, -arrowBehindSize);
		float behindVertexX = points[0];
		float behindVertexY = points[1];

		//left line of rectangle
		points = position.getPointsArrow(leftVertexX, leftVertexY, angel, -arrowBehindSize);
		float leftBehindCenterBottomPointX = points[0];
		float leftBehindCenterBottomPointY = points[1];

		arrowProgressPath = new Path();
		arrowPaint.setColor(arrowLeftColor);

		arrowProgressPath.moveTo(behindVertexX, behindVertexY);
		arrowProgressPath.lineTo(rectFDisplay.centerX(), rectFDisplay.centerY());
		arrowProgressPath.lineTo(leftVertexX, leftVertexY);
		arrowProgressPath.lineTo(leftBehindCenterBottomPointX, leftBehindCenterBottomPointY);

		canvas.drawPath(arrowProgressPath, arrowPaint);

		// right behind arrow triangle
		//right line of triangle
		points = position.getPointsArrow(rightVertexX, rightVertexY, angel, -arrowBehindSize);
		float rightBehindCenterBottomPointX = points[0];
		float rightBehindCenterBottomPointY = points[1];

		arrowProgressPath = new Path();
		arrowPaint.setColor(arrowRightColor);

		arrowProgressPath.moveTo(behindVertexX, behindVertexY);
		arrowProgressPath.lineTo(rectFDisplay.centerX(), rectFDisplay.centerY());
		arrowProgressPath.lineTo(rightVertexX, rightVertexY);
		arrowProgressPath.lineTo(rightBehindCenterBottomPointX, rightBehindCenterBottomPointY);

		canvas.drawPath(arrowProgressPath, arrowPaint);

		// left front pointer triangle
		points = position.getPointsArrow(centerTopPointX, centerTopPointY, angel, pointerSize);

		//tip of the pointer
		float leftPointerCenterBottomPointX = points[0];
		float leftPointerCenterBottomPointY = points[1];

		arrowProgressPath = new Path();
		arrowPaint.setColor(arrowLeftColor);

		arrowProgressPath.moveTo(centerTopPointX, centerTopPointY);
		arrowProgressPath.lineTo(leftCenterTopPointX, leftCenterTopPointY);
		arrowProgressPath.lineTo(leftPointerCenterBottomPointX, leftPointerCenterBottomPointY);

		canvas.drawPath(arrowProgressPath, arrowPaint);

		// right front pointer triangle
		arrowProgressPath = new Path();
		arrowPaint.setColor(arrowRightColor);

		arrowProgressPath.moveTo(centerTopPointX, centerTopPointY);
		arrowProgressPath.lineTo(rightCenterTopPointX, rightCenterTopPointY);
		arrowProgressPath.lineTo(leftPointerCenterBottomPointX, leftPointerCenterBottomPointY);


		canvas.drawPath(arrowProgressPath, arrowPaint);

	}


	/**
	 * Method that draws the tick marks of the scale
	 * <p>
	 * every fifth tick is a major tick with a label,
	 * the four ticks between major ticks are minor
	 *
	 * @param canvas
	 */
	private void drawTicks(Canvas canvas) {
		// Recomputed on every draw so that setLabelsCount takes effect. Because every draw
		// rebuilds it, the needle's angle is correct only after a draw that reached this line.
		tickCount = (longTickCount - 1) * 5;

		int j = 0;

		for (int i = 0; i <= tickCount; i++) {
			float angle = position.getAngle(i);
			float tickScaleLength = 0f;

			// j counts ticks since the last major one. Tick 0 has j 0 and is major. Ticks 1 to 4
			// have j 1 to 4 and are minor. Tick 5 has j 5, which is above 4, so it is major and j
			// resets. Major ticks therefore fall on multiples of 5, one per label.
			if (j > smallTickCount || j == 0) {
				float majorTicksWidth = this.majorTicksWidth;
				float majorTicksLength = this.majorTicksLength;

				ticksPaint.setStrokeWidth(majorTicksWidth);
				ticksPaint.setColor(this.majorTicksColor);

				tickScaleLength = getTicksScaleLength(majorTicksWidth, majorTicksLength);

				// The label anchor moves inward by the major tick length in px from labelsMargin
				// times the radius, so labels stay clear of the major ticks.
				drawLabels(canvas, i, angle, DisplayMetricsConverter.dpToPx(getResources(), this.majorTicksLength));

				j = 0;

			} else {
				float minorTicksWidth = this.minorTicksWidth;
				float minorTicksLength = this.minorTicksLength;

				ticksPaint.setStrokeWidth(minorTicksWidth);
				ticksPaint.setColor(this.minorTicksColor);

				tickScaleLength = getTicksScaleLength(minorTicksWidth, minorTicksLength);
			}

			// A tick runs from the display rim (offsetRate 1) inward by its length. A length of 0
			// means its width or length was 0, and that tick is not drawn.
			float[] pos = position.getPoints(angle, 1f, tickScaleLength);
			if (tickScaleLength > 0) {
				canvas.drawLine(pos[0], pos[1], pos[2], pos[3], ticksPaint);
			}
			j++;
		}
	}

	private float getTicksScaleLength(float width, float length) {
		if (width == 0 || length == 0) return 0;
		// The stored length is in dp and becomes px here. A zero width or length returns 0, which
		// hides the tick.
		return DisplayMetricsConverter.dpToPx(getResources(), length);
	}

	// draw labels at major ticks, can be hidden
	private void drawLabels(Canvas canvas, int tickIndex, float angle, float length) {
		if (!labelsVisibility || labelsScale <= 0) return;

		labelsPaint.setColor(labelsColor);

		labelsPaint.setTextSize(defaultTextSize * labelsScale);

		// Linear value at a tick. With min 0, max 100, tickCount 10 and index 5, the value is 50.
		float value = (progressMax - progressMin) / tickCount * tickIndex + progressMin;

		String tickLabel;

		// The two end ticks show progressMin and progressMax directly. Every label is cut to an
		// int, so 33.3 shows as 33.
		if (tickIndex == 0) {
			tickLabel = String.valueOf((int) progressMin);
		} else if (tickIndex == tickCount) {
			tickLabel = String.valueOf((int) progressMax);
		} else {
			tickLabel = String.valueOf((int) value);
		}

		labelsPaint.getTextBounds(tickLabel, 0, tickLabel.length(), bound);

		float[] pos = position.getPoints(angle, labelsMargin, length);
		// With left alignment, subtracting the bounds' center puts the middle of the text on the
		// anchor point.
		canvas.drawText(tickLabel, pos[2] - bound.centerX(), pos[3] - bound.centerY(), labelsPaint);
	}

	void drawNameText(Canvas canvas) {
		// A -1 position is replaced once and the result is kept in the field. It is then reported
		// by getNameTextVerticalPosition and no longer follows layout changes. With the display
		// shown, the position is the display center plus twice the hub size. Otherwise it is 0.905
		// of the arc rectangle's width.
		if (nameTextVerticalPosition == defaultNameTextVerticalPosition) {
			if (displayProgressVisibility) {
				nameTextVerticalPosition = rectFDisplay.centerY() + displayCenterCircleSize * 2;
			} else {
				nameTextVerticalPosition = rectF.width() * 0.905f;
			}
		}

		if (!TextUtils.isEmpty(nameText)) {
			float x = displayProgressVisibility ? rectFDisplay.centerX() : rectF.centerX();

			textPaint.setColor(nameTextColor);
			textPaint.setTextSize(nameTextSize);
			canvas.drawText(nameText, x, nameTextVerticalPosition, textPaint);
		}
	}

	void drawUnitsText(Canvas canvas) {
		if (!TextUtils.isEmpty(unitsText)) {
			float x = displayProgressVisibility ? rectFDisplay.centerX() : rectF.centerX();

			textPaint.setColor(unitsTextColor);
			textPaint.setTextSize(unitsTextSize);

			// ascent is negative and larger in size than descent, so offset is negative and
			// subtracting it moves the next line down. Ascent -30 and descent 8 put the units 22
			// px below the name baseline.
			float offset = textPaint.descent() + textPaint.ascent();

			// Units are placed below the name only when their own position is still -1 and the
			// name position has been set. Otherwise the stored value is used.
			if (unitsTextVerticalPosition == defaultUnitsTextVerticalPosition && nameTextVerticalPosition != defaultNameTextVerticalPosition) {
				unitsTextVerticalPosition = nameTextVerticalPosition - offset;
			}

			canvas.drawText(unitsText, x, unitsTextVerticalPosition, textPaint);
		}
	}

	void drawProgressValueText(Canvas canvas) {
		// The text is the float form of progressText, such as "12.5", and reads "0.0" until a
		// value has been set.
		String progressValueText = String.valueOf(progressText);

		if (!TextUtils.isEmpty(progressValueText)) {
			float x = displayProgressVisibility ? rectFDisplay.centerX() : rectF.centerX();

			textPaint.setColor(progressValueTextColor);
			textPaint.setTextSize(progressValueTextSize);

			float offset = textPaint.descent() + textPaint.ascent();

			// Placed one text height below the units, in the same way the units are placed below
			// the name.
			if (progressValueTextVerticalPosition == defaultTextVerticalPosition && unitsTextVerticalPosition != defaultUnitsTextVerticalPosition) {
				progressValueTextVerticalPosition = unitsTextVerticalPosition - offset;
			}

			// The chosen typeface applies only to the value text. It is reset to null because name
			// and units share textPaint and expect the default face.
			Typeface typeface = fontStyle.getTypeface(progressValueFontStyle);
			textPaint.setTypeface(typeface);

			canvas.drawText(progressValueText, x, progressValueTextVerticalPosition, textPaint);

			textPaint.setTypeface(null);
		}
	}

	/**
	 * initialization parameters from attributes
	 *
	 * @param arr
	 */
	protected void initByAttributes(TypedArray arr) {
		progressVisibility = arr.getBoolean(R.styleable.AnalogGaugeView_progress_visibility, true);
		progressWidth = arr.getDimension(R.styleable.AnalogGaugeView_progress_width, defaultProgressStrokeWidth);

		progressColor = arr.getColor(R.styleable.AnalogGaugeView_progress_color, defaultProgressColor);
		progressBackgroundColor = arr.getColor(R.styleable.AnalogGaugeView_progress_background_color, defaultProgressBackgroundColor);
		startAngle = arr.getFloat(R.styleable.AnalogGaugeView_start_angle, defaultStartAngle);
		endAngle = arr.getFloat(R.styleable.AnalogGaugeView_end_angle, defaultEndAngle);
		progressMargin = arr.getDimension(R.styleable.AnalogGaugeView_progress_margin, defaultProgressMargin);

		// Min and max are read before progress because setProgress wraps values above progressMax.
		setProgressMin(arr.getFloat(R.styleable.AnalogGaugeView_progress_value_min, defaultMinValue));
		setProgressMax(arr.getFloat(R.styleable.AnalogGaugeView_progress_value_max, defaultMaxValue));
		setProgress(arr.getFloat(R.styleable.AnalogGaugeView_progress_value, 0f));

		rangeMargin = arr.getDimension(R.styleable.AnalogGaugeView_range_margin, defaultRangeMargin);
		rangeWidth = arr.getDimension(R.styleable.AnalogGaugeView_range_width, defaultRangeWidth);

		progressValueTextSize = arr.getDimension(R.styleable.AnalogGaugeView_progress_value_text_size, defaultTextSize);
		progressValueTextVerticalPosition = arr.getDimension(R.styleable.AnalogGaugeView_progress_value_text_vertical_position, defaultTextVerticalPosition);
		progressValueTextColor = arr.getColor(R.styleable.AnalogGaugeView_progress_value_text_color, defaultTextColor);
		progressValueFontStyle = arr.getString(R.styleable.AnalogGaugeView_progress_value_font_style);

		nameText = arr.getString(R.styleable.AnalogGaugeView_name_text);
		nameTextSize = arr.getDimension(R.styleable.AnalogGaugeView_name_text_size, defaultTextSize * 0.6f);
		// A -1 default marks the name position as unset until drawNameText computes it.
		nameTextVerticalPosition = arr.getDimension(R.styleable.AnalogGaugeView_name_text_vertical_position, defaultNameTextVerticalPosition);
		nameTextColor = arr.getColor(R.styleable.AnalogGaugeView_name_text_color, defaultTextColor);

		unitsText = arr.getString(R.styleable.AnalogGaugeView_units_text);
		unitsTextSize = arr.getDimension(R.styleable.AnalogGaugeView_units_text_size, defaultTextSize * 0.6f);
		unitsTextVerticalPosition = arr.getDimension(R.styleable.AnalogGaugeView_units_text_vertical_position, defaultUnitsTextVerticalPosition);
		unitsTextColor = arr.getColor(R.styleable.AnalogGaugeView_units_text_color, defaultTextColor);

		int shapeStyleId = arr.getInteger(R.styleable.AnalogGaugeView_border_shape, BorderShapeStyle.circle.id);
		this.borderShape = BorderShapeStyle.fromId(shapeStyleId);

		borderWidth = arr.getDimension(R.styleable.AnalogGaugeView_border_width, defaultBorderStrokeWidth);

		// The percentage is read with getDimension and defaults to 20, so the inner ring is a
		// fifth of borderWidth.
		innerBorderRelativeSizePercent = arr.getDimension(R.styleable.AnalogGaugeView_inner_border_relative_size_percent, 20.0f);

		topBorderColor = arr.getInt(R.styleable.AnalogGaugeView_top_border_color, defaultTopBorderColor);
		bottomBorderColor = arr.getInt(R.styleable.AnalogGaugeView_bottom_border_color, defaultBottomBorderColor);

		borderPadding = arr.getDimension(R.styleable.AnalogGaugeView_border_padding, defaultBorderPadding);

		// -1 marks both hub sizes as unset. setDisplayCanterCircle sizes them from the display
		// when the arrow is first drawn.
		displayCenterCircleSize = arr.getDimension(R.styleable.AnalogGaugeView_display_center_circle_size, -1);
		displayInnerCenterCircleSize = arr.getDimension(R.styleable.AnalogGaugeView_display_inner_center_circle_size, -1);
		displayCenterCircleColor = arr.getColor(R.styleable.AnalogGaugeView_display_center_circle_color, defaultDisplayCenterCircleColor);
		displayInnerCenterCircleColor = arr.getColor(R.styleable.AnalogGaugeView_display_inner_center_circle_color, defaultDisplayInnerCenterCircleColor);

		// Read before isVisibleLabels, because that method forces labels off whenever the display
		// is hidden.
		displayProgressVisibility = arr.getBoolean(R.styleable.AnalogGaugeView_display_progress_visibility, true);
		boolean isVisibleLabels = arr.getBoolean(R.styleable.AnalogGaugeView_labels_visibility, true);
		isVisibleLabels(isVisibleLabels);
		labelsColor = arr.getColor(R.styleable.AnalogGaugeView_labels_color, defaultLabelsColor);
		labelsScale = arr.getFloat(R.styleable.AnalogGaugeView_labels_scale, defaultLabelsScale);
		labelsMargin = arr.getFloat(R.styleable.AnalogGaugeView_labels_margin, defaultLabelsLine);

		int countLabel = arr.getInt(R.styleable.AnalogGaugeView_labels_count, defaultLabelsCount);

		// Goes through setLabelsCount so a count below 2 from XML is raised to 2.
		setLabelsCount(countLabel);

		majorTicksWidth = arr.getDimension(R.styleable.AnalogGaugeView_major_ticks_width, defaultMajorTicksWidth);
		// Tick lengths are stored in dp. getDimension returns px, so the value is divided by
		// density here and multiplied back in getTicksScaleLength. For example, 16 px at density 2
		// is stored as 8 and drawn as 16 px.
		majorTicksLength = arr.hasValue(R.styleable.AnalogGaugeView_major_ticks_length)
				? arr.getDimension(R.styleable.AnalogGaugeView_major_ticks_length, 0f) / getResources().getDisplayMetrics().density
				: defaultMajorTicksLength;
		majorTicksColor = arr.getColor(R.styleable.AnalogGaugeView_major_ticks_color, defaultMajorTicksColor);

		minorTicksWidth = arr.getDimension(R.styleable.AnalogGaugeView_minor_ticks_width, defaultMinorTicksWidth);
		minorTicksLength = arr.hasValue(R.styleable.AnalogGaugeView_minor_ticks_length)
				? arr.getDimension(R.styleable.AnalogGaugeView_minor_ticks_length, 0f) / getResources().getDisplayMetrics().density
				: defaultMinorTicksLength;
		minorTicksColor = arr.getColor(R.styleable.AnalogGaugeView_minor_ticks_color, defaultMinorTicksColor);

		displayBackgroundVisibility = arr.getBoolean(R.styleable.AnalogGaugeView_display_background_visibility, true);
		displayBackgroundColor = arr.getColor(R.styleable.AnalogGaugeView_display_background_color, defaultBackgroundColor);

		radialGradientBackgroundVisibility = arr.getBoolean(R.styleable.AnalogGaugeView_radial_gradient_background_visibility, false);
		radialGradientBackgroundFirstColor = arr.getColor(R.styleable.AnalogGaugeView_radial_gradient_background_first_color, defaultRGBackgroundFirstColor);
		radialGradientBackgroundSecondColor = arr.getColor(R.styleable.AnalogGaugeView_radial_gradient_background_second_color, defaultRGBackgroundSecondColor);
		radialGradientBackgroundThirdColor = arr.getColor(R.styleable.AnalogGaugeView_radial_gradient_background_third_color, defaultRGBackgroundThirdColor);

		linearGradientBackgroundVisibility = arr.getBoolean(R.styleable.AnalogGaugeView_linear_gradient_background_visibility, false);
		linearGradientBackgroundFirstColor = arr.getColor(R.styleable.AnalogGaugeView_linear_gradient_background_first_color, defaultLGBackgroundFirstColor);
		linearGradientBackgroundSecondColor = arr.getColor(R.styleable.AnalogGaugeView_linear_gradient_background_second_color, defaultLGBackgroundSecondColor);
		linearGradientBackgroundAngle = arr.getFloat(R.styleable.AnalogGaugeView_linear_gradient_background_angle, defaultLGBackgroundAngle);

		sweepGradientBackgroundVisibility = arr.getBoolean(R.styleable.AnalogGaugeView_sweep_gradient_background_visibility, false);
		sweepGradientBackgroundFirstColor = arr.getColor(R.styleable.AnalogGaugeView_sweep_gradient_background_first_color, defaultSGBackgroundFirstColor);
		sweepGradientBackgroundSecondColor = arr.getColor(R.styleable.AnalogGaugeView_sweep_gradient_background_second_color, defaultSGBackgroundSecondColor);
		sweepGradientBackgroundAngle = arr.getFloat(R.styleable.AnalogGaugeView_sweep_gradient_background_angle, defaultSGBackgroundAngle);

		arrowVisibility = arr.getBoolean(R.styleable.AnalogGaugeView_arrow_visibility, true);
		arrowFrontSize = arr.getDimension(R.styleable.AnalogGaugeView_arrow_front_size, defaultArrowFrontSize);
		arrowBehindSize = arr.getDimension(R.styleable.AnalogGaugeView_arrow_behind_size, defaultArrowBehindSize);
		// Read with getDimension, but used as a fraction of arrowFrontSize.
		arrowPointerLength = arr.getDimension(R.styleable.AnalogGaugeView_arrow_pointer_length, defaultPointerLength);
		arrowWidth = arr.getDimension(R.styleable.AnalogGaugeView_arrow_width, defaultArrowWidth);
		arrowLeftColor = arr.getColor(R.styleable.AnalogGaugeView_arrow_left_color, defaultArrowLeftColor);
		arrowRightColor = arr.getColor(R.styleable.AnalogGaugeView_arrow_right_color, defaultArrowRightColor);

	}

	/**
	 * Paints initialization
	 */
	protected void initPainters() {
		// Round caps give the progress and border arcs rounded ends.
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);

		arrowPaint = new Paint();
		arrowPaint.setAntiAlias(true);
		arrowPaint.setStyle(Paint.Style.FILL);
		arrowPaint.setStrokeCap(Paint.Cap.ROUND);

		// Range arcs use the default butt cap, so they end flat at their exact angles.
		progressRangePaint = new Paint();
		progressRangePaint.setStyle(Paint.Style.STROKE);

		ticksPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ticksPaint.setStyle(Paint.Style.STROKE);
		ticksPaint.setColor(Color.WHITE);

		labelsPaint = new TextPaint();
		// Left alignment matches drawLabels, which centers text itself using the measured bounds.
		labelsPaint.setTextAlign(Paint.Align.LEFT);

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

		textPaint = new TextPaint();
		textPaint.setTextSize(progressValueTextSize);
		textPaint.setColor(progressValueTextColor);
		textPaint.setAntiAlias(true);
		// Centered alignment makes the x passed by the text methods the center of each text line.
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	private void drawRemoveBtn(Canvas canvas) {
		// The icon is decoded on every draw and sized to its own pixels at the top-right corner.
		// The same rect also serves hit-testing.
		Bitmap removeBtnIc = BitmapFactory.decodeResource(getResources(), R.drawable.ic_remove_view);
		rect.set(canvas.getWidth() - removeBtnIc.getWidth(), 0, canvas.getWidth(), removeBtnIc.getHeight());
		canvas.drawBitmap(removeBtnIc, null, rect, null);
	}

	/**
	 * Adds a range with default angles and a random color, but does not invalidate, so it appears
	 * on the next redraw.
	 */
	public void createProgressRange() {
		ProgressRange progressRange = new ProgressRange();
		progressRangeList.add(progressRange);
	}

	public void removeAllProgressRange() {
		progressRangeList.clear();
	}

	/**
	 * The index must exist in the list, or ArrayList throws IndexOutOfBoundsException.
	 */
	public void removeProgressRange(int position) {
		progressRangeList.remove(position);
		invalidate();
	}

	private void setDisplayCanterCircle() {
		// An unset outer size sets both sizes from the display height. A 200 px display gives 20
		// and 10. An unset inner size alone becomes a tenth of the outer size. The values are
		// kept, so later draws do not resize them.
		if (displayCenterCircleSize == -1) {
			displayCenterCircleSize = rectFDisplay.height() * 0.1f;
			displayInnerCenterCircleSize = rectFDisplay.height() * 0.05f;
		}

		if (displayInnerCenterCircleSize == -1) {
			displayInnerCenterCircleSize = displayCenterCircleSize * 0.1f;
		}
	}

	private class Position {
		/**
		 * The quarter turn that getAngle adds before subtracting startAngle.
		 */
		private int delta = 90;

		/**
		 * Standard 2D rotation about (cX, cY). In screen coordinates, where y grows downward, a
		 * positive angle turns clockwise. Rotating (cX+10, cY) by 90 gives (cX, cY+10).
		 */
		private float[] getPoint(float pX, float pY, float cX, float cY, float angle) {
			float radians = (float) Math.toRadians(angle);
			float s = (float) Math.sin(radians);
			float c = (float) Math.cos(radians);

			pX -= cX;
			pY -= cY;

			// rotate point
			float xnew = pX * c - pY * s;
			float ynew = pX * s + pY * c;

			// translate point back:
			pX = xnew + cX;
			pY = ynew + cY;
			return new float[]{pX, pY};
		}

		private float getAngle(float i) {
			float finalStartAngle = delta;
			float finalEndAngle = endAngle + delta;

			float startAngleFromTop = startAngle * -1;

			// The result reduces to radians(90 - startAngle + i * endAngle / tickCount), measured
			// clockwise from 12 o'clock. The defaults give -135° for i = 0 (lower left) and 135°
			// for i = tickCount (lower right), matching the progress arc.
			return (float) Math.toRadians(finalStartAngle + startAngleFromTop + i * (finalEndAngle - finalStartAngle) / tickCount);
		}

		private float[] getPoints(float angle, float offsetRate, float length) {
			RectF rectF = rectFDisplay;

			// The start lies on a circle of half the display width times offsetRate, and the stop
			// lies length px closer to the center. x uses sin and y uses -cos, so angle 0 points
			// up.
			float radius = rectF.width() / 2 * offsetRate;
			float cX = rectF.centerX();
			float cY = rectF.centerY();

			float startX = (float) (cX + radius * Math.sin(angle));
			float startY = (float) (cY - radius * Math.cos(angle));

			float stopX = (float) (cX + (radius - length) * Math.sin(angle));
			float stopY = (float) (cY - (radius - length) * Math.cos(angle));

			return new float[]{startX, startY, stopX, stopY};
		}

		private float[] getPointsArrow(float cX, float cY, float angle, float length) {
			// Both returned pairs hold the same point, length px from (cX, cY) along angle. A
			// negative length points the other way.
			float startX = (float) (cX + (length) * Math.sin(angle));
			float startY = (float) (cY - (length) * Math.cos(angle));

			float stopX = (float) (cX + (length) * Math.sin(angle));
			float stopY = (float) (cY - (length) * Math.cos(angle));

			return new float[]{startX, startY, stopX, stopY};
		}
	}

	public void setProgressMin(float progressMin) {
		this.progressMin = progressMin;
		invalidate();
	}

	public void setProgressMax(float progressMax) {
		// A maximum of 0 or below is ignored and the previous maximum stays.
		if (progressMax > 0) {
			this.progressMax = progressMax;
			invalidate();
		}
	}

	public void setProgress(float progress) {
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
		float oldProgress = this.progress;

		try {
			// Formatting with "#.##" and US symbols gives at most two decimals with a dot, and
			// parsing turns it back into a float. For example, 3.14159 becomes 3.14. A parse
			// failure sets 0.
			this.progress = Float.valueOf(new DecimalFormat("#.##", otherSymbols).format(progress).replace(',', '.'));
		} catch (NumberFormatException e) {
			this.progress = 0f;
		}

		// Values above the maximum wrap with the remainder, so 250 with max 100 becomes 50. Values
		// below progressMin are left as they are.
		if (this.progress > progressMax) {
			this.progress = this.progress % progressMax;
		}

		// No redraw is requested when rounding leaves the value unchanged.
		if (this.progress == oldProgress) return;

		invalidate();
	}

	public void setProgressAnim(float progress) {
		// Animates the needle over 300 ms from the current value to the target, capped at
		// progressMax instead of wrapped. Each frame goes through setProgress.
		if (this.progress == progress) return;

		if (progress > progressMax) progress = progressMax;

		animation = ValueAnimator.ofFloat(getProgress(), progress);

		animation.addListener(animatorListener);

		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			boolean isCancel = false;

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				// Once a newer call has raised the count above one, this listener marks itself
				// cancelled, lowers the count and stops applying values, so only the newest
				// animation moves the needle.
				if (animationListenerCount > 1) {
					isCancel = true;
					animationListenerCount--;
				}

				if (isCancel) {
					animation.removeUpdateListener(this);
					return;
				}

				float value = (float) animator.getAnimatedValue();
				setProgress(value);
			}
		});

		// Counted after the listeners are attached, so each started animation adds one until
		// onAnimationEnd resets the count.
		animationListenerCount++;

		animation.setDuration(300);
		animation.start();

		// Sets the shown number to the target at once, without waiting for the animation.
		setProgressText(progress);
	}

	private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// Any animation ending resets the counter, so the next call starts again from a single
			// active listener.
			animationListenerCount = 0;
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	};

	public void setProgressWidth(float progressWidth) {
		this.progressWidth = progressWidth;
		invalidate();
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
		invalidate();
	}

	public void setEndAngle(float endAngle) {
		this.endAngle = endAngle;
		invalidate();
	}

	public void setProgressMargin(float progressMargin) {
		this.progressMargin = progressMargin;
		invalidate();
	}

	/**
	 * No invalidate, so the new text appears on the next redraw.
	 */
	public void setProgressText(float progressText) {
		// Uses US symbols so Float.valueOf can parse the text. The replace turns any comma into
		// a dot.
		this.progressText = Float.valueOf(new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)).format(progressText).replace(',', '.'));
	}

	public void setNameText(String text) {
		this.nameText = text;
		invalidate();
	}

	public void setUnitsText(String text) {
		this.unitsText = text;
		invalidate();
	}

	public void setProgressValueTextSize(float progressValueTextSize) {
		this.progressValueTextSize = progressValueTextSize;
		invalidate();
	}

	public void setNameTextSize(float nameTextSize) {
		this.nameTextSize = nameTextSize;
		invalidate();
	}

	public void setUnitsTextSize(float unitsTextSize) {
		this.unitsTextSize = unitsTextSize;
		invalidate();
	}

	public void setProgressValueTextVerticalPosition(float progressValueTextVerticalPosition) {
		this.progressValueTextVerticalPosition = progressValueTextVerticalPosition;
		invalidate();
	}

	public void setNameTextVerticalPosition(float nameTextVerticalPosition) {
		this.nameTextVerticalPosition = nameTextVerticalPosition;
		invalidate();
	}

	public void setUnitsTextVerticalPosition(float unitsTextVerticalPosition) {
		this.unitsTextVerticalPosition = unitsTextVerticalPosition;
		invalidate();
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		invalidate();
	}

	public void setProgressBackgroundColor(int progressBackgroundColor) {
		this.progressBackgroundColor = progressBackgroundColor;
		invalidate();
	}

	public void setProgressValueTextColor(int progressValueTextColor) {
		this.progressValueTextColor = progressValueTextColor;
		invalidate();
	}

	public void setNameTextColor(int nameTextColor) {
		this.nameTextColor = nameTextColor;
		invalidate();
	}

	public void setUnitsTextColor(int unitsTextColor) {
		this.unitsTextColor = unitsTextColor;
		invalidate();
	}

	public void setTopBorderColor(final int topBorderColor) {
		this.topBorderColor = topBorderColor;
		invalidate();
	}

	public void setBottomBorderColor(int bottomBorderColor) {
		this.bottomBorderColor = bottomBorderColor;
		invalidate();
	}

	public void setBorderShape(String name) {
		// The name must match an enum constant exactly, or Enum.valueOf throws
		// IllegalArgumentException.
		this.borderShape = BorderShapeStyle.valueOf(name);
		invalidate();
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	public void setBorderPadding(float borderPadding) {
		this.borderPadding = borderPadding;
		invalidate();
	}

	public void setInnerBorderRelativeSizePercent(float innerBorderPercent) {
		this.innerBorderRelativeSizePercent = innerBorderPercent;
		invalidate();
	}

	public void setMajorTicksWidth(float majorTicksWidth) {
		this.majorTicksWidth = majorTicksWidth;
		invalidate();
	}

	public void setMajorTicksLength(float majorTicksLength) {
		this.majorTicksLength = majorTicksLength;
		invalidate();
	}

	public void setMajorTicksColor(int majorTicksColor) {
		this.majorTicksColor = majorTicksColor;
		invalidate();
	}

	public void setMinorTicksWidth(float minorTicksWidth) {
		this.minorTicksWidth = minorTicksWidth;
		invalidate();
	}

	public void setMinorTicksLength(float minorTicksLength) {
		this.minorTicksLength = minorTicksLength;
		invalidate();
	}

	public void setMinorTicksColor(int minorTicksColor) {
		this.minorTicksColor = minorTicksColor;
		invalidate();
	}

	public void setLabelsScale(float labelsScale) {
		this.labelsScale = labelsScale;
		invalidate();
	}

	public void setLabelsMargin(float labelsMargin) {
		this.labelsMargin = labelsMargin;
		invalidate();
	}

	public void setLabelsColor(int labelsColor) {
		this.labelsColor = labelsColor;
		invalidate();
	}

	public void setLabelsCount(int labelsCount) {
		int minLabelCount = defaultLabelsCount;

		// A count below 2 becomes 2, so the scale always has at least a start and an end label.
		this.longTickCount = (labelsCount < minLabelCount) ? minLabelCount : labelsCount;
		invalidate();
	}

	public void isVisibleProgress(boolean visibility) {
		this.progressVisibility = visibility;
		invalidate();
	}

	public void isVisibleDisplayProgress(boolean visibility) {
		this.displayProgressVisibility = visibility;
		invalidate();
	}

	public void isVisibleLabels(boolean visibility) {
		// Labels are forced off while the display is hidden. Showing the display later does not
		// turn them back on, so this must be called after isVisibleDisplayProgress.
		this.labelsVisibility = displayProgressVisibility ? visibility : displayProgressVisibility;
		invalidate();
	}

	public void setDisplayBackgroundColor(int displayBackgroundColor) {
		this.displayBackgroundColor = displayBackgroundColor;
		invalidate();
	}

	public void setRadialGradientBackgroundFirstColor(int radialGradientBackgroundFirstColor) {
		this.radialGradientBackgroundFirstColor = radialGradientBackgroundFirstColor;
		invalidate();
	}

	public void setRadialGradientBackgroundSecondColor(int radialGradientBackgroundSecondColor) {
		this.radialGradientBackgroundSecondColor = radialGradientBackgroundSecondColor;
		invalidate();
	}

	public void setRadialGradientBackgroundThirdColor(int radialGradientBackgroundThirdColor) {
		this.radialGradientBackgroundThirdColor = radialGradientBackgroundThirdColor;
		invalidate();
	}

	public void setLinearGradientBackgroundFirstColor(int linearGradientBackgroundFirstColor) {
		this.linearGradientBackgroundFirstColor = linearGradientBackgroundFirstColor;
		invalidate();
	}

	public void setLinearGradientBackgroundSecondColor(int linearGradientBackgroundSecondColor) {
		this.linearGradientBackgroundSecondColor = linearGradientBackgroundSecondColor;
		invalidate();
	}

	public void setSweepGradientBackgroundFirstColor(int sweepGradientBackgroundFirstColor) {
		this.sweepGradientBackgroundFirstColor = sweepGradientBackgroundFirstColor;
		invalidate();
	}

	public void setSweepGradientBackgroundSecondColor(int sweepGradientBackgroundSecondColor) {
		this.sweepGradientBackgroundSecondColor = sweepGradientBackgroundSecondColor;
		invalidate();
	}

	public void isVisibleDisplayBackground(boolean visibility) {
		this.displayBackgroundVisibility = visibility;
		invalidate();
	}

	public void isVisibleRadialGradientBackground(boolean visibility) {
		this.radialGradientBackgroundVisibility = visibility;
		invalidate();
	}

	public void isVisibleLinearGradientBackground(boolean visibility) {
		this.linearGradientBackgroundVisibility = visibility;
		invalidate();
	}

	public void isVisibleSweepGradientBackground(boolean visibility) {
		this.sweepGradientBackgroundVisibility = visibility;
		invalidate();
	}

	public void setLinearGradientBackgroundAngle(float linearGradientBackgroundAngle) {
		this.linearGradientBackgroundAngle = linearGradientBackgroundAngle;
		invalidate();
	}

	public void setSweepGradientBackgroundAngle(float sweepGradientBackgroundAngle) {
		this.sweepGradientBackgroundAngle = sweepGradientBackgroundAngle;
		invalidate();
	}

	public void isVisibleArrow(boolean visibility) {
		this.arrowVisibility = visibility;
		invalidate();
	}

	public void setArrowFrontSize(float arrowFrontSize) {
		this.arrowFrontSize = arrowFrontSize;
		invalidate();
	}

	public void setArrowBehindSize(float arrowBehindSize) {
		this.arrowBehindSize = arrowBehindSize;
		invalidate();
	}

	public void setArrowPointerLength(float arrowPointerLength) {
		this.arrowPointerLength = arrowPointerLength;
		invalidate();
	}

	public void setArrowWidth(float arrowWidth) {
		this.arrowWidth = arrowWidth;
		invalidate();
	}

	public void setArrowLeftColor(int arrowLeftColor) {
		this.arrowLeftColor = arrowLeftColor;
		invalidate();
	}

	public void setArrowRightColor(int arrowRightColor) {
		this.arrowRightColor = arrowRightColor;
		invalidate();
	}

	public void setDisplayCenterCircleSize(float displayCenterCircleSize) {
		this.displayCenterCircleSize = displayCenterCircleSize;
		invalidate();
	}

	public void setDisplayInnerCenterCircleSize(float displayInnerCenterCircleSize) {
		this.displayInnerCenterCircleSize = displayInnerCenterCircleSize;
		invalidate();
	}

	public void setDisplayCenterCircleColor(int displayCenterCircleColor) {
		this.displayCenterCircleColor = displayCenterCircleColor;
		invalidate();
	}

	public void setDisplayInnerCenterCircleColor(int displayInnerCenterCircleColor) {
		this.displayInnerCenterCircleColor = displayInnerCenterCircleColor;
		invalidate();
	}

	public void setProgressValueFontStyle(String progressValueFontStyle) {
		this.progressValueFontStyle = progressValueFontStyle;
		invalidate();
	}

	public void setRangeMargin(float rangeMargin) {
		this.rangeMargin = rangeMargin;
		invalidate();
	}

	public void setRangeWidth(float rangeWidth) {
		this.rangeWidth = rangeWidth;
		invalidate();
	}

	public void setProgressRangeBundles(ArrayList<Bundle> bundles) {
		// Replaces the whole list. A Bundle missing a key yields 0 for it, and a color of 0 is
		// fully transparent.
		progressRangeList.clear();

		if (bundles != null) {
			for (Bundle bundle : bundles) {
				float startAngle = bundle.getFloat(EXTRAS_PROGRESS_RANGE_START_ANGLE);
				float endAngle = bundle.getFloat(EXTRAS_PROGRESS_RANGE_END_ANGLE);
				int color = bundle.getInt(EXTRAS_PROGRESS_RANGE_COLOR);

				progressRangeList.add(new ProgressRange(startAngle, endAngle, color));
			}
		}

		invalidate();
	}

	public void setProgressRangeAngels(float startAngle, float endAngle, int color) {
		ProgressRange progressRange = new ProgressRange(startAngle, endAngle, color);
		progressRangeList.add(progressRange);
		invalidate();
	}

	public void setProgressRangeStartAngel(int index, float startAngle) {
		// The index must exist in progressRangeList, as in the other index-based range accessors.
		progressRangeList.get(index).startAngle = startAngle;
		invalidate();
	}

	public void setProgressRangeEndAngel(int index, float endAngle) {
		progressRangeList.get(index).endAngle = endAngle;
		invalidate();
	}

	public void setProgressRangeColor(int index, int color) {
		progressRangeList.get(index).color = color;
		invalidate();
	}

	public float getProgressMin() {
		return progressMin;
	}

	public float getProgressMax() {
		return progressMax;
	}

	public int getProgressColor() {
		return progressColor;
	}

	public int getProgressBackgroundColor() {
		return progressBackgroundColor;
	}

	public float getProgressWidth() {
		return progressWidth;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public float getEndAngle() {
		return endAngle;
	}

	public float getProgressMargin() {
		return progressMargin;
	}

	public float getRangeMargin() {
		return rangeMargin;
	}

	public float getRangeWidth() {
		return rangeWidth;
	}

	/**
	 * One colored arc. startAngle and endAngle are passed to drawArc as start and sweep, in
	 * degrees clockwise from 3 o'clock.
	 */
	private class ProgressRange {
		private float startAngle;
		private float endAngle;
		private int color;

		ProgressRange() {
			startAngle = 45;
			endAngle = 100;
			color = getRandomColor();
		}

		ProgressRange(float startAngle, float endAngle, int color) {
			this.startAngle = startAngle;
			this.endAngle = endAngle;
			this.color = color;
		}

		private int getRandomColor() {
			// Fully opaque color with random red, green and blue.
			Random rnd = new Random();
			return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
		}
	}

	public List<ProgressRange> getProgressRangeList() {
		// Returns the live list, so changes made through it change what is drawn.
		return progressRangeList;
	}

	public ArrayList<Bundle> getProgressRangeBundles() {
		// Copies each range into a new Bundle under the EXTRAS keys, in list order, in the form
		// setProgressRangeBundles reads.
		ArrayList<Bundle> bundles = new ArrayList<>();

		for (AnalogGaugeView.ProgressRange progressRange : progressRangeList) {
			Bundle bundle = new Bundle();
			bundle.putFloat(EXTRAS_PROGRESS_RANGE_START_ANGLE, progressRange.startAngle);
			bundle.putFloat(EXTRAS_PROGRESS_RANGE_END_ANGLE, progressRange.endAngle);
			bundle.putInt(EXTRAS_PROGRESS_RANGE_COLOR, progressRange.color);

			bundles.add(bundle);
		}

		return bundles;
	}

	public float getProgressRangeStartAngel(int index) {
		return progressRangeList.get(index).startAngle;
	}

	public float getProgressRangeEndAngel(int index) {
		return progressRangeList.get(index).endAngle;
	}

	public int getProgressRangeColor(int index) {
		return progressRangeList.get(index).color;
	}

	public float getProgressValueTextSize() {
		return progressValueTextSize;
	}

	public float getProgressValueTextVerticalPosition() {
		return progressValueTextVerticalPosition;
	}

	public int getProgressValueTextColor() {
		return progressValueTextColor;
	}

	public float getNameTextSize() {
		return nameTextSize;
	}

	public float getNameTextVerticalPosition() {
		return nameTextVerticalPosition;
	}

	public int getNameTextColor() {
		return nameTextColor;
	}

	public float getUnitsTextSize() {
		return unitsTextSize;
	}

	public float getUnitsTextVerticalPosition() {
		return unitsTextVerticalPosition;
	}

	public int getUnitsTextColor() {
		return unitsTextColor;
	}

	public int getTopBorderColor() {
		return topBorderColor;
	}

	public int getBottomBorderColor() {
		return bottomBorderColor;
	}

	public List<String> getBorderShapeList() {
		return BorderShapeStyle.borderShapeList();
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	public float getBorderPadding() {
		return borderPadding;
	}

	private float getBorderInnerStrokeWidth() {
		// Also updates the field, so this call refreshes the value that drawBorder and
		// drawProgress read.
		borderInnerStrokeWidth = borderWidth * innerBorderRelativeSizePercent / 100.0f;
		return borderInnerStrokeWidth;
	}

	public float getInnerBorderRelativeSizePercent() {
		return innerBorderRelativeSizePercent;
	}

	public boolean isVisibleProgress() {
		return progressVisibility;
	}

	public boolean isVisibleDisplayProgress() {
		return displayProgressVisibility;
	}

	public boolean isVisibleLabels() {
		return labelsVisibility;
	}

	public float getMajorTicksWidth() {
		return majorTicksWidth;
	}

	public float getMajorTicksLength() {
		return majorTicksLength;
	}

	public int getMajorTicksColor() {
		return majorTicksColor;
	}

	public float getMinorTicksWidth() {
		return minorTicksWidth;
	}

	public float getMinorTicksLength() {
		return minorTicksLength;
	}

	public int getMinorTicksColor() {
		return minorTicksColor;
	}

	public float getLabelsScale() {
		return labelsScale;
	}

	public float getLabelsMargin() {
		return labelsMargin;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public int getLabelsCount() {
		// Returns the count after setLabelsCount raised it to at least 2.
		return longTickCount;
	}

	public int getDisplayBackgroundColor() {
		return displayBackgroundColor;
	}

	public int getRadialGradientBackgroundFirstColor() {
		return radialGradientBackgroundFirstColor;
	}

	public int getRadialGradientBackgroundSecondColor() {
		return radialGradientBackgroundSecondColor;
	}

	public int getRadialGradientBackgroundThirdColor() {
		return radialGradientBackgroundThirdColor;
	}

	public int getLinearGradientBackgroundFirstColor() {
		return linearGradientBackgroundFirstColor;
	}

	public int getLinearGradientBackgroundSecondColor() {
		return linearGradientBackgroundSecondColor;
	}

	public int getSweepGradientBackgroundFirstColor() {
		return sweepGradientBackgroundFirstColor;
	}

	public int getSweepGradientBackgroundSecondColor() {
		return sweepGradientBackgroundSecondColor;
	}

	public boolean isVisibleDisplayBackground() {
		return displayBackgroundVisibility;
	}

	public boolean isVisibleRadialGradientBackground() {
		return radialGradientBackgroundVisibility;
	}

	public boolean isVisibleLinearGradientBackground() {
		return linearGradientBackgroundVisibility;
	}

	public boolean isVisibleSweepGradientBackground() {
		return sweepGradientBackgroundVisibility;
	}

	public float getLinearGradientBackgroundAngle() {
		return linearGradientBackgroundAngle;
	}

	public float getSweepGradientBackgroundAngle() {
		return sweepGradientBackgroundAngle;
	}

	public boolean isArrowVisibility() {
		return arrowVisibility;
	}

	public float getArrowFrontSize() {
		return arrowFrontSize;
	}

	public float getMaxArrowFrontSize() {
		// Set only during a draw that reaches drawArrowOnDisplay, and 0 before the first one.
		return maxArrowFrontSize;
	}

	public float getArrowBehindSize() {
		return arrowBehindSize;
	}

	public float getMaxArrowBehindSize() {
		return maxArrowBehindSize;
	}

	public float getArrowPointerLength() {
		return arrowPointerLength;
	}

	public float getArrowWidth() {
		return arrowWidth;
	}

	public int getArrowLeftColor() {
		return arrowLeftColor;
	}

	public int getArrowRightColor() {
		return arrowRightColor;
	}

	public float getDisplayCenterCircleSize() {
		return displayCenterCircleSize;
	}

	public float getDisplayInnerCenterCircleSize() {
		return displayInnerCenterCircleSize;
	}

	public int getDisplayCenterCircleColor() {
		return displayCenterCircleColor;
	}

	public int getDisplayInnerCenterCircleColor() {
		return displayInnerCenterCircleColor;
	}

	public String getNameText() {
		return nameText;
	}

	public String getUnitsText() {
		return unitsText;
	}

	public float getProgress() {
		return progress;
	}

	public String getProgressValueFontStyle() {
		return progressValueFontStyle;
	}

	public List<String> getFontStyleList() {
		return fontStyle.getFontStyleList();
	}

	public String getBorderShape() {
		return borderShape.toString();
	}

	public int getMinLabelCount() {
		return defaultLabelsCount;
	}

}
