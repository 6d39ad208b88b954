/*
 * Moves an analog gauge view's appearance settings between the view and two carriers, Android
 * Intent extras and a JSONObject. The intent reader fills in -1, false or null for any absent
 * extra and can multiply lengths by a caller's factor. The intent writer puts the view's current
 * raw values back under the same keys, plus a template id taken from the view's tag. The JSON path
 * saves lengths through pxToDp and restores them through dpToPx, and its loader first requires a
 * stored database version. The wrapper keeps no attribute state of its own; its setters and
 * getters forward to the one view passed in at construction.
 */
package com.test.dash.dashtest.attributes.gauge;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.Settings;
import com.test.dash.dashtest.customview.AnalogGaugeView;
import com.test.dash.dashtest.customview.BorderShapeStyle;
import com.test.dash.dashtest.customview.StateGaugeView;
import com.test.dash.dashtest.database.DBManager;
import com.test.dash.dashtest.util.DisplayMetricsConverter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep no cached copy of any attribute, so a value read here reflects the view at the
 * moment of the call, including changes made on the view directly elsewhere.
 */
public class AnalogGaugeAttributes {

    /**
     * The same key strings name values in intents and in saved JSON. Editing a string would stop
     * JSON already saved, and any intent built with the old string, from being read. The template
     * id key is used only with intents.
     */
    private static final String KEY_TEMPLATE_ID = "templateId";
    private static final String KEY_PROGRESS_WIDTH = "progressWidth";
    private static final String KEY_PROGRESS_BACKGROUND_COLOR = "progressBackgroundColor";
    private static final String KEY_PROGRESS_COLOR = "progressColor";
    private static final String KEY_PROGRESS_VALUE_TEXT_SIZE = "progressValueTextSize";
    private static final String KEY_PROGRESS_VALUE_TEXT_VERTICAL_POSITION = "progressValueTextVerticalPosition";
    private static final String KEY_PROGRESS_VALUE_TEXT_COLOR = "progressValueTextColor";
    private static final String KEY_NAME_TEXT_SIZE = "nameTextSize";
    private static final String KEY_NAME_TEXT_VERTICAL_POSITION = "nameTextVerticalPosition";
    private static final String KEY_NAME_TEXT_COLOR = "nameTextColor";
    private static final String KEY_UNITS_TEXT_SIZE = "unitsTextSize";
    private static final String KEY_UNITS_TEXT_VERTICAL_POSITION = "unitsTextVerticalPosition";
    private static final String KEY_UNITS_TEXT_COLOR = "unitsTextColor";
    private static final String KEY_BORDER_SHAPE = "borderShape";
    private static final String KEY_BORDER_WIDTH = "borderWidth";
    private static final String KEY_INNER_BORDER_RELATIVE_SIZE_PERCENT = "innerBorderRelativeSizePercent";
    private static final String KEY_TOP_BORDER_COLOR = "topBorderColor";
    private static final String KEY_PROGRESS_MARGIN = "progressMargin";
    private static final String KEY_BOTTOM_BORDER_COLOR = "bottomBorderColor";
    private static final String KEY_START_ANGLE = "startAngle";
    private static final String KEY_END_ANGLE = "endAngle";
    private static final String KEY_PROGRESS_VALUE_FONT_STYLE = "progressValueFontStyle";
    private static final String KEY_PROGRESS_VISIBILITY = "progressVisibility";
    private static final String KEY_DISPLAY_PROGRESS_VISIBILITY = "displayProgressVisibility";
    private static final String KEY_LABELS_VISIBILITY = "labelsVisibility";
    private static final String KEY_LABELS_SCALE = "labelsScale";
    private static final String KEY_LABELS_COLOR = "labelsColor";
    private static final String KEY_MAJOR_TICKS_LENGTH = "majorTicksLength";
    private static final String KEY_MAJOR_TICKS_WIDTH = "majorTicksWidth";
    private static final String KEY_MAJOR_TICKS_COLOR = "majorTicksColor";
    private static final String KEY_MINOR_TICKS_LENGTH = "minorTicksLength";
    private static final String KEY_MINOR_TICKS_WIDTH = "minorTicksWidth";
    private static final String KEY_MINOR_TICKS_COLOR = "minorTicksColor";
    private static final String KEY_DISPLAY_BACKGROUND_COLOR = "displayBackgroundColor";
    private static final String KEY_DISPLAY_BACKGROUND_VISIBILITY = "displayBackgroundVisibility";
    private static final String KEY_RADIAL_GRADIENT_BACKGROUND_VISIBILITY = "RGBackgroundVisibility";
    private static final String KEY_LINEAR_GRADIENT_BACKGROUND_ANGLE = "LGBackgroundAngle";
    private static final String KEY_SWEEP_GRADIENT_BACKGROUND_ANGLE = "SGBackgroundAngle";
    private static final String KEY_RADIAL_GRADIENT_BACKGROUND_FIRST_COLOR = "RGBackgroundFirstColor";
    private static final String KEY_RADIAL_GRADIENT_BACKGROUND_SECOND_COLOR = "RGBackgroundSecondColor";
    private static final String KEY_RADIAL_GRADIENT_BACKGROUND_THIRD_COLOR = "RGBackgroundThirdColor";
    private static final String KEY_LINEAR_GRADIENT_BACKGROUND_FIRST_COLOR = "LGBackgroundFirstColor";
    private static final String KEY_LINEAR_GRADIENT_BACKGROUND_SECOND_COLOR = "LGBackgroundSecondColor";
    /**
     * This string ends in Visible, not Visibility like its radial and sweep siblings; match it
     * exactly when building these extras outside this class.
     */
    private static final String KEY_LINEAR_GRADIENT_BACKGROUND_VISIBILITY = "LGBackgroundVisible";
    private static final String KEY_SWEEP_GRADIENT_BACKGROUND_FIRST_COLOR = "SGBackgroundFirstColor";
    private static final String KEY_SWEEP_GRADIENT_BACKGROUND_SECOND_COLOR = "SGBackgroundSecondColor";
    private static final String KEY_SWEEP_GRADIENT_BACKGROUND_VISIBILITY = "SGBackgroundVisibility";
    private static final String KEY_LABELS_COUNT = "labelsCount";
    /**
     * The constant name and its string differ: the value stored under "labelsLine" is the labels
     * margin, read and written through this constant on both the intent and JSON paths.
     */
    private static final String KEY_LABELS_MARGIN = "labelsLine";
    /**
     * The string differs from the constant name here as well; only the string is ever persisted,
     * so it is the part that must stay stable.
     */
    private static final String KEY_VISIBLE_ARROW = "arrowVisibility";
    private static final String KEY_ARROW_FRONT_SIZE = "arrowFrontSize";
    private static final String KEY_ARROW_BEHIND_SIZE = "arrowBehindSize";
    private static final String KEY_ARROW_POINTER_LENGTH = "arrowPointerLength";
    private static final String KEY_ARROW_WIDTH = "arrowWidth";
    private static final String KEY_ARROW_LEFT_COLOR = "arrowLeftColor";
    private static final String KEY_ARROW_RIGHT_COLOR = "arrowRightColor";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_PROGRESS_MIN = "progressMin";
    private static final String KEY_PROGRESS_MAX = "progressMax";
    private static final String KEY_NAME_TEXT = "nameText";
    private static final String KEY_UNITS_TEXT = "unitsText";
    private static final String KEY_RANGE_MARGIN = "gaugeRangeMargin";
    private static final String KEY_RANGE_WIDTH = "gaugeRangeWidth";
    /**
     * In intents this key holds the view's list of range bundles. In JSON the same key holds an
     * array of objects built from the three range keys below.
     */
    private static final String KEY_PROGRESS_RANGE_BUNDLES = "progressRangeBundles";

    /**
     * Used only inside each element of the JSON range array, never as top-level extras or
     * top-level JSON keys.
     */
    private static final String KEY_PROGRESS_RANGE_START_ANGLE = "progressRangeStartAngle";
    private static final String KEY_PROGRESS_RANGE_END_ANGLE = "progressRangeEndAngle";
    private static final String KEY_PROGRESS_RANGE_COLOR = "progressRangeColor";
    private static final String KEY_DISPLAY_CENTER_CIRCLE_SIZE = "displayCenterCircleSize";
    private static final String KEY_DISPLAY_CENTER_CIRCLE_COLOR = "displayCenterCircleColor";
    private static final String KEY_DISPLAY_INNER_CENTER_CIRCLE_SIZE = "displayInnerCenterCircleSize";
    private static final String KEY_DISPLAY_INNER_CENTER_CIRCLE_COLOR = "displayInnerCenterCircleColor";
    private static final String KEY_BORDER_PADDING = "borderPadding";

    /**
     * The only reference to the gauge. It is not final, but it is assigned only in the
     * constructor, so every call on this wrapper goes to the same view.
     */
    private AnalogGaugeView mAnalogGaugeView;
    /**
     * Fixed at 100; within this class it is read only to derive mDefProgress.
     */
    private final int mMaxValue = 100;
    /**
     * Evaluates to 40.0f: 100 * 0.4 is computed as a double and then narrowed to float.
     */
    private final float mDefProgress = (float) (mMaxValue * 0.4);

    /**
     * No null check is made; a null view is stored as is, and the first delegated call then throws
     * NullPointerException.
     */
    public AnalogGaugeAttributes(AnalogGaugeView analogGaugeView) {
        mAnalogGaugeView = analogGaugeView;
    }

    /**
     * Convenience overload with a factor of 1, so every length is applied exactly as carried in
     * the intent; for example, a progressWidth extra of 12 reaches the view as 12.
     */
    public void setAttrToAnalogGauge(Intent intent) {
        setAttrToAnalogGauge(intent, 1f);
    }

    /**
     * Reads every supported extra into locals first and only then pushes them into the view, so an
     * absent extra never stops the method; it simply takes its default. Widths, margins, text
     * sizes, tick and arrow sizes and center circle sizes are multiplied by factor. Colors, flags,
     * angles, counts, the inner border percent, the labels margin, the arrow pointer length and
     * the value range are not. With factor 1.5, a progressWidth of 20 becomes 30.
     */
    public void setAttrToAnalogGauge(Intent intent, float factor) {
        // An absent float or int extra comes back as -1, and that -1 is not filtered out. Lengths
        // are scaled like real values, so with factor 2 an absent progressWidth reaches the view
        // as -2. An absent color arrives as -1, the int form of opaque white in ARGB.
        float progressWidth = intent.getFloatExtra(KEY_PROGRESS_WIDTH, -1);
        int progressBackgroundColor = intent.getIntExtra(KEY_PROGRESS_BACKGROUND_COLOR, -1);
        int progressColor = intent.getIntExtra(KEY_PROGRESS_COLOR, -1);
        float progressMargin = intent.getFloatExtra(KEY_PROGRESS_MARGIN, -1);
        float rangeMargin = intent.getFloatExtra(KEY_RANGE_MARGIN, -1);
        float rangeWidth = intent.getFloatExtra(KEY_RANGE_WIDTH, -1);
        // getParcelableArrayListExtra returns null when the extra is absent, and that null is
        // handed to setProgressRangeBundles unchanged.
        ArrayList<Bundle> bundles = intent.getParcelableArrayListExtra(KEY_PROGRESS_RANGE_BUNDLES);
        // Null when the extra is absent; setProgressValueFontStyle receives it as is, as do the
        // name and units texts read further down.
        String progressValueFontStyle = intent.getStringExtra(KEY_PROGRESS_VALUE_FONT_STYLE);
        float progressValueTextSize = intent.getFloatExtra(KEY_PROGRESS_VALUE_TEXT_SIZE, -1);
        float progressValueTextVerticalPosition = intent.getFloatExtra(KEY_PROGRESS_VALUE_TEXT_VERTICAL_POSITION, -1);
        int progressValueTextColor = intent.getIntExtra(KEY_PROGRESS_VALUE_TEXT_COLOR, -1);
        float nameTextSize = intent.getFloatExtra(KEY_NAME_TEXT_SIZE, -1);
        float nameTextVerticalPosition = intent.getFloatExtra(KEY_NAME_TEXT_VERTICAL_POSITION, -1);
        int nameTextColor = intent.getIntExtra(KEY_NAME_TEXT_COLOR, -1);
        float unitsTextSize = intent.getFloatExtra(KEY_UNITS_TEXT_SIZE, -1);
        float unitsTextVerticalPosition = intent.getFloatExtra(KEY_UNITS_TEXT_VERTICAL_POSITION, -1);
        int unitsTextColor = intent.getIntExtra(KEY_UNITS_TEXT_COLOR, -1);
        float startAngle = intent.getFloatExtra(KEY_START_ANGLE, -1);
        float endAngle = intent.getFloatExtra(KEY_END_ANGLE, -1);
        // Absent booleans default to false, so an intent lacking these extras switches off every
        // visibility flag it covers.
        boolean progressVisibility = intent.getBooleanExtra(KEY_PROGRESS_VISIBILITY, false);
        boolean displayProgressVisibility = intent.getBooleanExtra(KEY_DISPLAY_PROGRESS_VISIBILITY, false);
        boolean labelsVisibility = intent.getBooleanExtra(KEY_LABELS_VISIBILITY, false);
        float labelsScale = intent.getFloatExtra(KEY_LABELS_SCALE, -1);
        float labelsLine = intent.getFloatExtra(KEY_LABELS_MARGIN, -1);
        int labelsColor = intent.getIntExtra(KEY_LABELS_COLOR, -1);
        int labelsCount = intent.getIntExtra(KEY_LABELS_COUNT, -1);
        float majorTicksWidth = intent.getFloatExtra(KEY_MAJOR_TICKS_WIDTH, -1);
        float majorTicksLength = intent.getFloatExtra(KEY_MAJOR_TICKS_LENGTH, -1);
        int majorTicksColor = intent.getIntExtra(KEY_MAJOR_TICKS_COLOR, -1);
        float minorTicksWidth = intent.getFloatExtra(KEY_MINOR_TICKS_WIDTH, -1);
        float minorTicksLength = intent.getFloatExtra(KEY_MINOR_TICKS_LENGTH, -1);
        int minorTicksColor = intent.getIntExtra(KEY_MINOR_TICKS_COLOR, -1);
        String borderShape = intent.getStringExtra(KEY_BORDER_SHAPE);
        // An absent or empty shape falls back to the name of BorderShapeStyle.circle, so
        // setBorderShape never receives null or an empty string from this method.
        borderShape = borderShape == null ||  borderShape.isEmpty() ? BorderShapeStyle.circle.name() : borderShape;
        // Read from the border width key into a local named for progress stroke; it is applied
        // through setBorderWidth below.
        float progressStrokeWidth = intent.getFloatExtra(KEY_BORDER_WIDTH, -1);
        float innerBorderRelativeSizePercent = intent.getFloatExtra(KEY_INNER_BORDER_RELATIVE_SIZE_PERCENT, -1);
        // Same pattern: the border padding key feeds a local named progressPadding, which is later
        // applied through setBorderPadding.
        float progressPadding = intent.getFloatExtra(KEY_BORDER_PADDING, -1);
        int topBorderColor = intent.getIntExtra(KEY_TOP_BORDER_COLOR, -1);
        int bottomBorderColor = intent.getIntExtra(KEY_BOTTOM_BORDER_COLOR, -1);
        float displayCenterCircleSize = intent.getFloatExtra(KEY_DISPLAY_CENTER_CIRCLE_SIZE, -1);
        int displayCenterCircleColor = intent.getIntExtra(KEY_DISPLAY_CENTER_CIRCLE_COLOR, -1);
        float displayInnerCenterCircleSize = intent.getFloatExtra(KEY_DISPLAY_INNER_CENTER_CIRCLE_SIZE, -1);
        int displayInnerCenterCircleColor = intent.getIntExtra(KEY_DISPLAY_INNER_CENTER_CIRCLE_COLOR, -1);
        boolean displayBackgroundVisibility = intent.getBooleanExtra(KEY_DISPLAY_BACKGROUND_VISIBILITY, false);
        int displayBackgroundColor = intent.getIntExtra(KEY_DISPLAY_BACKGROUND_COLOR, -1);
        boolean RGBackgroundVisibility = intent.getBooleanExtra(KEY_RADIAL_GRADIENT_BACKGROUND_VISIBILITY, false);
        int RGBackgroundFirstColor = intent.getIntExtra(KEY_RADIAL_GRADIENT_BACKGROUND_FIRST_COLOR, -1);
        int RGBackgroundSecondColor = intent.getIntExtra(KEY_RADIAL_GRADIENT_BACKGROUND_SECOND_COLOR, -1);
        int RGBackgroundThirdColor = intent.getIntExtra(KEY_RADIAL_GRADIENT_BACKGROUND_THIRD_COLOR, -1);
        boolean LGBackgroundVisibility = intent.getBooleanExtra(KEY_LINEAR_GRADIENT_BACKGROUND_VISIBILITY, false);
        int LGBackgroundFirstColor = intent.getIntExtra(KEY_LINEAR_GRADIENT_BACKGROUND_FIRST_COLOR, -1);
        int LGBackgroundSecondColor = intent.getIntExtra(KEY_LINEAR_GRADIENT_BACKGROUND_SECOND_COLOR, -1);
        float LGBackgroundAngle = intent.getFloatExtra(KEY_LINEAR_GRADIENT_BACKGROUND_ANGLE, -1);
        boolean SGBackgroundVisibility = intent.getBooleanExtra(KEY_SWEEP_GRADIENT_BACKGROUND_VISIBILITY, false);
        int SGBackgroundFirstColor = intent.getIntExtra(KEY_SWEEP_GRADIENT_BACKGROUND_FIRST_COLOR, -1);
        int SGBackgroundSecondColor = intent.getIntExtra(KEY_SWEEP_GRADIENT_BACKGROUND_SECOND_COLOR, -1);
        float SGBackgroundAngle = intent.getFloatExtra(KEY_SWEEP_GRADIENT_BACKGROUND_ANGLE, -1);
        boolean arrowVisibility = intent.getBooleanExtra(KEY_VISIBLE_ARROW, false);
        float arrowFrontSize = intent.getFloatExtra(KEY_ARROW_FRONT_SIZE, -1);
        float arrowBehindSize = intent.getFloatExtra(KEY_ARROW_BEHIND_SIZE, -1);
        float arrowPointerLength = intent.getFloatExtra(KEY_ARROW_POINTER_LENGTH, -1);
        float arrowWidth = intent.getFloatExtra(KEY_ARROW_WIDTH, -1);
        int arrowLeftColor = intent.getIntExtra(KEY_ARROW_LEFT_COLOR, -1);
        int arrowRightColor = intent.getIntExtra(KEY_ARROW_RIGHT_COLOR, -1);
        // The value range defaults differ. progress and progressMin fall back to -1 and
        // progressMax falls back to 1, so an intent with none of them yields a range from -1 to 1
        // with the value at -1.
        float progress = intent.getFloatExtra(KEY_PROGRESS, -1);
        String nameText = intent.getStringExtra(KEY_NAME_TEXT);
        String unitsText = intent.getStringExtra(KEY_UNITS_TEXT);
        float progressMin = intent.getFloatExtra(KEY_PROGRESS_MIN, -1);
        float progressMax = intent.getFloatExtra(KEY_PROGRESS_MAX, 1);


        // Angles are passed through unscaled; factor applies only to sizes.
        mAnalogGaugeView.setStartAngle(startAngle);
        mAnalogGaugeView.setEndAngle(endAngle);
        mAnalogGaugeView.isVisibleProgress(progressVisibility);
        mAnalogGaugeView.setProgressWidth(progressWidth * factor);
        mAnalogGaugeView.setProgressBackgroundColor(progressBackgroundColor);
        mAnalogGaugeView.setProgressColor(progressColor);
        mAnalogGaugeView.setProgressMargin(progressMargin * factor);
        mAnalogGaugeView.setRangeMargin(rangeMargin * factor);
        mAnalogGaugeView.setRangeWidth(rangeWidth * factor);
        // Ranges travel as one bundle list handed to the view whole. The JSON loader instead
        // rebuilds ranges one at a time by index.
        mAnalogGaugeView.setProgressRangeBundles(bundles);
        mAnalogGaugeView.isVisibleDisplayProgress(displayProgressVisibility);
        mAnalogGaugeView.isVisibleLabels(labelsVisibility);
        // The labels scale is multiplied by factor, but the labels margin on the next line is not.
        mAnalogGaugeView.setLabelsScale(labelsScale * factor);
        mAnalogGaugeView.setLabelsMargin(labelsLine);
        mAnalogGaugeView.setLabelsColor(labelsColor);
        mAnalogGaugeView.setLabelsCount(labelsCount);
        mAnalogGaugeView.setMajorTicksWidth(majorTicksWidth * factor);
        mAnalogGaugeView.setMajorTicksLength(majorTicksLength * factor);
        mAnalogGaugeView.setMajorTicksColor(majorTicksColor);
        mAnalogGaugeView.setMinorTicksWidth(minorTicksWidth * factor);
        mAnalogGaugeView.setMinorTicksLength(minorTicksLength * factor);
        mAnalogGaugeView.setMinorTicksColor(minorTicksColor);
        mAnalogGaugeView.setProgressValueFontStyle(progressValueFontStyle);
        mAnalogGaugeView.setProgressValueTextSize(progressValueTextSize * factor);

        // -1 marks an unset position and is passed on unscaled
        progressValueTextVerticalPosition = progressValueTextVerticalPosition == -1 ? progressValueTextVerticalPosition : progressValueTextVerticalPosition * factor;
        mAnalogGaugeView.setProgressValueTextVerticalPosition(progressValueTextVerticalPosition);
        mAnalogGaugeView.setProgressValueTextColor(progressValueTextColor);
        mAnalogGaugeView.setNameTextSize(nameTextSize * factor);

        // Same -1 guard as the value text: an unset name position stays -1, while 8 with factor
        // 1.5 becomes 12.
        nameTextVerticalPosition = nameTextVerticalPosition == -1 ? nameTextVerticalPosition : nameTextVerticalPosition * factor;
        mAnalogGaugeView.setNameTextVerticalPosition(nameTextVerticalPosition);
        mAnalogGaugeView.setNameTextColor(nameTextColor);
        mAnalogGaugeView.setUnitsTextSize(unitsTextSize * factor);

        // The units position follows the same rule. These three vertical positions are the only
        // values whose -1 marker survives scaling.
        unitsTextVerticalPosition = unitsTextVerticalPosition == -1 ? unitsTextVerticalPosition : unitsTextVerticalPosition * factor;
        mAnalogGaugeView.setUnitsTextVerticalPosition(unitsTextVerticalPosition);
        mAnalogGaugeView.setUnitsTextColor(unitsTextColor);
        // Already defaulted to the circle name above, so this is never null here.
        mAnalogGaugeView.setBorderShape(borderShape);
        mAnalogGaugeView.setBorderWidth(progressStrokeWidth * factor);
        // A relative percent, passed without factor.
        mAnalogGaugeView.setInnerBorderRelativeSizePercent(innerBorderRelativeSizePercent);
        mAnalogGaugeView.setBorderPadding(progressPadding * factor);
        mAnalogGaugeView.setTopBorderColor(topBorderColor);
        mAnalogGaugeView.setBottomBorderColor(bottomBorderColor);
        // Both center circle sizes are scaled; their colors are not.
        mAnalogGaugeView.setDisplayCenterCircleSize(displayCenterCircleSize * factor);
        mAnalogGaugeView.setDisplayCenterCircleColor(displayCenterCircleColor);
        mAnalogGaugeView.setDisplayInnerCenterCircleSize(displayInnerCenterCircleSize * factor);
        mAnalogGaugeView.setDisplayInnerCenterCircleColor(displayInnerCenterCircleColor);
        // The plain, radial, linear and sweep backgrounds each get their own flag and colors, all
        // set here independently of one another.
        mAnalogGaugeView.isVisibleDisplayBackground(displayBackgroundVisibility);
        mAnalogGaugeView.setDisplayBackgroundColor(displayBackgroundColor);
        mAnalogGaugeView.isVisibleRadialGradientBackground(RGBackgroundVisibility);
        mAnalogGaugeView.setRadialGradientBackgroundFirstColor(RGBackgroundFirstColor);
        mAnalogGaugeView.setRadialGradientBackgroundSecondColor(RGBackgroundSecondColor);
        mAnalogGaugeView.setRadialGradientBackgroundThirdColor(RGBackgroundThirdColor);
        mAnalogGaugeView.isVisibleLinearGradientBackground(LGBackgroundVisibility);
        mAnalogGaugeView.setLinearGradientBackgroundFirstColor(LGBackgroundFirstColor);
        mAnalogGaugeView.setLinearGradientBackgroundSecondColor(LGBackgroundSecondColor);
        // Gradient angles pass unscaled, like the gauge's start and end angles.
        mAnalogGaugeView.setLinearGradientBackgroundAngle(LGBackgroundAngle);
        mAnalogGaugeView.isVisibleSweepGradientBackground(SGBackgroundVisibility);
        mAnalogGaugeView.setSweepGradientBackgroundFirstColor(SGBackgroundFirstColor);
        mAnalogGaugeView.setSweepGradientBackgroundSecondColor(SGBackgroundSecondColor);
        mAnalogGaugeView.setSweepGradientBackgroundAngle(SGBackgroundAngle);
        mAnalogGaugeView.isVisibleArrow(arrowVisibility);
        mAnalogGaugeView.setArrowFrontSize(arrowFrontSize * factor);
        mAnalogGaugeView.setArrowBehindSize(arrowBehindSize * factor);
        // The pointer length is the one arrow dimension passed without factor; the front size,
        // behind size and width are all multiplied.
        mAnalogGaugeView.setArrowPointerLength(arrowPointerLength);
        mAnalogGaugeView.setArrowWidth(arrowWidth * factor);
        mAnalogGaugeView.setArrowLeftColor(arrowLeftColor);
        mAnalogGaugeView.setArrowRightColor(arrowRightColor);
        // Bounds are applied before the value, so setProgress runs against the range just set
        // rather than the view's previous one.
        mAnalogGaugeView.setProgressMin(progressMin);
        mAnalogGaugeView.setProgressMax(progressMax);
        mAnalogGaugeView.setProgress(progress);
        // Null texts from an intent lacking these extras go straight to the view.
        mAnalogGaugeView.setNameText(nameText);
        mAnalogGaugeView.setUnitsText(unitsText);

    }

    /**
     * Writes the view's current values into the given intent under the keys the reader uses.
     * Values are taken raw from the view, with no division by any factor used when they were
     * applied, so reapplying the result with factor 1 hands the same numbers back to the view's
     * setters.
     */
    public Intent setArcProgressAttToIntent(Intent intent) {
        // The view's tag takes priority. When it yields -1, the id already stored in this intent
        // is kept, and when both are absent the extra is written as -1.
        int templateId = getTemplateId();
        if (templateId == -1) {
            templateId = getTemplateId(intent);
        }
        // Written even when -1, so a reader always finds the key.
        intent.putExtra(KEY_TEMPLATE_ID, templateId);
        intent.putExtra(KEY_START_ANGLE, getStartAngle());
        intent.putExtra(KEY_END_ANGLE, getEndAngle());
        intent.putExtra(KEY_PROGRESS_VISIBILITY, isVisibleProgress());
        intent.putExtra(KEY_PROGRESS_WIDTH, getProgressWidth());
        intent.putExtra(KEY_PROGRESS_BACKGROUND_COLOR, getProgressBackgroundColor());
        intent.putExtra(KEY_PROGRESS_COLOR, getProgressColor());
        intent.putExtra(KEY_PROGRESS_MARGIN, getProgressMargin());
        intent.putExtra(KEY_DISPLAY_PROGRESS_VISIBILITY, isVisibleDisplayProgress());
        intent.putExtra(KEY_RANGE_MARGIN, getRangeMargin());
        intent.putExtra(KEY_RANGE_WIDTH, getRangeWidth());
        // The bundle list exactly as the view returns it, under the same key setAttrToAnalogGauge
        // reads.
        intent.putExtra(KEY_PROGRESS_RANGE_BUNDLES, getProgressRangeBundles());
        intent.putExtra(KEY_LABELS_VISIBILITY, isVisibleLabels());
        intent.putExtra(KEY_LABELS_SCALE, getLabelsScale());
        intent.putExtra(KEY_LABELS_MARGIN, getLabelsLine());
        intent.putExtra(KEY_LABELS_COLOR, getLabelsColor());
        intent.putExtra(KEY_LABELS_COUNT, getLabelsCount());
        intent.putExtra(KEY_MAJOR_TICKS_WIDTH, getMajorTicksWidth());
        intent.putExtra(KEY_MAJOR_TICKS_LENGTH, getMajorTicksLength());
        intent.putExtra(KEY_MAJOR_TICKS_COLOR, getMajorTicksColor());
        intent.putExtra(KEY_MINOR_TICKS_WIDTH, getMinorTicksWidth());
        intent.putExtra(KEY_MINOR_TICKS_LENGTH, getMinorTicksLength());
        intent.putExtra(KEY_MINOR_TICKS_COLOR, getMinorTicksColor());
        intent.putExtra(KEY_PROGRESS_VALUE_FONT_STYLE, getProgressValueFontStyle());
        intent.putExtra(KEY_PROGRESS_VALUE_TEXT_SIZE, getProgressValueTextSize());
        intent.putExtra(KEY_PROGRESS_VALUE_TEXT_VERTICAL_POSITION, getProgressValueTextVerticalPosition());
        intent.putExtra(KEY_PROGRESS_VALUE_TEXT_COLOR, getProgressTextColor());
        intent.putExtra(KEY_NAME_TEXT_SIZE, getNameTextSize());
        intent.putExtra(KEY_NAME_TEXT_VERTICAL_POSITION, getNameTextVerticalPosition());
        intent.putExtra(KEY_NAME_TEXT_COLOR, getNameTextColor());
        intent.putExtra(KEY_UNITS_TEXT_SIZE, getUnitsTextSize());
        intent.putExtra(KEY_UNITS_TEXT_VERTICAL_POSITION, getUnitsTextVerticalPosition());
        intent.putExtra(KEY_UNITS_TEXT_COLOR, getUnitsTextColor());
        intent.putExtra(KEY_BORDER_SHAPE, getBorderShape());
        intent.putExtra(KEY_BORDER_WIDTH, getBorderStrokeWidth());
        intent.putExtra(KEY_INNER_BORDER_RELATIVE_SIZE_PERCENT, getInnerBorderRelativeSizePercent());
        intent.putExtra(KEY_BORDER_PADDING, getBorderPadding());
        intent.putExtra(KEY_TOP_BORDER_COLOR, getTopBorderColor());
        intent.putExtra(KEY_BOTTOM_BORDER_COLOR, getBottomBorderColor());
        intent.putExtra(KEY_DISPLAY_CENTER_CIRCLE_SIZE, getDisplayCenterCircleSize());
        intent.putExtra(KEY_DISPLAY_CENTER_CIRCLE_COLOR, getDisplayCenterCircleColor());
        intent.putExtra(KEY_DISPLAY_INNER_CENTER_CIRCLE_SIZE, getDisplayInnerCenterCircleSize());
        intent.putExtra(KEY_DISPLAY_INNER_CENTER_CIRCLE_COLOR, getDisplayInnerCenterCircleColor());
        intent.putExtra(KEY_DISPLAY_BACKGROUND_VISIBILITY, isVisibleDisplayBackground());
        intent.putExtra(KEY_DISPLAY_BACKGROUND_COLOR, getDisplayBackgroundColor());
        intent.putExtra(KEY_RADIAL_GRADIENT_BACKGROUND_VISIBILITY, isVisibleRadialGradientBackground());
        intent.putExtra(KEY_RADIAL_GRADIENT_BACKGROUND_FIRST_COLOR, getRadialGradientBackgroundFirstColor());
        intent.putExtra(KEY_RADIAL_GRADIENT_BACKGROUND_SECOND_COLOR, getRadialGradientBackgroundSecondColor());
        intent.putExtra(KEY_RADIAL_GRADIENT_BACKGROUND_THIRD_COLOR, getRadialGradientBackgroundThirdColor());
        intent.putExtra(KEY_LINEAR_GRADIENT_BACKGROUND_VISIBILITY, isVisibleLinearGradientBackground());
        intent.putExtra(KEY_LINEAR_GRADIENT_BACKGROUND_FIRST_COLOR, getLinearGradientBackgroundFirstColor());
        intent.putExtra(KEY_LINEAR_GRADIENT_BACKGROUND_SECOND_COLOR, getLinearGradientBackgroundSecondColor());
        intent.putExtra(KEY_LINEAR_GRADIENT_BACKGROUND_ANGLE, getLinearGradientBackgroundAngle());
        intent.putExtra(KEY_SWEEP_GRADIENT_BACKGROUND_VISIBILITY, isVisibleSweepGradientBackground());
        intent.putExtra(KEY_SWEEP_GRADIENT_BACKGROUND_FIRST_COLOR, getSweepGradientBackgroundFirstColor());
        intent.putExtra(KEY_SWEEP_GRADIENT_BACKGROUND_SECOND_COLOR, getSweepGradientBackgroundSecondColor());
        intent.putExtra(KEY_SWEEP_GRADIENT_BACKGROUND_ANGLE, getSweepGradientBackgroundAngle());
        intent.putExtra(KEY_VISIBLE_ARROW, isVisibleArrow());
        intent.putExtra(KEY_ARROW_FRONT_SIZE, getArrowFrontSize());
        intent.putExtra(KEY_ARROW_BEHIND_SIZE, getArrowBehindSize());
        intent.putExtra(KEY_ARROW_POINTER_LENGTH, getArrowPointerLength());
        intent.putExtra(KEY_ARROW_WIDTH, getArrowWidth());
        intent.putExtra(KEY_ARROW_LEFT_COLOR, getColorArrowLeft());
        intent.putExtra(KEY_ARROW_RIGHT_COLOR, getColorArrowRight());
        // Unlike the JSON snapshot, the intent carries the value range, the current value and the
        // name and units texts. Min and max are written before the value, matching the order in
        // which the reader applies them.
        intent.putExtra(KEY_PROGRESS_MIN, getProgressMin());
        intent.putExtra(KEY_PROGRESS_MAX, getProgressMax());
        intent.putExtra(KEY_PROGRESS, getProgress());
        intent.putExtra(KEY_NAME_TEXT, getNameText());
        intent.putExtra(KEY_UNITS_TEXT, getUnitsText());

        // Returns the same intent object it was given, now carrying the extras, so callers may
        // chain on it or ignore the result.
        return intent;
    }

    /**
     * Builds a JSON snapshot of the view's appearance. Every length passes through pxToDp with
     * this context's resources, and the loader applies dpToPx to exactly those keys. Any exception
     * makes it return null, so callers must check the result before storing it.
     */
    public JSONObject setAttToJSON(Context context) {
        try {
            JSONObject gaugeAttToJSON = new JSONObject();
            // The value of DBManager.getVersion() is stored first. The loader reads this key
            // before anything else and refuses the whole object if it is absent.
            gaugeAttToJSON.put("dbVersion", DBManager.getVersion());
            gaugeAttToJSON.put(KEY_START_ANGLE, getStartAngle());
            gaugeAttToJSON.put(KEY_END_ANGLE, getEndAngle());
            gaugeAttToJSON.put(KEY_PROGRESS_VISIBILITY, isVisibleProgress());
            // Each length follows this form: the view's pixel value is converted through pxToDp
            // with this context's resources before it is put.
            gaugeAttToJSON.put(KEY_PROGRESS_WIDTH, DisplayMetricsConverter.pxToDp(context.getResources(), getProgressWidth()));
            gaugeAttToJSON.put(KEY_PROGRESS_BACKGROUND_COLOR, getProgressBackgroundColor());
            gaugeAttToJSON.put(KEY_PROGRESS_COLOR, getProgressColor());
            gaugeAttToJSON.put(KEY_PROGRESS_MARGIN, DisplayMetricsConverter.pxToDp(context.getResources(), getProgressMargin()));
            gaugeAttToJSON.put(KEY_DISPLAY_PROGRESS_VISIBILITY, isVisibleDisplayProgress());
            gaugeAttToJSON.put(KEY_RANGE_MARGIN, DisplayMetricsConverter.pxToDp(context.getResources(), getRangeMargin()));
            gaugeAttToJSON.put(KEY_RANGE_WIDTH, DisplayMetricsConverter.pxToDp(context.getResources(), getRangeWidth()));
            // Ranges are written as an array of objects in index order, each holding the start
            // angle, end angle and color read from the view at index i. An empty range list yields
            // an empty array, not an absent key.
            JSONArray progressRangeBundles = new JSONArray();

            // The loop bound comes from getProgressRangeList().size(), while each field comes
            // through the indexed getters, so both must address ranges by the same index order.
            for (int i = 0; i < mAnalogGaugeView.getProgressRangeList().size(); i++) {
                JSONObject jsonProgressRange = new JSONObject();
                jsonProgressRange.put(KEY_PROGRESS_RANGE_START_ANGLE, mAnalogGaugeView.getProgressRangeStartAngel(i));
                jsonProgressRange.put(KEY_PROGRESS_RANGE_END_ANGLE, mAnalogGaugeView.getProgressRangeEndAngel(i));
                jsonProgressRange.put(KEY_PROGRESS_RANGE_COLOR, mAnalogGaugeView.getProgressRangeColor(i));
                progressRangeBundles.put(jsonProgressRange);
            }
            gaugeAttToJSON.put(KEY_PROGRESS_RANGE_BUNDLES, progressRangeBundles);

            gaugeAttToJSON.put(KEY_LABELS_VISIBILITY, isVisibleLabels());
            // Labels scale and labels margin are saved as raw numbers, not through pxToDp, and the
            // loader reads them back raw.
            gaugeAttToJSON.put(KEY_LABELS_SCALE, getLabelsScale());
            gaugeAttToJSON.put(KEY_LABELS_MARGIN, getLabelsLine());
            gaugeAttToJSON.put(KEY_LABELS_COLOR, getLabelsColor());
            gaugeAttToJSON.put(KEY_LABELS_COUNT, getLabelsCount());
            gaugeAttToJSON.put(KEY_MAJOR_TICKS_WIDTH, DisplayMetricsConverter.pxToDp(context.getResources(), getMajorTicksWidth()));
            gaugeAttToJSON.put(KEY_MAJOR_TICKS_LENGTH, DisplayMetricsConverter.pxToDp(context.getResources(), getMajorTicksLength()));
            gaugeAttToJSON.put(KEY_MAJOR_TICKS_COLOR, getMajorTicksColor());
            gaugeAttToJSON.put(KEY_MINOR_TICKS_WIDTH, DisplayMetricsConverter.pxToDp(context.getResources(), getMinorTicksWidth()));
            gaugeAttToJSON.put(KEY_MINOR_TICKS_LENGTH, DisplayMetricsConverter.pxToDp(context.getResources(), getMinorTicksLength()));
            gaugeAttToJSON.put(KEY_MINOR_TICKS_COLOR, getMinorTicksColor());
            // JSONObject.put removes the key when the value is null. A null font style or border
            // shape therefore leaves no entry, and the loader's getString for that key then
            // throws.
            gaugeAttToJSON.put(KEY_PROGRESS_VALUE_FONT_STYLE, getProgressValueFontStyle());
            gaugeAttToJSON.put(KEY_PROGRESS_VALUE_TEXT_SIZE, DisplayMetricsConverter.pxToDp(context.getResources(), getProgressValueTextSize()));
            gaugeAttToJSON.put(KEY_PROGRESS_VALUE_TEXT_VERTICAL_POSITION, DisplayMetricsConverter.pxToDp(context.getResources(), getProgressValueTextVerticalPosition()));
            gaugeAttToJSON.put(KEY_PROGRESS_VALUE_TEXT_COLOR, getProgressTextColor());
            gaugeAttToJSON.put(KEY_NAME_TEXT_SIZE, DisplayMetricsConverter.pxToDp(context.getResources(), getNameTextSize()));
            gaugeAttToJSON.put(KEY_NAME_TEXT_VERTICAL_POSITION, DisplayMetricsConverter.pxToDp(context.getResources(), getNameTextVerticalPosition()));
            gaugeAttToJSON.put(KEY_NAME_TEXT_COLOR, getNameTextColor());
            gaugeAttToJSON.put(KEY_UNITS_TEXT_SIZE, DisplayMetricsConverter.pxToDp(context.getResources(), getUnitsTextSize()));
            gaugeAttToJSON.put(KEY_UNITS_TEXT_VERTICAL_POSITION, DisplayMetricsConverter.pxToDp(context.getResources(), getUnitsTextVerticalPosition()));
            gaugeAttToJSON.put(KEY_UNITS_TEXT_COLOR, getUnitsTextColor());
            gaugeAttToJSON.put(KEY_BORDER_SHAPE, getBorderShape());
            gaugeAttToJSON.put(KEY_BORDER_WIDTH, DisplayMetricsConverter.pxToDp(context.getResources(), getBorderStrokeWidth()));
            // A percent, saved without unit conversion.
            gaugeAttToJSON.put(KEY_INNER_BORDER_RELATIVE_SIZE_PERCENT, getInnerBorderRelativeSizePercent());
            gaugeAttToJSON.put(KEY_BORDER_PADDING, DisplayMetricsConverter.pxToDp(context.getResources(), getBorderPadding()));
            gaugeAttToJSON.put(KEY_TOP_BORDER_COLOR, getTopBorderColor());
            gaugeAttToJSON.put(KEY_BOTTOM_BORDER_COLOR, getBottomBorderColor());
            gaugeAttToJSON.put(KEY_DISPLAY_CENTER_CIRCLE_SIZE, DisplayMetricsConverter.pxToDp(context.getResources(), getDisplayCenterCircleSize()));
            gaugeAttToJSON.put(KEY_DISPLAY_CENTER_CIRCLE_COLOR, getDisplayCenterCircleColor());
            gaugeAttToJSON.put(KEY_DISPLAY_INNER_CENTER_CIRCLE_SIZE, DisplayMetricsConverter.pxToDp(context.getResources(), getDisplayInnerCenterCircleSize()));
            gaugeAttToJSON.put(KEY_DISPLAY_INNER_CENTER_CIRCLE_COLOR, getDisplayInnerCenterCircleColor());
            gaugeAttToJSON.put(KEY_DISPLAY_BACKGROUND_VISIBILITY, isVisibleDisplayBackground());
            gaugeAttToJSON.put(KEY_DISPLAY_BACKGROUND_COLOR, getDisplayBackgroundColor());
            gaugeAttToJSON.put(KEY_RADIAL_GRADIENT_BACKGROUND_VISIBILITY, isVisibleRadialGradientBackground());
            gaugeAttToJSON.put(KEY_RADIAL_GRADIENT_BACKGROUND_FIRST_COLOR, getRadialGradientBackgroundFirstColor());
            gaugeAttToJSON.put(KEY_RADIAL_GRADIENT_BACKGROUND_SECOND_COLOR, getRadialGradientBackgroundSecondColor());
            gaugeAttToJSON.put(KEY_RADIAL_GRADIENT_BACKGROUND_THIRD_COLOR, getRadialGradientBackgroundThirdColor());
            gaugeAttToJSON.put(KEY_LINEAR_GRADIENT_BACKGROUND_VISIBILITY, isVisibleLinearGradientBackground());
            gaugeAttToJSON.put(KEY_LINEAR_GRADIENT_BACKGROUND_FIRST_COLOR, getLinearGradientBackgroundFirstColor());
            gaugeAttToJSON.put(KEY_LINEAR_GRADIENT_BACKGROUND_SECOND_COLOR, getLinearGradientBackgroundSecondColor());
            // Gradient angles, like the start and end angles, are stored raw.
            gaugeAttToJSON.put(KEY_LINEAR_GRADIENT_BACKGROUND_ANGLE, getLinearGradientBackgroundAngle());
            gaugeAttToJSON.put(KEY_SWEEP_GRADIENT_BACKGROUND_VISIBILITY, isVisibleSweepGradientBackground());
            gaugeAttToJSON.put(KEY_SWEEP_GRADIENT_BACKGROUND_FIRST_COLOR, getSweepGradientBackgroundFirstColor());
            gaugeAttToJSON.put(KEY_SWEEP_GRADIENT_BACKGROUND_SECOND_COLOR, getSweepGradientBackgroundSecondColor());
            gaugeAttToJSON.put(KEY_SWEEP_GRADIENT_BACKGROUND_ANGLE, getSweepGradientBackgroundAngle());
            gaugeAttToJSON.put(KEY_VISIBLE_ARROW, isVisibleArrow());
            gaugeAttToJSON.put(KEY_ARROW_FRONT_SIZE, DisplayMetricsConverter.pxToDp(context.getResources(), getArrowFrontSize()));
            gaugeAttToJSON.put(KEY_ARROW_BEHIND_SIZE, DisplayMetricsConverter.pxToDp(context.getResources(), getArrowBehindSize()));
            // Saved raw, matching the intent path, where this length is also left unscaled.
            gaugeAttToJSON.put(KEY_ARROW_POINTER_LENGTH, getArrowPointerLength());
            gaugeAttToJSON.put(KEY_ARROW_WIDTH, DisplayMetricsConverter.pxToDp(context.getResources(), getArrowWidth()));
            gaugeAttToJSON.put(KEY_ARROW_LEFT_COLOR, getColorArrowLeft());
            gaugeAttToJSON.put(KEY_ARROW_RIGHT_COLOR, getColorArrowRight());

            // The progress value, its min and max, the name and units texts and the template id
            // are not part of this object, so loading it leaves those as the target view already
            // has them.
            return gaugeAttToJSON;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Applies a snapshot made by setAttToJSON to the view, converting lengths back through dpToPx.
     * Every key is required: the first absent or mistyped one throws JSONException, the method
     * returns false, and the attributes set before it stay applied, so a failed load can leave the
     * view partly changed. Only JSONException is caught; any other exception propagates to the
     * caller.
     */
    public boolean setAttrToAnalogGauge(Context context, JSONObject gaugeAttToJSON) {

        try {
            // The return value is discarded. The call throws when dbVersion is absent or not a
            // number, which rejects such JSON before any attribute is changed.
            gaugeAttToJSON.getInt("dbVersion");

            // getDouble results are narrowed to float. Angles and other unitless values are
            // applied directly.
            mAnalogGaugeView.setStartAngle((float) gaugeAttToJSON.getDouble(KEY_START_ANGLE));
            mAnalogGaugeView.setEndAngle((float) gaugeAttToJSON.getDouble(KEY_END_ANGLE));
            mAnalogGaugeView.isVisibleProgress(gaugeAttToJSON.getBoolean(KEY_PROGRESS_VISIBILITY));
            // Lengths reverse the save step: the stored number goes through dpToPx with this
            // context's resources before reaching the setter.
            mAnalogGaugeView.setProgressWidth(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_PROGRESS_WIDTH)));
            mAnalogGaugeView.setProgressBackgroundColor(gaugeAttToJSON.getInt(KEY_PROGRESS_BACKGROUND_COLOR));
            mAnalogGaugeView.setProgressColor(gaugeAttToJSON.getInt(KEY_PROGRESS_COLOR));
            mAnalogGaugeView.setProgressMargin(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_PROGRESS_MARGIN)));
            mAnalogGaugeView.isVisibleDisplayProgress(gaugeAttToJSON.getBoolean(KEY_DISPLAY_PROGRESS_VISIBILITY));
            mAnalogGaugeView.setRangeMargin(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_RANGE_MARGIN)));
            mAnalogGaugeView.setRangeWidth(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_RANGE_WIDTH)));

            // Existing ranges are cleared first, so the loaded list replaces them instead of
            // appending to them. If the array key is then absent, the clear has already happened
            // and the view is left with no ranges.
            mAnalogGaugeView.removeAllProgressRange();
            // The stored array is fetched as a string and parsed into a JSONArray.
            JSONArray progressRangeBundles = new JSONArray(gaugeAttToJSON.getString(KEY_PROGRESS_RANGE_BUNDLES));
            for (int i = 0; i < progressRangeBundles.length(); i++) {
                JSONObject jsonProgressRange = progressRangeBundles.getJSONObject(i);
                // Each entry first creates a range and then writes its start angle, end angle and
                // color at index i, the entry's own position in the array. A failure inside an
                // entry leaves that range created but only partly set.
                mAnalogGaugeView.createProgressRange();
                mAnalogGaugeView.setProgressRangeStartAngel(i,((float) jsonProgressRange.getDouble(KEY_PROGRESS_RANGE_START_ANGLE)));
                mAnalogGaugeView.setProgressRangeEndAngel(i,(float) jsonProgressRange.getDouble(KEY_PROGRESS_RANGE_END_ANGLE));
                mAnalogGaugeView.setProgressRangeColor(i,jsonProgressRange.getInt(KEY_PROGRESS_RANGE_COLOR));
            }

            mAnalogGaugeView.isVisibleLabels(gaugeAttToJSON.getBoolean(KEY_LABELS_VISIBILITY));
            // Raw values, mirroring the save, which stored the labels scale and margin without
            // pxToDp.
            mAnalogGaugeView.setLabelsScale((float) gaugeAttToJSON.getDouble(KEY_LABELS_SCALE));
            mAnalogGaugeView.setLabelsMargin((float) gaugeAttToJSON.getDouble(KEY_LABELS_MARGIN));
            mAnalogGaugeView.setLabelsColor(gaugeAttToJSON.getInt(KEY_LABELS_COLOR));
            mAnalogGaugeView.setLabelsCount(gaugeAttToJSON.getInt(KEY_LABELS_COUNT));
            mAnalogGaugeView.setMajorTicksWidth(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_MAJOR_TICKS_WIDTH)));
            mAnalogGaugeView.setMajorTicksLength(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_MAJOR_TICKS_LENGTH)));
            mAnalogGaugeView.setMajorTicksColor(gaugeAttToJSON.getInt(KEY_MAJOR_TICKS_COLOR));
            mAnalogGaugeView.setMinorTicksWidth(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_MINOR_TICKS_WIDTH)));
            mAnalogGaugeView.setMinorTicksLength(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_MINOR_TICKS_LENGTH)));
            mAnalogGaugeView.setMinorTicksColor(gaugeAttToJSON.getInt(KEY_MINOR_TICKS_COLOR));
            mAnalogGaugeView.setProgressValueFontStyle(gaugeAttToJSON.getString(KEY_PROGRESS_VALUE_FONT_STYLE));
            mAnalogGaugeView.setProgressValueTextSize(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_PROGRESS_VALUE_TEXT_SIZE)));
            mAnalogGaugeView.setProgressValueTextVerticalPosition(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_PROGRESS_VALUE_TEXT_VERTICAL_POSITION)));
            mAnalogGaugeView.setProgressValueTextColor(gaugeAttToJSON.getInt(KEY_PROGRESS_VALUE_TEXT_COLOR));
            mAnalogGaugeView.setNameTextSize(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_NAME_TEXT_SIZE)));
            mAnalogGaugeView.setNameTextVerticalPosition(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_NAME_TEXT_VERTICAL_POSITION)));
            mAnalogGaugeView.setNameTextColor(gaugeAttToJSON.getInt(KEY_NAME_TEXT_COLOR));
            mAnalogGaugeView.setUnitsTextSize(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_UNITS_TEXT_SIZE)));
            mAnalogGaugeView.setUnitsTextVerticalPosition(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_UNITS_TEXT_VERTICAL_POSITION)));
            mAnalogGaugeView.setUnitsTextColor(gaugeAttToJSON.getInt(KEY_UNITS_TEXT_COLOR));
            // The shape string is applied as stored, with no fallback to circle; an absent key
            // throws instead.
            mAnalogGaugeView.setBorderShape(gaugeAttToJSON.getString(KEY_BORDER_SHAPE));
            mAnalogGaugeView.setBorderWidth(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_BORDER_WIDTH)));
            // The percent is restored raw.
            mAnalogGaugeView.setInnerBorderRelativeSizePercent((float) gaugeAttToJSON.getDouble(KEY_INNER_BORDER_RELATIVE_SIZE_PERCENT));
            mAnalogGaugeView.setBorderPadding(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_BORDER_PADDING)));
            mAnalogGaugeView.setTopBorderColor(gaugeAttToJSON.getInt(KEY_TOP_BORDER_COLOR));
            mAnalogGaugeView.setBottomBorderColor(gaugeAttToJSON.getInt(KEY_BOTTOM_BORDER_COLOR));
            mAnalogGaugeView.setDisplayCenterCircleSize(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_DISPLAY_CENTER_CIRCLE_SIZE)));
            mAnalogGaugeView.setDisplayCenterCircleColor(gaugeAttToJSON.getInt(KEY_DISPLAY_CENTER_CIRCLE_COLOR));
            mAnalogGaugeView.setDisplayInnerCenterCircleSize(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_DISPLAY_INNER_CENTER_CIRCLE_SIZE)));
            mAnalogGaugeView.setDisplayInnerCenterCircleColor(gaugeAttToJSON.getInt(KEY_DISPLAY_INNER_CENTER_CIRCLE_COLOR));
            mAnalogGaugeView.isVisibleDisplayBackground(gaugeAttToJSON.getBoolean(KEY_DISPLAY_BACKGROUND_VISIBILITY));
            mAnalogGaugeView.setDisplayBackgroundColor(gaugeAttToJSON.getInt(KEY_DISPLAY_BACKGROUND_COLOR));
            mAnalogGaugeView.isVisibleRadialGradientBackground(gaugeAttToJSON.getBoolean(KEY_RADIAL_GRADIENT_BACKGROUND_VISIBILITY));
            mAnalogGaugeView.setRadialGradientBackgroundFirstColor(gaugeAttToJSON.getInt(KEY_RADIAL_GRADIENT_BACKGROUND_FIRST_COLOR));
            mAnalogGaugeView.setRadialGradientBackgroundSecondColor(gaugeAttToJSON.getInt(KEY_RADIAL_GRADIENT_BACKGROUND_SECOND_COLOR));
            mAnalogGaugeView.setRadialGradientBackgroundThirdColor(gaugeAttToJSON.getInt(KEY_RADIAL_GRADIENT_BACKGROUND_THIRD_COLOR));
            mAnalogGaugeView.isVisibleLinearGradientBackground(gaugeAttToJSON.getBoolean(KEY_LINEAR_GRADIENT_BACKGROUND_VISIBILITY));
            mAnalogGaugeView.setLinearGradientBackgroundFirstColor(gaugeAttToJSON.getInt(KEY_LINEAR_GRADIENT_BACKGROUND_FIRST_COLOR));
            mAnalogGaugeView.setLinearGradientBackgroundSecondColor(gaugeAttToJSON.getInt(KEY_LINEAR_GRADIENT_BACKGROUND_SECOND_COLOR));
            mAnalogGaugeView.setLinearGradientBackgroundAngle((float) gaugeAttToJSON.getDouble(KEY_LINEAR_GRADIENT_BACKGROUND_ANGLE));
            mAnalogGaugeView.isVisibleSweepGradientBackground(gaugeAttToJSON.getBoolean(KEY_SWEEP_GRADIENT_BACKGROUND_VISIBILITY));
            mAnalogGaugeView.setSweepGradientBackgroundFirstColor(gaugeAttToJSON.getInt(KEY_SWEEP_GRADIENT_BACKGROUND_FIRST_COLOR));
            mAnalogGaugeView.setSweepGradientBackgroundSecondColor(gaugeAttToJSON.getInt(KEY_SWEEP_GRADIENT_BACKGROUND_SECOND_COLOR));
            mAnalogGaugeView.setSweepGradientBackgroundAngle((float) gaugeAttToJSON.getDouble(KEY_SWEEP_GRADIENT_BACKGROUND_ANGLE));
            mAnalogGaugeView.isVisibleArrow(gaugeAttToJSON.getBoolean(KEY_VISIBLE_ARROW));
            mAnalogGaugeView.setArrowFrontSize(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_ARROW_FRONT_SIZE)));
            mAnalogGaugeView.setArrowBehindSize(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_ARROW_BEHIND_SIZE)));
            // Pointer length is the only arrow length restored without dpToPx, mirroring how it
            // was saved.
            mAnalogGaugeView.setArrowPointerLength((float) gaugeAttToJSON.getDouble(KEY_ARROW_POINTER_LENGTH));
            mAnalogGaugeView.setArrowWidth(DisplayMetricsConverter.dpToPx(context.getResources(),(float) gaugeAttToJSON.getDouble(KEY_ARROW_WIDTH)));
            mAnalogGaugeView.setArrowLeftColor(gaugeAttToJSON.getInt(KEY_ARROW_LEFT_COLOR));
            mAnalogGaugeView.setArrowRightColor(gaugeAttToJSON.getInt(KEY_ARROW_RIGHT_COLOR));

            // Reached only when every key was present and parsed.
            return true;
        } catch (JSONException e) {
            // The caller learns only success or failure; which key failed is visible only in the
            // printed trace.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Divides the stored default analog gauge width setting by the pixel size of
     * R.dimen.width_150, after truncating that size to an int. With a setting of 300 and a
     * dimension of 150 px: (300 * 100 / 150) / 100 = 2.0. The * 100 and / 100 cancel, so the
     * result equals setting / dimension. Because the division is in float, a dimension that
     * truncates to 0 gives Infinity, or NaN for a 0 setting, rather than an exception.
     */
    public float getRealIndex(Context context) {
        Settings appSettings = Settings.getInstance(context);
        int displayWidthPercent = appSettings.getDefaultAnalogGaugeWidth();
        Resources resources = context.getResources();
        // getDimension returns pixels for the current display metrics; the int cast drops any
        // fraction, so 150.75 px counts as 150.
        return (displayWidthPercent * 100.0f / (int)resources.getDimension(R.dimen.width_150)) / 100.0f;
    }

    /**
     * Reciprocal of getRealIndex: the truncated dimension divided by the setting. With 150 px and
     * 300 it gives (150 * 100 / 300) / 100 = 0.5, and 2.0 * 0.5 = 1. A setting of 0 yields
     * Infinity, since the division is done in float.
     */
    public float getPresentIndex(Context context) {
        Settings appSettings = Settings.getInstance(context);
        int displayWidthPercent = appSettings.getDefaultAnalogGaugeWidth();
        Resources resources = context.getResources();
        return ((int)resources.getDimension(R.dimen.width_150) * 100.0f / displayWidthPercent) / 100.0f;
    }

    /**
     * Package-private. Reads the view's current progress and hands the same value back to
     * setProgress, so whatever the view does on assignment runs again without changing the value.
     */
    void setPresentModelAtt() {
        float progress = mAnalogGaugeView.getProgress();
        mAnalogGaugeView.setProgress(progress);
    }

    /**
     * From here on, the public setters forward their argument to the view unchanged, with no
     * factor and no unit conversion. Callers therefore pass values in the same units the JSON
     * loader hands over after dpToPx.
     */
    public void setProgressWidth(float progressWidth) {
        mAnalogGaugeView.setProgressWidth(progressWidth);
    }

    public void setNameTextSize(float nameTextSize) {
        mAnalogGaugeView.setNameTextSize(nameTextSize);
    }

    public void setNameTextVerticalPosition(float nameTextVerticalPosition) {
        mAnalogGaugeView.setNameTextVerticalPosition(nameTextVerticalPosition);
    }

    public void setUnitsTextSize(float unitsTextSize) {
        mAnalogGaugeView.setUnitsTextSize(unitsTextSize);
    }

    public void setUnitsTextVerticalPosition(float unitsTextVerticalPosition) {
        mAnalogGaugeView.setUnitsTextVerticalPosition(unitsTextVerticalPosition);
    }

    public void setProgressColor(int progressColor) {
        mAnalogGaugeView.setProgressColor(progressColor);
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        mAnalogGaugeView.setProgressBackgroundColor(progressBackgroundColor);
    }

    public void setProgressValueTextSize(float progressValueTextSize) {
        mAnalogGaugeView.setProgressValueTextSize(progressValueTextSize);
    }

    public void setStartAngle(float startAngle) {
        mAnalogGaugeView.setStartAngle(startAngle);
    }

    public void setEndAngle(float endAngle) {
        mAnalogGaugeView.setEndAngle(endAngle);
    }

    public void setProgressValueTextVerticalPosition(float progressValueTextVerticalPosition) {
        mAnalogGaugeView.setProgressValueTextVerticalPosition(progressValueTextVerticalPosition);
    }

    public void setProgressValueTextColor(int color) {
        mAnalogGaugeView.setProgressValueTextColor(color);
    }

    public void setNameTextColor(int color) {
        mAnalogGaugeView.setNameTextColor(color);
    }

    public void setUnitsTextColor(int color) {
        mAnalogGaugeView.setUnitsTextColor(color);
    }

    /**
     * No fallback here: a null or empty shape reaches the view as given, unlike the intent reader,
     * which substitutes the circle name.
     */
    public void setBorderShape(String borderShape) {
        mAnalogGaugeView.setBorderShape(borderShape);
    }

    /**
     * The parameter is named for progress stroke, but it sets the border width, the same value
     * getBorderStrokeWidth reads.
     */
    public void setBorderWidth(float progressStrokeWidth) {
        mAnalogGaugeView.setBorderWidth(progressStrokeWidth);
    }

    /**
     * Sets the inner border percent through a parameter named for progress.
     */
    public void setInnerBorderRelativeSizePercent(float innerProgressRelativeSizePercent) {
        mAnalogGaugeView.setInnerBorderRelativeSizePercent(innerProgressRelativeSizePercent);
    }

    /**
     * Despite its name, this sets the border padding, the value saved under the borderPadding key.
     */
    public void setProgressPadding(float progressPadding) {
        mAnalogGaugeView.setBorderPadding(progressPadding);
    }

    public void setProgressMargin(float progressMargin) {
        mAnalogGaugeView.setProgressMargin(progressMargin);
    }

    /**
     * The top and bottom color setters take parameters named for progress, but they set the border
     * colors.
     */
    public void setTopBorderColor(int topProgressColor) {
        mAnalogGaugeView.setTopBorderColor(topProgressColor);
    }

    public void setBottomBorderColor(int bottomProgressColor) {
        mAnalogGaugeView.setBottomBorderColor(bottomProgressColor);
    }

    public void setDisplayCenterCircleSize(float displayCenterCircleSize) {
        mAnalogGaugeView.setDisplayCenterCircleSize(displayCenterCircleSize);
    }

    public void setDisplayCenterCircleColor(int displayCenterCircleColor) {
        mAnalogGaugeView.setDisplayCenterCircleColor(displayCenterCircleColor);
    }

    public void setDisplayInnerCenterCircleSize(float innerDisplayCenterCircleSize) {
        mAnalogGaugeView.setDisplayInnerCenterCircleSize(innerDisplayCenterCircleSize);
    }

    public void setDisplayInnerCenterCircleColor(int innerDisplayCenterCircleColor) {
        mAnalogGaugeView.setDisplayInnerCenterCircleColor(innerDisplayCenterCircleColor);
    }

    public void setProgressValueFontStyle(String fontStyle) {
        mAnalogGaugeView.setProgressValueFontStyle(fontStyle);
    }

    public void isVisibleProgress(boolean progressVisibility) {
        mAnalogGaugeView.isVisibleProgress(progressVisibility);
    }

    public void isVisibleDisplayBackground(boolean displayProgressBackgroundVisibility) {
        mAnalogGaugeView.isVisibleDisplayBackground(displayProgressBackgroundVisibility);
    }

    public void setDisplayBackgroundColor(int displayProgressBackgroundColor) {
        mAnalogGaugeView.setDisplayBackgroundColor(displayProgressBackgroundColor);
    }

    public void isVisibleRadialGradientBackground(boolean radialGradientBackgroundVisibility) {
        mAnalogGaugeView.isVisibleRadialGradientBackground(radialGradientBackgroundVisibility);
    }

    public void setRadialGradientBackgroundFirstColor(int radialGradientBackgroundFirstColor) {
        mAnalogGaugeView.setRadialGradientBackgroundFirstColor(radialGradientBackgroundFirstColor);
    }

    public void setRadialGradientBackgroundSecondColor(int radialGradientBackgroundSecondColor) {
        mAnalogGaugeView.setRadialGradientBackgroundSecondColor(radialGradientBackgroundSecondColor);
    }

    public void setRadialGradientBackgroundThirdColor(int radialGradientBackgroundThirdColor) {
        mAnalogGaugeView.setRadialGradientBackgroundThirdColor(radialGradientBackgroundThirdColor);
    }

    public void isVisibleLinearGradientBackground(boolean linearGradientBackgroundVisibility) {
        mAnalogGaugeView.isVisibleLinearGradientBackground(linearGradientBackgroundVisibility);
    }

    public void setLinearGradientBackgroundFirstColor(int linearGradientBackgroundFirstColor) {
        mAnalogGaugeView.setLinearGradientBackgroundFirstColor(linearGradientBackgroundFirstColor);
    }

    public void setLinearGradientBackgroundSecondColor(int linearGradientBackgroundSecondColor) {
        mAnalogGaugeView.setLinearGradientBackgroundSecondColor(linearGradientBackgroundSecondColor);
    }

    public void setLinearGradientBackgroundAngle(float linearGradientBackgroundAngle) {
        mAnalogGaugeView.setLinearGradientBackgroundAngle(linearGradientBackgroundAngle);
    }

    public void isVisibleSweepGradientBackground(boolean sweepGradientBackgroundVisibility) {
        mAnalogGaugeView.isVisibleSweepGradientBackground(sweepGradientBackgroundVisibility);
    }

    public void setSweepGradientBackgroundFirstColor(int sweepGradientBackgroundFirstColor) {
        mAnalogGaugeView.setSweepGradientBackgroundFirstColor(sweepGradientBackgroundFirstColor);
    }

    public void setSweepGradientBackgroundSecondColor(int sweepGradientBackgroundSecondColor) {
        mAnalogGaugeView.setSweepGradientBackgroundSecondColor(sweepGradientBackgroundSecondColor);
    }

    public void setSweepGradientBackgroundAngle(float sweepGradientBackgroundAngle) {
        mAnalogGaugeView.setSweepGradientBackgroundAngle(sweepGradientBackgroundAngle);
    }

    public void isVisibleLabels(boolean labelsVisibility) {
        mAnalogGaugeView.isVisibleLabels(labelsVisibility);
    }

    public void setLabelsScale(float labelsScale) {
        mAnalogGaugeView.setLabelsScale(labelsScale);
    }

    /**
     * The labels margin; in intents and JSON this value sits under the labelsLine string.
     */
    public void setLabelsMargin(float labelsMargin) {
        mAnalogGaugeView.setLabelsMargin(labelsMargin);
    }

    public void setLabelsColor(int labelsColor) {
        mAnalogGaugeView.setLabelsColor(labelsColor);
    }

    public void setLabelsCount(int labelsCount) {
        mAnalogGaugeView.setLabelsCount(labelsCount);
    }

    public void setMajorTicksWidth(float majorTicksWidth) {
        mAnalogGaugeView.setMajorTicksWidth(majorTicksWidth);
    }

    public void setMajorTicksLength(float majorTicksLength) {
        mAnalogGaugeView.setMajorTicksLength(majorTicksLength);
    }

    public void setMajorTicksColor(int majorTicksColor) {
        mAnalogGaugeView.setMajorTicksColor(majorTicksColor);
    }

    public void setMinorTicksWidth(float minorTicksWidth) {
        mAnalogGaugeView.setMinorTicksWidth(minorTicksWidth);
    }

    public void setMinorTicksLength(float minorTicksLength) {
        mAnalogGaugeView.setMinorTicksLength(minorTicksLength);
    }

    public void setMinorTicksColor(int minorTicksColor) {
        mAnalogGaugeView.setMinorTicksColor(minorTicksColor);
    }

    public void isVisibleArrow(boolean arrowVisibility) {
        mAnalogGaugeView.isVisibleArrow(arrowVisibility);
    }

    public void setArrowFrontSize(float arrowFrontSize) {
        mAnalogGaugeView.setArrowFrontSize(arrowFrontSize);
    }

    public void setArrowBehindSize(float arrowBehindSize) {
        mAnalogGaugeView.setArrowBehindSize(arrowBehindSize);
    }

    public void setArrowPointerLength(float arrowPointerLength) {
        mAnalogGaugeView.setArrowPointerLength(arrowPointerLength);
    }

    public void setArrowWidth(float arrowWidth) {
        mAnalogGaugeView.setArrowWidth(arrowWidth);
    }

    /**
     * Named with Color first but forwards to setArrowLeftColor; the right-hand variant below
     * follows the same pattern.
     */
    public void setColorArrowLeft(int colorArrowLeft) {
        mAnalogGaugeView.setArrowLeftColor(colorArrowLeft);
    }

    public void setColorArrowRight(int colorArrowRight) {
        mAnalogGaugeView.setArrowRightColor(colorArrowRight);
    }

    public void setRangeMargin(float rangeMargin) {
        mAnalogGaugeView.setRangeMargin(rangeMargin);
    }

    public void setRangeWidth(float rangeWidth) {
        mAnalogGaugeView.setRangeWidth(rangeWidth);
    }

    /**
     * The range setters address a range by index and create nothing; the JSON loader calls
     * createProgressRange before writing each index.
     */
    public void setRangeStartAngle(int rangeNumber, float rangeStartAngle) {
        mAnalogGaugeView.setProgressRangeStartAngel(rangeNumber, rangeStartAngle);
    }

    public void setRangeEndAngle(int rangeNumber, float rangeEndAngle) {
        mAnalogGaugeView.setProgressRangeEndAngel(rangeNumber, rangeEndAngle);
    }

    public void setRangeColor(int rangeNumber, int rangeColor) {
        mAnalogGaugeView.setProgressRangeColor(rangeNumber, rangeColor);
    }

    /**
     * Reads only the intent's extra, not the view's tag, and returns -1 when it is absent.
     * setArcProgressAttToIntent falls back to this when the tag yields -1.
     */
    public int getTemplateId(Intent confIntent) {
        return confIntent.getIntExtra(KEY_TEMPLATE_ID, -1);
    }

    /**
     * The private getters below read the view on every call. They feed setArcProgressAttToIntent
     * and setAttToJSON, which need the same values under the same keys.
     */
    private float getProgressWidth() {
        return mAnalogGaugeView.getProgressWidth();
    }

    private int getProgressBackgroundColor() {
        return mAnalogGaugeView.getProgressBackgroundColor();
    }

    private int getProgressColor() {
        return mAnalogGaugeView.getProgressColor();
    }

    private float getProgressValueTextSize() {
        return mAnalogGaugeView.getProgressValueTextSize();
    }

    private float getProgressValueTextVerticalPosition() {
        return mAnalogGaugeView.getProgressValueTextVerticalPosition();
    }

    /**
     * Named getProgressTextColor, but it reads the value text color saved under
     * progressValueTextColor.
     */
    private int getProgressTextColor() {
        return mAnalogGaugeView.getProgressValueTextColor();
    }

    private float getNameTextSize() {
        return mAnalogGaugeView.getNameTextSize();
    }

    private float getNameTextVerticalPosition() {
        return mAnalogGaugeView.getNameTextVerticalPosition();
    }

    private int getNameTextColor() {
        return mAnalogGaugeView.getNameTextColor();
    }

    private float getUnitsTextSize() {
        return mAnalogGaugeView.getUnitsTextSize();
    }

    private float getUnitsTextVerticalPosition() {
        return mAnalogGaugeView.getUnitsTextVerticalPosition();
    }

    private int getUnitsTextColor() {
        return mAnalogGaugeView.getUnitsTextColor();
    }

    private String getBorderShape() {
        return mAnalogGaugeView.getBorderShape();
    }

    /**
     * Named for stroke width, but it reads the view's border width.
     */
    private float getBorderStrokeWidth() {
        return mAnalogGaugeView.getBorderWidth();
    }

    private float getInnerBorderRelativeSizePercent() {
        return mAnalogGaugeView.getInnerBorderRelativeSizePercent();
    }

    private float getBorderPadding() {
        return mAnalogGaugeView.getBorderPadding();
    }

    private float getDisplayCenterCircleSize() {
        return mAnalogGaugeView.getDisplayCenterCircleSize();
    }

    private int getDisplayCenterCircleColor() {
        return mAnalogGaugeView.getDisplayCenterCircleColor();
    }

    private float getDisplayInnerCenterCircleSize() {
        return mAnalogGaugeView.getDisplayInnerCenterCircleSize();
    }

    private int getDisplayInnerCenterCircleColor() {
        return mAnalogGaugeView.getDisplayInnerCenterCircleColor();
    }

    private float getProgressMargin() {
        return mAnalogGaugeView.getProgressMargin();
    }

    private int getTopBorderColor() {
        return mAnalogGaugeView.getTopBorderColor();
    }

    private int getBottomBorderColor() {
        return mAnalogGaugeView.getBottomBorderColor();
    }

    private float getStartAngle() {
        return mAnalogGaugeView.getStartAngle();
    }

    private float getEndAngle() {
        return mAnalogGaugeView.getEndAngle();
    }

    private boolean isVisibleProgress() {
        return mAnalogGaugeView.isVisibleProgress();
    }

    /**
     * The only attribute getter here that is public; the rest are private and serve the two
     * serializers.
     */
    public boolean isVisibleDisplayProgress() {
        return mAnalogGaugeView.isVisibleDisplayProgress();
    }

    private boolean isVisibleLabels() {
        return mAnalogGaugeView.isVisibleLabels();
    }

    private float getLabelsScale() {
        return mAnalogGaugeView.getLabelsScale();
    }

    /**
     * Reads the labels margin; the method name follows the labelsLine key string.
     */
    private float getLabelsLine() {
        return mAnalogGaugeView.getLabelsMargin();
    }

    private int getLabelsColor() {
        return mAnalogGaugeView.getLabelsColor();
    }

    private int getLabelsCount() {
        return mAnalogGaugeView.getLabelsCount();
    }

    private float getMajorTicksWidth() {
        return mAnalogGaugeView.getMajorTicksWidth();
    }

    private float getMajorTicksLength() {
        return mAnalogGaugeView.getMajorTicksLength();
    }

    private int getMajorTicksColor() {
        return mAnalogGaugeView.getMajorTicksColor();
    }

    private float getMinorTicksWidth() {
        return mAnalogGaugeView.getMinorTicksWidth();
    }

    private float getMinorTicksLength() {
        return mAnalogGaugeView.getMinorTicksLength();
    }

    private int getMinorTicksColor() {
        return mAnalogGaugeView.getMinorTicksColor();
    }

    private boolean isVisibleDisplayBackground() {
        return mAnalogGaugeView.isVisibleDisplayBackground();
    }

    private int getDisplayBackgroundColor() {
        return mAnalogGaugeView.getDisplayBackgroundColor();
    }

    private boolean isVisibleRadialGradientBackground() {
        return mAnalogGaugeView.isVisibleRadialGradientBackground();
    }

    private int getRadialGradientBackgroundFirstColor() {
        return mAnalogGaugeView.getRadialGradientBackgroundFirstColor();
    }

    private int getRadialGradientBackgroundSecondColor() {
        return mAnalogGaugeView.getRadialGradientBackgroundSecondColor();
    }

    private int getRadialGradientBackgroundThirdColor() {
        return mAnalogGaugeView.getRadialGradientBackgroundThirdColor();
    }

    private boolean isVisibleLinearGradientBackground() {
        return mAnalogGaugeView.isVisibleLinearGradientBackground();
    }

    private int getLinearGradientBackgroundFirstColor() {
        return mAnalogGaugeView.getLinearGradientBackgroundFirstColor();
    }

    private int getLinearGradientBackgroundSecondColor() {
        return mAnalogGaugeView.getLinearGradientBackgroundSecondColor();
    }

    private float getLinearGradientBackgroundAngle() {
        return mAnalogGaugeView.getLinearGradientBackgroundAngle();
    }

    private boolean isVisibleSweepGradientBackground() {
        return mAnalogGaugeView.isVisibleSweepGradientBackground();
    }

    private int getSweepGradientBackgroundFirstColor() {
        return mAnalogGaugeView.getSweepGradientBackgroundFirstColor();
    }

    private int getSweepGradientBackgroundSecondColor() {
        return mAnalogGaugeView.getSweepGradientBackgroundSecondColor();
    }

    private float getSweepGradientBackgroundAngle() {
        return mAnalogGaugeView.getSweepGradientBackgroundAngle();
    }

    /**
     * The view exposes arrow visibility as isArrowVisibility; this wrapper renames it to match its
     * own setter, isVisibleArrow.
     */
    private boolean isVisibleArrow() {
        return mAnalogGaugeView.isArrowVisibility();
    }

    private float getArrowFrontSize() {
        return mAnalogGaugeView.getArrowFrontSize();
    }

    private float getArrowBehindSize() {
        return mAnalogGaugeView.getArrowBehindSize();
    }

    private float getArrowPointerLength() {
        return mAnalogGaugeView.getArrowPointerLength();
    }

    private float getArrowWidth() {
        return mAnalogGaugeView.getArrowWidth();
    }

    private int getColorArrowLeft() {
        return mAnalogGaugeView.getArrowLeftColor();
    }

    private int getColorArrowRight() {
        return mAnalogGaugeView.getArrowRightColor();
    }

    /**
     * Min, max and the current value are read only by setArcProgressAttToIntent; the JSON snapshot
     * leaves them out.
     */
    private float getProgressMin() {
        return mAnalogGaugeView.getProgressMin();
    }

    private float getProgressMax() {
        return mAnalogGaugeView.getProgressMax();
    }

    private float getProgress() {
        return mAnalogGaugeView.getProgress();
    }

    /**
     * The name and units texts likewise travel only in intents.
     */
    private String getNameText() {
        return mAnalogGaugeView.getNameText();
    }

    private String getUnitsText() {
        return mAnalogGaugeView.getUnitsText();
    }

    private String getProgressValueFontStyle() {
        return mAnalogGaugeView.getProgressValueFontStyle();
    }

    private float getRangeMargin() {
        return mAnalogGaugeView.getRangeMargin();
    }

    private float getRangeWidth() {
        return mAnalogGaugeView.getRangeWidth();
    }

    /**
     * Returns whatever list the view returns, and setArcProgressAttToIntent puts it straight into
     * the intent.
     */
    private ArrayList<Bundle> getProgressRangeBundles() {
        return mAnalogGaugeView.getProgressRangeBundles();
    }

    // The template id comes from the StateGaugeView kept in the gauge's tag
    private int getTemplateId() {
        // A tag of any other type throws ClassCastException here; casting a null tag succeeds and
        // is handled on the next line.
        StateGaugeView tag = (StateGaugeView) mAnalogGaugeView.getTag();
        // getIdPattern supplies the id. A result of -1 means there is no tag and tells
        // setArcProgressAttToIntent to fall back to the intent's own value.
        return tag != null ? tag.getIdPattern() : -1;
    }
}
