/*
 * Copies a gauge's look and value settings between the live GaugeView and three carriers. The
 * first is a small JSON object with the progress text, the min and max bounds, the name and the
 * units. The second is a full appearance JSON with sizes stored in dp and a dbVersion entry. The
 * third is a set of Intent extras with sizes kept in raw pixels. Each carrier has a writer and a
 * reader that share the KEY_ constants. The JSON reader turns dp back into pixels with the given
 * Context, while the Intent reader multiplies sizes by a caller-supplied scale, which
 * getPresentIndex and getRealIndex derive from a dimension resource and a stored default width.
 * All state lives in the wrapped view: every getter and setter here forwards to mGaugeView, so the
 * readers apply attributes one call at a time in a fixed order.
 */
package com.test.dash.dashtest.attributes.gauge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.test.dash.dashtest.R;
import com.test.dash.dashtest.Settings;
import com.test.dash.dashtest.customview.BorderShapeStyle;
import com.test.dash.dashtest.customview.GaugeView;
import com.test.dash.dashtest.customview.StateGaugeView;
import com.test.dash.dashtest.database.DBManager;
import com.test.dash.dashtest.util.DisplayMetricsConverter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Клас GaugeAttributes, предназначен для хранения атрибутов мат-индикатора
 */
public class GaugeAttributes {

    /**
     * Each constant is the key for one attribute in the JSON objects and in the Intent extras, so
     * a writer and its reader stay matched only while both use the same constant. Changing a key's
     * text means values saved under the old text are no longer found: the JSON reader then throws
     * JSONException at that key, and the Intent reader silently falls back to its default.
     */
    private static final String KEY_ARROW_BEHIND_SIZE = "arrowBehindSize";
    private static final String KEY_ARROW_FRONT_SIZE = "arrowFrontSize";
    private static final String KEY_ARROW_LEFT_COLOR = "arrowLeftColor";
    private static final String KEY_ARROW_POINTER_LENGTH = "arrowPointerLength";
    private static final String KEY_ARROW_RIGHT_COLOR = "arrowRightColor";
    private static final String KEY_ARROW_WIDTH = "arrowWidth";
    private static final String KEY_BORDER_PADDING = "borderPadding";
    private static final String KEY_BORDER_SHAPE = "borderShape";
    private static final String KEY_BORDER_WIDTH = "borderWidth";
    private static final String KEY_BOTTOM_BORDER_COLOR = "bottomBorderColor";
    private static final String KEY_DISPLAY_BACKGROUND_COLOR = "displayBackgroundColor";
    private static final String KEY_DISPLAY_BACKGROUND_VISIBILITY = "displayBackgroundVisibility";
    private static final String KEY_DISPLAY_CENTER_CIRCLE_COLOR = "displayCenterCircleColor";
    private static final String KEY_DISPLAY_CENTER_CIRCLE_SIZE = "displayCenterCircleSize";
    private static final String KEY_DISPLAY_INNER_CENTER_CIRCLE_COLOR = "displayInnerCenterCircleColor";
    private static final String KEY_DISPLAY_INNER_CENTER_CIRCLE_SIZE = "displayInnerCenterCircleSize";
    private static final String KEY_DISPLAY_PROGRESS_VISIBILITY = "displayProgressVisibility";
    private static final String KEY_END_ANGLE = "endAngle";
    private static final String KEY_INNER_BORDER_RELATIVE_SIZE_PERCENT = "innerBorderRelativeSizePercent";
    private static final String KEY_IS_NAME_TEXT_IN_UPPER_LAYER = "isNameTextInUpperLayer";
    private static final String KEY_IS_PROGRESS_TEXT_IN_UPPER_LAYER = "isProgressTextInUpperLayer";
    /**
     * The constant says UNIT but the stored text says units; only the text is written and looked
     * up, so the constant can be renamed freely while the text cannot.
     */
    private static final String KEY_IS_UNIT_TEXT_IN_UPPER_LAYER = "isUnitsTextInUpperLayer";
    private static final String KEY_LABELS_COLOR = "labelsColor";
    private static final String KEY_LABELS_COUNT = "labelsCount";
    /**
     * The stored key text is labelsLine, although the value is the labels margin; getLabelsLine
     * reads that same margin for both writers.
     */
    private static final String KEY_LABELS_MARGIN = "labelsLine";
    private static final String KEY_LABELS_SCALE = "labelsScale";
    private static final String KEY_LABELS_VISIBILITY = "labelsVisibility";
    /**
     * The gradient-background keys come in groups of visibility, colours and angle. The radial
     * group has three colours and no angle, while the linear and sweep groups have two colours and
     * an angle each, one key per setter the readers call.
     */
    private static final String KEY_LINEAR_GRADIENT_BACKGROUND_ANGLE = "LGBackgroundAngle";
    private static final String KEY_LINEAR_GRADIENT_BACKGROUND_FIRST_COLOR = "LGBackgroundFirstColor";
    private static final String KEY_LINEAR_GRADIENT_BACKGROUND_SECOND_COLOR = "LGBackgroundSecondColor";
    private static final String KEY_LINEAR_GRADIENT_BACKGROUND_VISIBILITY = "LGBackgroundVisible";
    private static final String KEY_MAJOR_TICKS_COLOR = "majorTicksColor";
    private static final String KEY_MAJOR_TICKS_LENGTH = "majorTicksLength";
    private static final String KEY_MAJOR_TICKS_WIDTH = "majorTicksWidth";
    private static final String KEY_MINOR_TICKS_COLOR = "minorTicksColor";
    private static final String KEY_MINOR_TICKS_LENGTH = "minorTicksLength";
    private static final String KEY_MINOR_TICKS_WIDTH = "minorTicksWidth";
    private static final String KEY_NAME_TEXT = "nameText";
    private static final String KEY_NAME_TEXT_COLOR = "nameTextColor";
    private static final String KEY_NAME_TEXT_SIZE = "nameTextSize";
    private static final String KEY_NAME_TEXT_VERTICAL_POSITION = "nameTextVerticalPosition";
    /**
     * Only the Intent path carries the current progress value; neither JSON writer stores it, so
     * restoring a gauge from JSON leaves its current progress untouched.
     */
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_PROGRESS_BACKGROUND_COLOR = "progressBackgroundColor";
    private static final String KEY_PROGRESS_COLOR = "progressColor";
    private static final String KEY_PROGRESS_MARGIN = "progressMargin";
    private static final String KEY_PROGRESS_MAX = "progressMax";
    private static final String KEY_PROGRESS_MIN = "progressMin";
    /**
     * Under this key the JSON path stores an array of objects with start angle, end angle and
     * colour, while the Intent path stores an ArrayList of Bundle taken straight from the view.
     */
    private static final String KEY_PROGRESS_RANGE_BUNDLES = "progressRangeBundles";
    private static final String KEY_PROGRESS_RANGE_COLOR = "progressRangeColor";
    private static final String KEY_PROGRESS_RANGE_END_ANGLE = "progressRangeEndAngle";
    private static final String KEY_PROGRESS_RANGE_START_ANGLE = "progressRangeStartAngle";
    private static final String KEY_PROGRESS_TEXT = "progressText";
    private static final String KEY_PROGRESS_VALUE_FONT_STYLE = "progressValueFontStyle";
    private static final String KEY_PROGRESS_VALUE_TEXT_COLOR = "progressValueTextColor";
    private static final String KEY_PROGRESS_VALUE_TEXT_SIZE = "progressValueTextSize";
    private static final String KEY_PROGRESS_VALUE_TEXT_VERTICAL_POSITION = "progressValueTextVerticalPosition";
    private static final String KEY_PROGRESS_VISIBILITY = "progressVisibility";
    private static final String KEY_PROGRESS_WIDTH = "progressWidth";
    private static final String KEY_RADIAL_GRADIENT_BACKGROUND_FIRST_COLOR = "RGBackgroundFirstColor";
    private static final String KEY_RADIAL_GRADIENT_BACKGROUND_SECOND_COLOR = "RGBackgroundSecondColor";
    private static final String KEY_RADIAL_GRADIENT_BACKGROUND_THIRD_COLOR = "RGBackgroundThirdColor";
    private static final String KEY_RADIAL_GRADIENT_BACKGROUND_VISIBILITY = "RGBackgroundVisibility";
    private static final String KEY_RANGE_MARGIN = "gaugeRangeMargin";
    private static final String KEY_RANGE_WIDTH = "gaugeRangeWidth";
    private static final String KEY_START_ANGLE = "startAngle";
    private static final String KEY_SWEEP_GRADIENT_BACKGROUND_ANGLE = "SGBackgroundAngle";
    private static final String KEY_SWEEP_GRADIENT_BACKGROUND_FIRST_COLOR = "SGBackgroundFirstColor";
    private static final String KEY_SWEEP_GRADIENT_BACKGROUND_SECOND_COLOR = "SGBackgroundSecondColor";
    private static final String KEY_SWEEP_GRADIENT_BACKGROUND_VISIBILITY = "SGBackgroundVisibility";
    /**
     * Used only with Intent extras; neither JSON writer stores a template id.
     */
    private static final String KEY_TEMPLATE_ID = "templateId";
    private static final String KEY_TOP_BORDER_COLOR = "topBorderColor";
    private static final String KEY_UNITS_TEXT = "unitsText";
    private static final String KEY_UNITS_TEXT_COLOR = "unitsTextColor";
    private static final String KEY_UNITS_TEXT_SIZE = "unitsTextSize";
    private static final String KEY_UNITS_TEXT_VERTICAL_POSITION = "unitsTextVerticalPosition";
    private static final String KEY_VISIBLE_ARROW = "arrowVisibility";

    /**
     * The only instance state that matters: every accessor and serializer forwards to this view,
     * so two GaugeAttributes objects wrapping the same view see each other's changes. The
     * constructor stores it without a null check, and almost every method dereferences it.
     */
    public GaugeView mGaugeView;
    private final float mDefProgress = 40.0f;//стандартное значение индикатора

    private final int mMaxValue = 100;//стандартное максимальное значение ПШ МИ

    /**
     * Wraps an existing view; nothing is read from it or written to it until a setter or
     * serializer is called.
     */
    public GaugeAttributes(final GaugeView gaugeView) {
        mGaugeView = gaugeView;
    }

    /* методы для получения и установки атрибутов мат-индикатора */

    /**
     * Метод setGeneralParametersToGauge устанавливает основные параметры мат-индикатора
     *
     * @param json объект, хранящий основные параметры мат-индикатора
     * @return "true" если применение атрибутов прошло успешно, "false" если возникла ошибка при
     *     обработке атрибутов
     */
    public boolean setGeneralParametersToGauge(JSONObject json) {
        // All five keys are required. A missing or mistyped key throws at its getX call, values
        // applied before that call stay on the view, and the method returns false.
        try {
            // The progress text is stored as a number, not a string; it is read as double and cast
            // to float, so stored digits beyond float precision are lost.
            mGaugeView.setProgressText((float) json.getDouble(KEY_PROGRESS_TEXT));
            // The value bounds are restored only here and in the Intent reader, not in
            // setAttrToGauge(Context, JSONObject), so a gauge restored from the full attribute
            // JSON alone keeps its previous bounds.
            mGaugeView.setProgressMin((float) json.getDouble(KEY_PROGRESS_MIN));
            mGaugeView.setProgressMax((float) json.getDouble(KEY_PROGRESS_MAX));
            mGaugeView.setNameText(json.getString(KEY_NAME_TEXT));
            mGaugeView.setUnitsText(json.getString(KEY_UNITS_TEXT));
        } catch (JSONException e) {
            // The error is printed to standard error and turned into a false return, so callers
            // never see the exception itself.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Метод createGeneralParametersJSON формирует JSON с основными атрибутами мат-индикатора
     *
     * @return объект JSONObject с основными атрибутами мат-индикаторами, null в случае ошибки
     */
    public JSONObject createGeneralParametersJSON() {
        JSONObject json;
        // Any exception, including the JSONException that put raises for a NaN or infinite double,
        // discards the partial object and returns null, so callers must handle null.
        try {
            json = new JSONObject();
            // Writes exactly the five keys setGeneralParametersToGauge reads. The float getters
            // widen to double here, so a float 0.1f is stored as 0.10000000149011612.
            json.put(KEY_PROGRESS_TEXT, getProgressText());
            json.put(KEY_PROGRESS_MIN, getProgressMin());
            json.put(KEY_PROGRESS_MAX, getProgressMax());
            json.put(KEY_NAME_TEXT, getNameText());
            json.put(KEY_UNITS_TEXT, getUnitsText());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Метод setAttrToGauge устанавливает все атрибуты мат-индикатора
     *
     * @param json Json в котором хранятся все атрибуты мат-индикатора
     * @return "true" если применение атрибутов прошло успешно, "false" если возникла ошибка при
     *     обработке атрибутов
     */
    public boolean setAttrToGauge(final Context context, final JSONObject json) {
        // A missing dbVersion key throws here before any setter runs, so input without a version
        // is rejected with the view unchanged; the value itself is not compared with anything.
        try {
            json.getInt("dbVersion");

            // The setters run in a fixed order and each getX throws on a missing or mistyped key,
            // so a failure partway through leaves the earlier attributes applied, the later ones
            // unchanged, and the method returning false.
            mGaugeView.setStartAngle((float) json.getDouble(KEY_START_ANGLE));
            mGaugeView.setEndAngle((float) json.getDouble(KEY_END_ANGLE));
            mGaugeView.isVisibleProgress(json.getBoolean(KEY_PROGRESS_VISIBILITY));
            // Sizes are stored in dp and converted to pixels for this device with dpToPx.
            // createAttrJSON writes the same keys through pxToDp, so a stored size goes back to
            // the same dp figure after a round trip, up to float rounding.
            mGaugeView.setProgressWidth(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_PROGRESS_WIDTH)));
            // Colours are plain ints and pass through unchanged in both directions.
            mGaugeView.setProgressBackgroundColor(json.getInt(KEY_PROGRESS_BACKGROUND_COLOR));
            mGaugeView.setProgressColor(json.getInt(KEY_PROGRESS_COLOR));
            mGaugeView.setProgressMargin(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_PROGRESS_MARGIN)));
            mGaugeView.isVisibleDisplayProgress(json.getBoolean(KEY_DISPLAY_PROGRESS_VISIBILITY));
            mGaugeView.setRangeMargin(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_RANGE_MARGIN)));
            mGaugeView.setRangeWidth(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_RANGE_WIDTH)));
            // The existing ranges are removed first, so the ranges in the JSON replace the current
            // ones instead of being added to them, and the loop's indices start from an empty
            // list.
            mGaugeView.removeAllProgressRange();
            // The array is fetched as a string and reparsed, so the stored value must render as
            // JSON array text. An empty array leaves the gauge with no ranges.
            JSONArray jsonArray = new JSONArray(json.getString(KEY_PROGRESS_RANGE_BUNDLES));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                // Each range is created before its index is used, so the three indexed setters
                // below address range i.
                mGaugeView.createProgressRange();
                // Range start and end are angles, not sizes, so they skip dpToPx.
                mGaugeView.setProgressRangeStartAngel(
                    i, (float) jsonObjectChild.getDouble(KEY_PROGRESS_RANGE_START_ANGLE));
                mGaugeView.setProgressRangeEndAngel(
                    i, (float) jsonObjectChild.getDouble(KEY_PROGRESS_RANGE_END_ANGLE));
                mGaugeView.setProgressRangeColor(
                    i, jsonObjectChild.getInt(KEY_PROGRESS_RANGE_COLOR));
            }
            // The labels scale and margin are applied as plain floats without dp conversion,
            // matching createAttrJSON, which also stores them unconverted.
            mGaugeView.isVisibleLabels(json.getBoolean(KEY_LABELS_VISIBILITY));
            mGaugeView.setLabelsScale((float) json.getDouble(KEY_LABELS_SCALE));
            mGaugeView.setLabelsMargin((float) json.getDouble(KEY_LABELS_MARGIN));
            mGaugeView.setLabelsColor(json.getInt(KEY_LABELS_COLOR));
            mGaugeView.setLabelsCount(json.getInt(KEY_LABELS_COUNT));
            mGaugeView.setMajorTicksWidth(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_MAJOR_TICKS_WIDTH)));
            mGaugeView.setMajorTicksLength(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_MAJOR_TICKS_LENGTH)));
            mGaugeView.setMajorTicksColor(json.getInt(KEY_MAJOR_TICKS_COLOR));
            mGaugeView.setMinorTicksWidth(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_MINOR_TICKS_WIDTH)));
            mGaugeView.setMinorTicksLength(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_MINOR_TICKS_LENGTH)));
            mGaugeView.setMinorTicksColor(json.getInt(KEY_MINOR_TICKS_COLOR));
            // The font style is passed on as whatever string is stored; it is neither checked nor
            // converted here.
            mGaugeView.setProgressValueFontStyle(json.getString(KEY_PROGRESS_VALUE_FONT_STYLE));
            mGaugeView.setProgressValueTextSize(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(),
                    (float) json.getDouble(KEY_PROGRESS_VALUE_TEXT_SIZE)));
            mGaugeView.setProgressValueTextVerticalPosition(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(),
                    (float) json.getDouble(KEY_PROGRESS_VALUE_TEXT_VERTICAL_POSITION)));
            mGaugeView.setProgressValueTextColor(json.getInt(KEY_PROGRESS_VALUE_TEXT_COLOR));
            // Only the three upper-layer flags use optBoolean with false as the default, so JSON
            // written without them still loads. Every other key read in this method is mandatory.
            mGaugeView.isProgressTextInUpperLayer(
                json.optBoolean(KEY_IS_PROGRESS_TEXT_IN_UPPER_LAYER, false));
            mGaugeView.setNameTextSize(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_NAME_TEXT_SIZE)));
            mGaugeView.setNameTextVerticalPosition(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(),
                    (float) json.getDouble(KEY_NAME_TEXT_VERTICAL_POSITION)));
            mGaugeView.setNameTextColor(json.getInt(KEY_NAME_TEXT_COLOR));
            mGaugeView.isNameTextInUpperLayer(json.optBoolean(KEY_IS_NAME_TEXT_IN_UPPER_LAYER, false));
            mGaugeView.setUnitsTextSize(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_UNITS_TEXT_SIZE)));
            mGaugeView.setUnitsTextVerticalPosition(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(),
                    (float) json.getDouble(KEY_UNITS_TEXT_VERTICAL_POSITION)));
            mGaugeView.setUnitsTextColor(json.getInt(KEY_UNITS_TEXT_COLOR));
            mGaugeView.isUnitsTextInUpperLayer(
                json.optBoolean(KEY_IS_UNIT_TEXT_IN_UPPER_LAYER, false));
            // The border shape is taken as stored; unlike the Intent reader, this method has no
            // fallback to circle when the value is empty.
            mGaugeView.setBorderShape(json.getString(KEY_BORDER_SHAPE));
            mGaugeView.setBorderWidth(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_BORDER_WIDTH)));
            // A relative percentage, so it is applied as stored without dpToPx.
            mGaugeView.setInnerBorderRelativeSizePercent(
                (float) json.getDouble(KEY_INNER_BORDER_RELATIVE_SIZE_PERCENT));
            mGaugeView.setBorderPadding(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_BORDER_PADDING)));
            mGaugeView.setTopBorderColor(json.getInt(KEY_TOP_BORDER_COLOR));
            mGaugeView.setBottomBorderColor(json.getInt(KEY_BOTTOM_BORDER_COLOR));
            mGaugeView.setDisplayCenterCircleSize(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(),
                    (float) json.getDouble(KEY_DISPLAY_CENTER_CIRCLE_SIZE)));
            mGaugeView.setDisplayCenterCircleColor(json.getInt(KEY_DISPLAY_CENTER_CIRCLE_COLOR));
            mGaugeView.setDisplayInnerCenterCircleSize(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(),
                    (float) json.getDouble(KEY_DISPLAY_INNER_CENTER_CIRCLE_SIZE)));
            mGaugeView.setDisplayInnerCenterCircleColor(
                json.getInt(KEY_DISPLAY_INNER_CENTER_CIRCLE_COLOR));
            // Each background style has its own visibility flag next to its colours; all four
            // flags are read and applied independently.
            mGaugeView.isVisibleDisplayBackground(json.getBoolean(KEY_DISPLAY_BACKGROUND_VISIBILITY));
            mGaugeView.setDisplayBackgroundColor(json.getInt(KEY_DISPLAY_BACKGROUND_COLOR));
            mGaugeView.isVisibleRadialGradientBackground(
                json.getBoolean(KEY_RADIAL_GRADIENT_BACKGROUND_VISIBILITY));
            mGaugeView.setRadialGradientBackgroundFirstColor(
                json.getInt(KEY_RADIAL_GRADIENT_BACKGROUND_FIRST_COLOR));
            mGaugeView.setRadialGradientBackgroundSecondColor(
                json.getInt(KEY_RADIAL_GRADIENT_BACKGROUND_SECOND_COLOR));
            mGaugeView.setRadialGradientBackgroundThirdColor(
                json.getInt(KEY_RADIAL_GRADIENT_BACKGROUND_THIRD_COLOR));
            mGaugeView.isVisibleLinearGradientBackground(
                json.getBoolean(KEY_LINEAR_GRADIENT_BACKGROUND_VISIBILITY));
            mGaugeView.setLinearGradientBackgroundFirstColor(
                json.getInt(KEY_LINEAR_GRADIENT_BACKGROUND_FIRST_COLOR));
            mGaugeView.setLinearGradientBackgroundSecondColor(
                json.getInt(KEY_LINEAR_GRADIENT_BACKGROUND_SECOND_COLOR));
            mGaugeView.setLinearGradientBackgroundAngle(
                (float) json.getDouble(KEY_LINEAR_GRADIENT_BACKGROUND_ANGLE));
            mGaugeView.isVisibleSweepGradientBackground(
                json.getBoolean(KEY_SWEEP_GRADIENT_BACKGROUND_VISIBILITY));
            mGaugeView.setSweepGradientBackgroundFirstColor(
                json.getInt(KEY_SWEEP_GRADIENT_BACKGROUND_FIRST_COLOR));
            mGaugeView.setSweepGradientBackgroundSecondColor(
                json.getInt(KEY_SWEEP_GRADIENT_BACKGROUND_SECOND_COLOR));
            mGaugeView.setSweepGradientBackgroundAngle(
                (float) json.getDouble(KEY_SWEEP_GRADIENT_BACKGROUND_ANGLE));
            mGaugeView.isVisibleArrow(json.getBoolean(KEY_VISIBLE_ARROW));
            mGaugeView.setArrowFrontSize(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_ARROW_FRONT_SIZE)));
            mGaugeView.setArrowBehindSize(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_ARROW_BEHIND_SIZE)));
            // The pointer length is applied as stored, while the arrow's front size, behind size
            // and width are converted from dp.
            mGaugeView.setArrowPointerLength((float) json.getDouble(KEY_ARROW_POINTER_LENGTH));
            mGaugeView.setArrowWidth(
                DisplayMetricsConverter.dpToPx(
                    context.getResources(), (float) json.getDouble(KEY_ARROW_WIDTH)));
            mGaugeView.setArrowLeftColor(json.getInt(KEY_ARROW_LEFT_COLOR));
            mGaugeView.setArrowRightColor(json.getInt(KEY_ARROW_RIGHT_COLOR));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Метод setPresentModelAtt повторно устанавливает текущее значение индикатора
     */
    void setPresentModelAtt() {
        // Reads the current progress and writes it straight back, so any work GaugeView does
        // inside setProgress runs again with an unchanged value.
        mGaugeView.setProgress(mGaugeView.getProgress());
    }

    /**
     * Метод setAttrToGauge устанавливает все атрибуты мат-индикатора
     *
     * @param intent Intent содержит в себе все атрибуты мат-индикатора
     */
    public void setAttrToGauge(Intent intent) {
        // Delegates with a scale of 1, which leaves every size exactly as it is stored in the
        // Intent.
        setAttrToGauge(intent, 1);
    }

    /**
     * Метод setAttrToGauge устанавливает все атрибуты мат-индикатора
     *
     * @param intent Intent содержит в себе все атрибуты мат-индикатора
     */
    public void setAttrToGauge(Intent intent, float scale) {
        // Missing float and int extras default to -1, booleans to false and strings to null. Every
        // value is read before any setter runs, and none of them is checked, so a missing progress
        // width with scale 2 reaches the view as -2.
        final float progressWidth = intent.getFloatExtra(GaugeAttributes.KEY_PROGRESS_WIDTH, -1);
        final int progressBackgroundColor =
            intent.getIntExtra(GaugeAttributes.KEY_PROGRESS_BACKGROUND_COLOR, -1);
        final int progressColor = intent.getIntExtra(GaugeAttributes.KEY_PROGRESS_COLOR, -1);
        final float progressMargin = intent.getFloatExtra(GaugeAttributes.KEY_PROGRESS_MARGIN, -1);
        final float rangeMargin = intent.getFloatExtra(GaugeAttributes.KEY_RANGE_MARGIN, -1);
        final float rangeWidth = intent.getFloatExtra(GaugeAttributes.KEY_RANGE_WIDTH, -1);
        // The range list goes to setProgressRangeBundles as it is, which includes null when the
        // extra is absent.
        final ArrayList<Bundle> progressRange =
            intent.getParcelableArrayListExtra(GaugeAttributes.KEY_PROGRESS_RANGE_BUNDLES);
        final String progressValueFontStyle =
            intent.getStringExtra(GaugeAttributes.KEY_PROGRESS_VALUE_FONT_STYLE);
        final float progressValueTextSize =
            intent.getFloatExtra(GaugeAttributes.KEY_PROGRESS_VALUE_TEXT_SIZE, -1);
        // The three vertical positions are not final because they are rescaled below, with -1 kept
        // as is.
        float progressValueTextVerticalPosition =
            intent.getFloatExtra(GaugeAttributes.KEY_PROGRESS_VALUE_TEXT_VERTICAL_POSITION, -1);
        final int progressValueTextColor =
            intent.getIntExtra(GaugeAttributes.KEY_PROGRESS_VALUE_TEXT_COLOR, -1);
        final float nameTextSize = intent.getFloatExtra(GaugeAttributes.KEY_NAME_TEXT_SIZE, -1);
        float nameTextVerticalPosition =
            intent.getFloatExtra(GaugeAttributes.KEY_NAME_TEXT_VERTICAL_POSITION, -1);
        final int nameTextColor = intent.getIntExtra(GaugeAttributes.KEY_NAME_TEXT_COLOR, -1);
        final float unitsTextSize = intent.getFloatExtra(GaugeAttributes.KEY_UNITS_TEXT_SIZE, -1);
        float unitsTextVerticalPosition =
            intent.getFloatExtra(GaugeAttributes.KEY_UNITS_TEXT_VERTICAL_POSITION, -1);
        final int unitsTextColor = intent.getIntExtra(GaugeAttributes.KEY_UNITS_TEXT_COLOR, -1);
        final float startAngle = intent.getFloatExtra(GaugeAttributes.KEY_START_ANGLE, -1);
        final float endAngle = intent.getFloatExtra(GaugeAttributes.KEY_END_ANGLE, -1);
        final boolean visibleProgress =
            intent.getBooleanExtra(GaugeAttributes.KEY_PROGRESS_VISIBILITY, false);
        final boolean visibleDisplayProgress =
            intent.getBooleanExtra(GaugeAttributes.KEY_DISPLAY_PROGRESS_VISIBILITY, false);
        final boolean visibleLabels =
            intent.getBooleanExtra(GaugeAttributes.KEY_LABELS_VISIBILITY, false);
        final float labelsScale = intent.getFloatExtra(GaugeAttributes.KEY_LABELS_SCALE, -1);
        final float labelsMargin = intent.getFloatExtra(GaugeAttributes.KEY_LABELS_MARGIN, -1);
        final int labelsColor = intent.getIntExtra(GaugeAttributes.KEY_LABELS_COLOR, -1);
        final int labelsCount = intent.getIntExtra(GaugeAttributes.KEY_LABELS_COUNT, -1);
        final float majorTicksWidth =
            intent.getFloatExtra(GaugeAttributes.KEY_MAJOR_TICKS_WIDTH, -1);
        final float majorTicksLength =
            intent.getFloatExtra(GaugeAttributes.KEY_MAJOR_TICKS_LENGTH, -1);
        final int majorTicksColor =
            intent.getIntExtra(GaugeAttributes.KEY_MAJOR_TICKS_COLOR, -1);
        final float minorTicksWidth =
            intent.getFloatExtra(GaugeAttributes.KEY_MINOR_TICKS_WIDTH, -1);
        final float minorTicksLength =
            intent.getFloatExtra(GaugeAttributes.KEY_MINOR_TICKS_LENGTH, -1);
        final int minorTicksColor =
            intent.getIntExtra(GaugeAttributes.KEY_MINOR_TICKS_COLOR, -1);
        String borderShape = intent.getStringExtra(GaugeAttributes.KEY_BORDER_SHAPE);
        // A null or empty shape falls back to the name of BorderShapeStyle.circle, so the view
        // always receives a shape name here.
        if (borderShape == null || borderShape.isEmpty()) {
            borderShape = BorderShapeStyle.circle.name();
        }
        final float borderWidth = intent.getFloatExtra(GaugeAttributes.KEY_BORDER_WIDTH, -1);
        final float innerBorderRelativeSizePercent =
            intent.getFloatExtra(GaugeAttributes.KEY_INNER_BORDER_RELATIVE_SIZE_PERCENT, -1);
        final float borderPadding = intent.getFloatExtra(GaugeAttributes.KEY_BORDER_PADDING, -1);
        final int topBorderColor =
            intent.getIntExtra(GaugeAttributes.KEY_TOP_BORDER_COLOR, -1);
        final int bottomBorderColor =
            intent.getIntExtra(GaugeAttributes.KEY_BOTTOM_BORDER_COLOR, -1);
        final float displayCenterCircleSize =
            intent.getFloatExtra(GaugeAttributes.KEY_DISPLAY_CENTER_CIRCLE_SIZE, -1);
        final int displayCenterCircleColor =
            intent.getIntExtra(GaugeAttributes.KEY_DISPLAY_CENTER_CIRCLE_COLOR, -1);
        final float displayInnerCenterCircleSize =
            intent.getFloatExtra(GaugeAttributes.KEY_DISPLAY_INNER_CENTER_CIRCLE_SIZE, -1);
        final int displayInnerCenterCircleColor =
            intent.getIntExtra(GaugeAttributes.KEY_DISPLAY_INNER_CENTER_CIRCLE_COLOR, -1);
        final boolean visibleDisplayBackground =
            intent.getBooleanExtra(GaugeAttributes.KEY_DISPLAY_BACKGROUND_VISIBILITY, false);
        final int displayBackgroundColor =
            intent.getIntExtra(GaugeAttributes.KEY_DISPLAY_BACKGROUND_COLOR, -1);
        final boolean visibleRadialGradientBackground =
            intent.getBooleanExtra(GaugeAttributes.KEY_RADIAL_GRADIENT_BACKGROUND_VISIBILITY, false);
        final int radialGradientBackgroundFirstColor =
            intent.getIntExtra(GaugeAttributes.KEY_RADIAL_GRADIENT_BACKGROUND_FIRST_COLOR, -1);
        final int radialGradientBackgroundSecondColor =
            intent.getIntExtra(GaugeAttributes.KEY_RADIAL_GRADIENT_BACKGROUND_SECOND_COLOR, -1);
        final int radialGradientBackgroundThirdColor =
            intent.getIntExtra(GaugeAttributes.KEY_RADIAL_GRADIENT_BACKGROUND_THIRD_COLOR, -1);
        final boolean visibleLinearGradientBackground =
            intent.getBooleanExtra(GaugeAttributes.KEY_LINEAR_GRADIENT_BACKGROUND_VISIBILITY, false);
        final int linearGradientBackgroundFirstColor =
            intent.getIntExtra(GaugeAttributes.KEY_LINEAR_GRADIENT_BACKGROUND_FIRST_COLOR, -1);
        final int linearGradientBackgroundSecondColor =
            intent.getIntExtra(GaugeAttributes.KEY_LINEAR_GRADIENT_BACKGROUND_SECOND_COLOR, -1);
        final float linearGradientBackgroundAngle =
            intent.getFloatExtra(GaugeAttributes.KEY_LINEAR_GRADIENT_BACKGROUND_ANGLE, -1);
        final boolean visibleSweepGradientBackground =
            intent.getBooleanExtra(GaugeAttributes.KEY_SWEEP_GRADIENT_BACKGROUND_VISIBILITY, false);
        final int sweepGradientBackgroundFirstColor =
            intent.getIntExtra(GaugeAttributes.KEY_SWEEP_GRADIENT_BACKGROUND_FIRST_COLOR, -1);
        final int sweepGradientBackgroundSecondColor =
            intent.getIntExtra(GaugeAttributes.KEY_SWEEP_GRADIENT_BACKGROUND_SECOND_COLOR, -1);
        final float sweepGradientBackgroundAngle =
            intent.getFloatExtra(GaugeAttributes.KEY_SWEEP_GRADIENT_BACKGROUND_ANGLE, -1);
        final boolean visibleArrow =
            intent.getBooleanExtra(GaugeAttributes.KEY_VISIBLE_ARROW, false);
        final boolean isNameTextInUpperLayer =
            intent.getBooleanExtra(GaugeAttributes.KEY_IS_NAME_TEXT_IN_UPPER_LAYER, false);
        final boolean isProgressTextInUpperLayer =
            intent.getBooleanExtra(GaugeAttributes.KEY_IS_PROGRESS_TEXT_IN_UPPER_LAYER, false);
        final boolean isUnitsTextInUpperLayer =
            intent.getBooleanExtra(GaugeAttributes.KEY_IS_UNIT_TEXT_IN_UPPER_LAYER, false);
        final float arrowFrontSize =
            intent.getFloatExtra(GaugeAttributes.KEY_ARROW_FRONT_SIZE, -1);
        final float arrowBehindSize =
            intent.getFloatExtra(GaugeAttributes.KEY_ARROW_BEHIND_SIZE, -1);
        final float arrowPointerLength =
            intent.getFloatExtra(GaugeAttributes.KEY_ARROW_POINTER_LENGTH, -1);
        final float arrowWidth = intent.getFloatExtra(GaugeAttributes.KEY_ARROW_WIDTH, -1);
        final int colorArrowLeft =
            intent.getIntExtra(GaugeAttributes.KEY_ARROW_LEFT_COLOR, -1);
        final int colorArrowRight =
            intent.getIntExtra(GaugeAttributes.KEY_ARROW_RIGHT_COLOR, -1);
        // The current progress is read here, unlike in the JSON readers, and defaults to -1 when
        // absent.
        final float progress = intent.getFloatExtra(GaugeAttributes.KEY_PROGRESS, -1);
        final float progressText =
            intent.getFloatExtra(GaugeAttributes.KEY_PROGRESS_TEXT, -1);
        final String nameText = intent.getStringExtra(GaugeAttributes.KEY_NAME_TEXT);
        final String unitsText = intent.getStringExtra(GaugeAttributes.KEY_UNITS_TEXT);
        final float progressMin = intent.getFloatExtra(GaugeAttributes.KEY_PROGRESS_MIN, -1);
        // Unlike every other float here, the max defaults to 1.0f, so an Intent with neither bound
        // gives the range -1 to 1.
        final float progressMax =
            intent.getFloatExtra(GaugeAttributes.KEY_PROGRESS_MAX, 1.0f);

        // Only sizes are multiplied by scale. Angles, colours, counts, the labels margin, the
        // inner-border percent and the arrow pointer length are not. The labels scale, which the
        // JSON path leaves unconverted, is scaled here. Example: a 12 px width with scale 0.5
        // becomes 6 px.
        mGaugeView.setStartAngle(startAngle);
        mGaugeView.setEndAngle(endAngle);
        mGaugeView.isVisibleProgress(visibleProgress);
        mGaugeView.setProgressWidth(progressWidth * scale);
        mGaugeView.setProgressBackgroundColor(progressBackgroundColor);
        mGaugeView.setProgressColor(progressColor);
        mGaugeView.setProgressMargin(progressMargin * scale);
        mGaugeView.setRangeMargin(rangeMargin * scale);
        mGaugeView.setRangeWidth(rangeWidth * scale);
        // Hands the bundle list to the view in a single call, instead of creating the ranges one
        // by one as the JSON reader does.
        mGaugeView.setProgressRangeBundles(progressRange);
        mGaugeView.isVisibleDisplayProgress(visibleDisplayProgress);
        mGaugeView.isVisibleLabels(visibleLabels);
        mGaugeView.setLabelsScale(labelsScale * scale);
        mGaugeView.setLabelsMargin(labelsMargin);
        mGaugeView.setLabelsColor(labelsColor);
        mGaugeView.setLabelsCount(labelsCount);
        mGaugeView.setMajorTicksWidth(majorTicksWidth * scale);
        mGaugeView.setMajorTicksLength(majorTicksLength * scale);
        mGaugeView.setMajorTicksColor(majorTicksColor);
        mGaugeView.setMinorTicksWidth(minorTicksWidth * scale);
        mGaugeView.setMinorTicksLength(minorTicksLength * scale);
        mGaugeView.setMinorTicksColor(minorTicksColor);
        mGaugeView.setProgressValueFontStyle(progressValueFontStyle);
        mGaugeView.setProgressValueTextSize(progressValueTextSize * scale);
        // -1 is treated as an unset position and passed on unscaled, so with scale 2 a position of
        // 15 becomes 30 while -1 stays -1 rather than -2. The size fields just above have no such
        // guard.
        progressValueTextVerticalPosition = progressValueTextVerticalPosition == -1 ?
                progressValueTextVerticalPosition : progressValueTextVerticalPosition * scale;
        mGaugeView.setProgressValueTextVerticalPosition(progressValueTextVerticalPosition);
        mGaugeView.setProgressValueTextColor(progressValueTextColor);
        mGaugeView.setNameTextSize(nameTextSize * scale);
        nameTextVerticalPosition = nameTextVerticalPosition == -1 ?
                nameTextVerticalPosition : nameTextVerticalPosition * scale;
        mGaugeView.setNameTextVerticalPosition(nameTextVerticalPosition);
        mGaugeView.setNameTextColor(nameTextColor);
        mGaugeView.setUnitsTextSize(unitsTextSize * scale);
        unitsTextVerticalPosition = unitsTextVerticalPosition == -1 ?
                unitsTextVerticalPosition : unitsTextVerticalPosition * scale;
        mGaugeView.setUnitsTextVerticalPosition(unitsTextVerticalPosition);
        mGaugeView.setUnitsTextColor(unitsTextColor);
        // borderShape is never null or empty at this point because of the circle fallback above.
        mGaugeView.setBorderShape(borderShape);
        mGaugeView.setBorderWidth(borderWidth * scale);
        mGaugeView.setInnerBorderRelativeSizePercent(innerBorderRelativeSizePercent);
        mGaugeView.setBorderPadding(borderPadding * scale);
        mGaugeView.setTopBorderColor(topBorderColor);
        mGaugeView.setBottomBorderColor(bottomBorderColor);
        mGaugeView.setDisplayCenterCircleSize(displayCenterCircleSize * scale);
        mGaugeView.setDisplayCenterCircleColor(displayCenterCircleColor);
        mGaugeView.setDisplayInnerCenterCircleSize(displayInnerCenterCircleSize * scale);
        mGaugeView.setDisplayInnerCenterCircleColor(displayInnerCenterCircleColor);
        mGaugeView.isVisibleDisplayBackground(visibleDisplayBackground);
        mGaugeView.setDisplayBackgroundColor(displayBackgroundColor);
        mGaugeView.isVisibleRadialGradientBackground(visibleRadialGradientBackground);
        mGaugeView.setRadialGradientBackgroundFirstColor(radialGradientBackgroundFirstColor);
        mGaugeView.setRadialGradientBackgroundSecondColor(radialGradientBackgroundSecondColor);
        mGaugeView.setRadialGradientBackgroundThirdColor(radialGradientBackgroundThirdColor);
        mGaugeView.isVisibleLinearGradientBackground(visibleLinearGradientBackground);
        mGaugeView.setLinearGradientBackgroundFirstColor(linearGradientBackgroundFirstColor);
        mGaugeView.setLinearGradientBackgroundSecondColor(linearGradientBackgroundSecondColor);
        mGaugeView.setLinearGradientBackgroundAngle(linearGradientBackgroundAngle);
        mGaugeView.isVisibleSweepGradientBackground(visibleSweepGradientBackground);
        mGaugeView.setSweepGradientBackgroundFirstColor(sweepGradientBackgroundFirstColor);
        mGaugeView.setSweepGradientBackgroundSecondColor(sweepGradientBackgroundSecondColor);
        mGaugeView.setSweepGradientBackgroundAngle(sweepGradientBackgroundAngle);
        mGaugeView.isVisibleArrow(visibleArrow);
        // The upper-layer flags default to false when absent, the same default the JSON reader
        // uses with optBoolean.
        mGaugeView.isNameTextInUpperLayer(isNameTextInUpperLayer);
        mGaugeView.isProgressTextInUpperLayer(isProgressTextInUpperLayer);
        mGaugeView.isUnitsTextInUpperLayer(isUnitsTextInUpperLayer);
        mGaugeView.setArrowFrontSize(arrowFrontSize * scale);
        mGaugeView.setArrowBehindSize(arrowBehindSize * scale);
        mGaugeView.setArrowPointerLength(arrowPointerLength);
        mGaugeView.setArrowWidth(arrowWidth * scale);
        mGaugeView.setArrowLeftColor(colorArrowLeft);
        mGaugeView.setArrowRightColor(colorArrowRight);
        // The bounds are applied before the progress value and its text, so the value arrives
        // after the range it belongs to is in place.
        mGaugeView.setProgressMin(progressMin);
        mGaugeView.setProgressMax(progressMax);
        mGaugeView.setProgress(progress);
        mGaugeView.setProgressText(progressText);
        mGaugeView.setNameText(nameText);
        mGaugeView.setUnitsText(unitsText);
    }

    /**
     * Метод getTemplateId возвращает id шаблона из Intent
     *
     * @param intent Intent содержит в себе id шаблона
     * @return id шаблона
     */
    public int getTemplateId(Intent intent) {
        // Returns -1 when the Intent carries no template id, the same value getTemplateId()
        // returns for a view without a tag.
        return intent.getIntExtra(KEY_TEMPLATE_ID, -1);
    }

    /**
     * Метод getTemplateId возвращает id шаблона из тега мат-индикатора
     *
     * @return id шаблона, -1 если тег не задан
     */
    private int getTemplateId() {
        // A null tag yields -1; a tag of any type other than StateGaugeView makes the cast throw
        // ClassCastException.
        StateGaugeView tag = (StateGaugeView) mGaugeView.getTag();
        if (tag != null) {
            return tag.getIdPattern();
        }
        return -1;
    }

    /**
     * Метод setArcProgressAttToIntent кладет все атрибуты мат-индикатора в Intent
     *
     * @param intent Intent содержит в себе все атрибуты мат-индикатора
     */
    public Intent setArcProgressAttToIntent(Intent intent) {
        // The view's own template id wins. Only when the view has none (-1) is the id already in
        // the Intent kept, so passing the same Intent through again does not lose it.
        // getTemplateId() is evaluated twice when it is not -1.
        intent.putExtra(KEY_TEMPLATE_ID, getTemplateId() == -1 ?
            getTemplateId(intent) : getTemplateId());
        // Sizes go out as raw pixels with no conversion, the counterpart of setAttrToGauge(Intent,
        // float), which multiplies them by its scale. The same Intent instance is modified and
        // returned.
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
        // The list from the view is stored under the key that setAttrToGauge(Intent, float) reads
        // with getParcelableArrayListExtra.
        intent.putExtra(KEY_PROGRESS_RANGE_BUNDLES, getProgressRangeBundles());
        intent.putExtra(KEY_LABELS_VISIBILITY, isVisibleLabels());
        intent.putExtra(KEY_LABELS_SCALE, getLabelsScale());
        // The labels margin is written under the labelsLine key text, the key the Intent reader
        // looks up.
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
        intent.putExtra(KEY_PROGRESS_VALUE_TEXT_VERTICAL_POSITION,
            getProgressValueTextVerticalPosition());
        intent.putExtra(KEY_PROGRESS_VALUE_TEXT_COLOR, getProgressTextColor());
        intent.putExtra(KEY_NAME_TEXT_SIZE, getNameTextSize());
        intent.putExtra(KEY_NAME_TEXT_VERTICAL_POSITION, getNameTextVerticalPosition());
        intent.putExtra(KEY_NAME_TEXT_COLOR, getNameTextColor());
        intent.putExtra(KEY_UNITS_TEXT_SIZE, getUnitsTextSize());
        intent.putExtra(KEY_UNITS_TEXT_VERTICAL_POSITION, getUnitsTextVerticalPosition());
        intent.putExtra(KEY_UNITS_TEXT_COLOR, getUnitsTextColor());
        intent.putExtra(KEY_BORDER_SHAPE, getBorderShape());
        intent.putExtra(KEY_BORDER_WIDTH, getBorderStrokeWidth());
        intent.putExtra(KEY_INNER_BORDER_RELATIVE_SIZE_PERCENT,
            getInnerBorderRelativeSizePercent());
        intent.putExtra(KEY_BORDER_PADDING, getBorderPadding());
        intent.putExtra(KEY_TOP_BORDER_COLOR, getTopBorderColor());
        intent.putExtra(KEY_BOTTOM_BORDER_COLOR, getBottomBorderColor());
        intent.putExtra(KEY_DISPLAY_CENTER_CIRCLE_SIZE, getDisplayCenterCircleSize());
        intent.putExtra(KEY_DISPLAY_CENTER_CIRCLE_COLOR, getDisplayCenterCircleColor());
        intent.putExtra(KEY_DISPLAY_INNER_CENTER_CIRCLE_SIZE, getDisplayInnerCenterCircleSize());
        intent.putExtra(KEY_DISPLAY_INNER_CENTER_CIRCLE_COLOR,
            getDisplayInnerCenterCircleColor());
        intent.putExtra(KEY_DISPLAY_BACKGROUND_VISIBILITY, isVisibleDisplayBackground());
        intent.putExtra(KEY_DISPLAY_BACKGROUND_COLOR, getDisplayBackgroundColor());
        intent.putExtra(KEY_RADIAL_GRADIENT_BACKGROUND_VISIBILITY,
            isVisibleRadialGradientBackground());
        intent.putExtra(KEY_RADIAL_GRADIENT_BACKGROUND_FIRST_COLOR,
            getRadialGradientBackgroundFirstColor());
        intent.putExtra(KEY_RADIAL_GRADIENT_BACKGROUND_SECOND_COLOR,
            getRadialGradientBackgroundSecondColor());
        intent.putExtra(KEY_RADIAL_GRADIENT_BACKGROUND_THIRD_COLOR,
            getRadialGradientBackgroundThirdColor());
        intent.putExtra(KEY_LINEAR_GRADIENT_BACKGROUND_VISIBILITY,
            isVisibleLinearGradientBackground());
        intent.putExtra(KEY_LINEAR_GRADIENT_BACKGROUND_FIRST_COLOR,
            getLinearGradientBackgroundFirstColor());
        intent.putExtra(KEY_LINEAR_GRADIENT_BACKGROUND_SECOND_COLOR,
            getLinearGradientBackgroundSecondColor());
        intent.putExtra(KEY_LINEAR_GRADIENT_BACKGROUND_ANGLE, getLinearGradientBackgroundAngle());
        intent.putExtra(KEY_SWEEP_GRADIENT_BACKGROUND_VISIBILITY,
            isVisibleSweepGradientBackground());
        intent.putExtra(KEY_SWEEP_GRADIENT_BACKGROUND_FIRST_COLOR,
            getSweepGradientBackgroundFirstColor());
        intent.putExtra(KEY_SWEEP_GRADIENT_BACKGROUND_SECOND_COLOR,
            getSweepGradientBackgroundSecondColor());
        intent.putExtra(KEY_SWEEP_GRADIENT_BACKGROUND_ANGLE, getSweepGradientBackgroundAngle());
        intent.putExtra(KEY_VISIBLE_ARROW, isVisibleArrow());
        intent.putExtra(KEY_IS_NAME_TEXT_IN_UPPER_LAYER, isNameTextInUpperLayer());
        intent.putExtra(KEY_IS_PROGRESS_TEXT_IN_UPPER_LAYER, isProgressTextInUpperLayer());
        intent.putExtra(KEY_IS_UNIT_TEXT_IN_UPPER_LAYER, isUnitsTextInUpperLayer());
        intent.putExtra(KEY_ARROW_FRONT_SIZE, getArrowFrontSize());
        intent.putExtra(KEY_ARROW_BEHIND_SIZE, getArrowBehindSize());
        intent.putExtra(KEY_ARROW_POINTER_LENGTH, getArrowPointerLength());
        intent.putExtra(KEY_ARROW_WIDTH, getArrowWidth());
        intent.putExtra(KEY_ARROW_LEFT_COLOR, getColorArrowLeft());
        intent.putExtra(KEY_ARROW_RIGHT_COLOR, getColorArrowRight());
        // Unlike createAttrJSON, the Intent also carries the value bounds, the current progress,
        // the progress text, the name and the units, so one Intent rebuilds the whole gauge.
        intent.putExtra(KEY_PROGRESS_MIN, getProgressMin());
        intent.putExtra(KEY_PROGRESS_MAX, getProgressMax());
        intent.putExtra(KEY_PROGRESS, getProgress());
        intent.putExtra(KEY_PROGRESS_TEXT, getProgressText());
        intent.putExtra(KEY_NAME_TEXT, getNameText());
        intent.putExtra(KEY_UNITS_TEXT, getUnitsText());
        return intent;
    }

    /**
     * Angles are plain floats in every carrier; no reader or writer converts or scales them.
     */
    public void setEndAngle(float end) {
        mGaugeView.setEndAngle(end);
    }

    private float getEndAngle() {
        return mGaugeView.getEndAngle();
    }

    /**
     * A visibility flag: false is also what the Intent reader uses when the extra is absent.
     */
    public void isVisibleProgress(boolean visible) {
        mGaugeView.isVisibleProgress(visible);
    }

    private boolean isVisibleProgress() {
        return mGaugeView.isVisibleProgress();
    }

    /**
     * Takes pixels. createAttrJSON saves the value through pxToDp, and the Intent path copies it
     * raw and multiplies it by the reader's scale.
     */
    public void setProgressWidth(float width) {
        mGaugeView.setProgressWidth(width);
    }

    private float getProgressWidth() {
        return mGaugeView.getProgressWidth();
    }

    /**
     * Takes a colour int as is; no carrier transforms colours.
     */
    public void setProgressBackgroundColor(int colorId) {
        mGaugeView.setProgressBackgroundColor(colorId);
    }

    private int getProgressBackgroundColor() {
        return mGaugeView.getProgressBackgroundColor();
    }

    public void setProgressColor(int colorId) {
        mGaugeView.setProgressColor(colorId);
    }

    private int getProgressColor() {
        return mGaugeView.getProgressColor();
    }

    /**
     * A pixel size handled like the progress width: converted to dp only in createAttrJSON and
     * scaled only in the Intent reader.
     */
    public void setProgressMargin(float progressMargin) {
        mGaugeView.setProgressMargin(progressMargin);
    }

    private float getProgressMargin() {
        return mGaugeView.getProgressMargin();
    }

    /**
     * Public, unlike most getters here, and this class has no setter counterpart for it; both
     * readers set the flag directly on the view.
     */
    public boolean isVisibleDisplayProgress() {
        return mGaugeView.isVisibleDisplayProgress();
    }

    /**
     * A pixel size, converted to dp only when createAttrJSON writes it.
     */
    public void setRangeMargin(float progressRangeMargin) {
        mGaugeView.setRangeMargin(progressRangeMargin);
    }

    private float getRangeMargin() {
        return mGaugeView.getRangeMargin();
    }

    /**
     * A pixel size; the value is forwarded to the view's setRangeWidth.
     */
    public void setRangeWidth(float progressRangeMargin) {
        mGaugeView.setRangeWidth(progressRangeMargin);
    }

    private float getRangeWidth() {
        return mGaugeView.getRangeWidth();
    }

    /**
     * Returns the view's list as it is; setArcProgressAttToIntent puts it into the extras under
     * progressRangeBundles.
     */
    private ArrayList<Bundle> getProgressRangeBundles() {
        return mGaugeView.getProgressRangeBundles();
    }

    /**
     * Writes the border padding, the value that getBorderPadding reads and both writers save under
     * borderPadding.
     */
    public void setProgressPadding(float padding) {
        mGaugeView.setBorderPadding(padding);
    }

    /**
     * Labels visibility defaults to false in the Intent reader and is mandatory in the JSON
     * reader.
     */
    public void isVisibleLabels(boolean visible) {
        mGaugeView.isVisibleLabels(visible);
    }

    private boolean isVisibleLabels() {
        return mGaugeView.isVisibleLabels();
    }

    /**
     * Stored without dp conversion in JSON, yet multiplied by the scale in the Intent reader.
     */
    public void setLabelsScale(float width) {
        mGaugeView.setLabelsScale(width);
    }

    private float getLabelsScale() {
        return mGaugeView.getLabelsScale();
    }

    /**
     * Never converted or scaled in any carrier; it is saved under the labelsLine key text.
     */
    public void setLabelsMargin(float labelsMargin) {
        mGaugeView.setLabelsMargin(labelsMargin);
    }

    /**
     * Supplies the labels margin to both writers under KEY_LABELS_MARGIN.
     */
    private float getLabelsLine() {
        return mGaugeView.getLabelsMargin();
    }

    /**
     * An int count; a missing Intent extra gives -1, while a missing JSON key makes the JSON
     * reader fail.
     */
    public void setLabelsCount(int labelsCount) {
        mGaugeView.setLabelsCount(labelsCount);
    }

    private int getLabelsCount() {
        return mGaugeView.getLabelsCount();
    }

    public void setLabelsColor(int colorId) {
        mGaugeView.setLabelsColor(colorId);
    }

    private int getLabelsColor() {
        return mGaugeView.getLabelsColor();
    }

    /**
     * Pixel width of the major ticks; like the length and the minor-tick sizes, it is stored in dp
     * in JSON and scaled in the Intent reader.
     */
    public void setMajorTicksWidth(float width) {
        mGaugeView.setMajorTicksWidth(width);
    }

    private float getMajorTicksWidth() {
        return mGaugeView.getMajorTicksWidth();
    }

    /**
     * The parameter is named width but carries the major tick length in pixels.
     */
    public void setMajorTicksLength(float width) {
        mGaugeView.setMajorTicksLength(width);
    }

    private float getMajorTicksLength() {
        return mGaugeView.getMajorTicksLength();
    }

    public void setMajorTicksColor(int colorId) {
        mGaugeView.setMajorTicksColor(colorId);
    }

    private int getMajorTicksColor() {
        return mGaugeView.getMajorTicksColor();
    }

    public void setMinorTicksWidth(float width) {
        mGaugeView.setMinorTicksWidth(width);
    }

    private float getMinorTicksWidth() {
        return mGaugeView.getMinorTicksWidth();
    }

    /**
     * The minor tick length in pixels, handled by the carriers exactly like the major tick length.
     */
    public void setMinorTicksLength(float width) {
        mGaugeView.setMinorTicksLength(width);
    }

    private float getMinorTicksLength() {
        return mGaugeView.getMinorTicksLength();
    }

    public void setMinorTicksColor(int colorId) {
        mGaugeView.setMinorTicksColor(colorId);
    }

    private int getMinorTicksColor() {
        return mGaugeView.getMinorTicksColor();
    }

    /**
     * The start angle; the readers apply it first, before any other attribute.
     */
    public void setStartAngle(float start) {
        mGaugeView.setStartAngle(start);
    }

    private float getStartAngle() {
        return mGaugeView.getStartAngle();
    }

    /**
     * The style is a string; the Intent reader passes null when the extra is absent.
     */
    public void setProgressValueFontStyle(String fontStyle) {
        mGaugeView.setProgressValueFontStyle(fontStyle);
    }

    private String getProgressValueFontStyle() {
        return mGaugeView.getProgressValueFontStyle();
    }

    /**
     * A pixel text size, stored in dp in JSON and multiplied by scale in the Intent reader.
     */
    public void setProgressValueTextSize(float progressTextSize) {
        mGaugeView.setProgressValueTextSize(progressTextSize);
    }

    private float getProgressValueTextSize() {
        return mGaugeView.getProgressValueTextSize();
    }

    /**
     * A pixel offset. In the Intent reader, -1 is passed through unscaled as an unset position.
     */
    public void setProgressValueTextVerticalPosition(float progressTextVerticalPosition) {
        mGaugeView.setProgressValueTextVerticalPosition(progressTextVerticalPosition);
    }

    private float getProgressValueTextVerticalPosition() {
        return mGaugeView.getProgressValueTextVerticalPosition();
    }

    /**
     * Colour int of the progress value text; getProgressTextColor reads it back for the writers.
     */
    public void setProgressValueTextColor(int progressTextColor) {
        mGaugeView.setProgressValueTextColor(progressTextColor);
    }

    private int getProgressTextColor() {
        return mGaugeView.getProgressValueTextColor();
    }

    /**
     * One of three upper-layer flags that the JSON reader treats as optional, defaulting to false.
     */
    public void isProgressTextInUpperLayer(boolean isInUpperLayer) {
        mGaugeView.isProgressTextInUpperLayer(isInUpperLayer);
    }

    private boolean isProgressTextInUpperLayer() {
        return mGaugeView.isProgressTextInUpperLayer();
    }

    /**
     * A pixel text size for the name, converted in the same way as the progress value text size.
     */
    public void setNameTextSize(float nameTextSize) {
        mGaugeView.setNameTextSize(nameTextSize);
    }

    private float getNameTextSize() {
        return mGaugeView.getNameTextSize();
    }

    /**
     * A pixel offset that gets the same -1 handling as the progress value position in the Intent
     * reader.
     */
    public void setNameTextVerticalPosition(float nameTextVerticalPosition) {
        mGaugeView.setNameTextVerticalPosition(nameTextVerticalPosition);
    }

    public void isNameTextInUpperLayer(boolean isInUpperLayer) {
        mGaugeView.isNameTextInUpperLayer(isInUpperLayer);
    }

    private boolean isNameTextInUpperLayer() {
        return mGaugeView.isNameTextInUpperLayer();
    }

    private float getNameTextVerticalPosition() {
        return mGaugeView.getNameTextVerticalPosition();
    }

    public void setNameTextColor(int nameTextColor) {
        mGaugeView.setNameTextColor(nameTextColor);
    }

    private int getNameTextColor() {
        return mGaugeView.getNameTextColor();
    }

    /**
     * A pixel text size for the units, converted in the same way as the other text sizes.
     */
    public void setUnitsTextSize(float unitsTextSize) {
        mGaugeView.setUnitsTextSize(unitsTextSize);
    }

    private float getUnitsTextSize() {
        return mGaugeView.getUnitsTextSize();
    }

    /**
     * A pixel offset for the units text, with the same -1 passthrough in the Intent reader.
     */
    public void setUnitsTextVerticalPosition(float unitsTextVerticalPosition) {
        mGaugeView.setUnitsTextVerticalPosition(unitsTextVerticalPosition);
    }

    public void isUnitsTextInUpperLayer(boolean isInUpperLayer) {
        mGaugeView.isUnitsTextInUpperLayer(isInUpperLayer);
    }

    private boolean isUnitsTextInUpperLayer() {
        return mGaugeView.isUnitsTextInUpperLayer();
    }

    private float getUnitsTextVerticalPosition() {
        return mGaugeView.getUnitsTextVerticalPosition();
    }

    public void setUnitsTextColor(int unitsTextColor) {
        mGaugeView.setUnitsTextColor(unitsTextColor);
    }

    private int getUnitsTextColor() {
        return mGaugeView.getUnitsTextColor();
    }

    /**
     * Forwards the string as given; only the Intent reader replaces a null or empty shape with
     * circle.
     */
    public void setBorderShape(String BorderShape) {
        mGaugeView.setBorderShape(BorderShape);
    }

    private String getBorderShape() {
        return mGaugeView.getBorderShape();
    }

    /**
     * A pixel stroke width; the writers read it back through getBorderStrokeWidth.
     */
    public void setBorderWidth(float borderStrokeWidth) {
        mGaugeView.setBorderWidth(borderStrokeWidth);
    }

    private float getBorderStrokeWidth() {
        return mGaugeView.getBorderWidth();
    }

    /**
     * A percentage, so it is neither converted to dp nor scaled anywhere.
     */
    public void setInnerBorderRelativeSizePercent(
        final float innerBorderRelativeSizePercent) {
        mGaugeView.setInnerBorderRelativeSizePercent(innerBorderRelativeSizePercent);
    }

    private float getInnerBorderRelativeSizePercent() {
        return mGaugeView.getInnerBorderRelativeSizePercent();
    }

    private float getBorderPadding() {
        return mGaugeView.getBorderPadding();
    }

    /**
     * The top and bottom border colours are separate ints; each carrier stores both.
     */
    public void setTopBorderColor(final int colorId) {
        mGaugeView.setTopBorderColor(colorId);
    }

    private int getTopBorderColor() {
        return mGaugeView.getTopBorderColor();
    }

    public void setBottomBorderColor(final int colorId) {
        mGaugeView.setBottomBorderColor(colorId);
    }

    private int getBottomBorderColor() {
        return mGaugeView.getBottomBorderColor();
    }

    /**
     * A pixel size, stored in dp in JSON and scaled in the Intent reader, like the inner circle
     * size.
     */
    public void setDisplayCenterCircleSize(float size) {
        mGaugeView.setDisplayCenterCircleSize(size);
    }

    private float getDisplayCenterCircleSize() {
        return mGaugeView.getDisplayCenterCircleSize();
    }

    public void setDisplayCenterCircleColor(int colorId) {
        mGaugeView.setDisplayCenterCircleColor(colorId);
    }

    private int getDisplayCenterCircleColor() {
        return mGaugeView.getDisplayCenterCircleColor();
    }

    public void setDisplayInnerCenterCircleSize(float size) {
        mGaugeView.setDisplayInnerCenterCircleSize(size);
    }

    private float getDisplayInnerCenterCircleSize() {
        return mGaugeView.getDisplayInnerCenterCircleSize();
    }

    public void setDisplayInnerCenterCircleColor(int colorId) {
        mGaugeView.setDisplayInnerCenterCircleColor(colorId);
    }

    private int getDisplayInnerCenterCircleColor() {
        return mGaugeView.getDisplayInnerCenterCircleColor();
    }

    public void isVisibleDisplayBackground(boolean isVisibleBackground) {
        mGaugeView.isVisibleDisplayBackground(isVisibleBackground);
    }

    /**
     * Feeds the displayBackgroundVisibility entry of both writers.
     */
    private boolean isVisibleDisplayBackground() { return mGaugeView.isVisibleDisplayBackground(); }

    public void setDisplayBackgroundColor(int colorId) {
        mGaugeView.setDisplayBackgroundColor(colorId);
    }

    private int getDisplayBackgroundColor() {
        return mGaugeView.getDisplayBackgroundColor();
    }

    /**
     * The radial style is the only gradient background with a third colour and without an angle.
     */
    public void isVisibleRadialGradientBackground(boolean isVisibleRadialBackground) {
        mGaugeView.isVisibleRadialGradientBackground(isVisibleRadialBackground);
    }

    private boolean isVisibleRadialGradientBackground() {
        return mGaugeView.isVisibleRadialGradientBackground();
    }

    public void setRadialGradientBackgroundFirstColor(int colorId) {
        mGaugeView.setRadialGradientBackgroundFirstColor(colorId);
    }

    private int getRadialGradientBackgroundFirstColor() {
        return mGaugeView.getRadialGradientBackgroundFirstColor();
    }

    public void setRadialGradientBackgroundSecondColor(int colorId) {
        mGaugeView.setRadialGradientBackgroundSecondColor(colorId);
    }

    private int getRadialGradientBackgroundSecondColor() {
        return mGaugeView.getRadialGradientBackgroundSecondColor();
    }

    public void setRadialGradientBackgroundThirdColor(int colorId) {
        mGaugeView.setRadialGradientBackgroundThirdColor(colorId);
    }

    private int getRadialGradientBackgroundThirdColor() {
        return mGaugeView.getRadialGradientBackgroundThirdColor();
    }

    public void isVisibleLinearGradientBackground(boolean isVisibleLinearBackground) {
        mGaugeView.isVisibleLinearGradientBackground(isVisibleLinearBackground);
    }

    private boolean isVisibleLinearGradientBackground() {
        return mGaugeView.isVisibleLinearGradientBackground();
    }

    public void setLinearGradientBackgroundFirstColor(int colorId) {
        mGaugeView.setLinearGradientBackgroundFirstColor(colorId);
    }

    private int getLinearGradientBackgroundFirstColor() {
        return mGaugeView.getLinearGradientBackgroundFirstColor();
    }

    public void setLinearGradientBackgroundSecondColor(int colorId) {
        mGaugeView.setLinearGradientBackgroundSecondColor(colorId);
    }

    private int getLinearGradientBackgroundSecondColor() {
        return mGaugeView.getLinearGradientBackgroundSecondColor();
    }

    /**
     * An angle, so it is neither converted to dp nor scaled, unlike the background sizes.
     */
    public void setLinearGradientBackgroundAngle(float angle) {
        mGaugeView.setLinearGradientBackgroundAngle(angle);
    }

    private float getLinearGradientBackgroundAngle() {
        return mGaugeView.getLinearGradientBackgroundAngle();
    }

    public void isVisibleSweepGradientBackground(boolean isVisibleSweepBackground) {
        mGaugeView.isVisibleSweepGradientBackground(isVisibleSweepBackground);
    }

    private boolean isVisibleSweepGradientBackground() {
        return mGaugeView.isVisibleSweepGradientBackground();
    }

    public void setSweepGradientBackgroundFirstColor(int colorId) {
        mGaugeView.setSweepGradientBackgroundFirstColor(colorId);
    }

    private int getSweepGradientBackgroundFirstColor() {
        return mGaugeView.getSweepGradientBackgroundFirstColor();
    }

    public void setSweepGradientBackgroundSecondColor(int colorId) {
        mGaugeView.setSweepGradientBackgroundSecondColor(colorId);
    }

    private int getSweepGradientBackgroundSecondColor() {
        return mGaugeView.getSweepGradientBackgroundSecondColor();
    }

    /**
     * An angle like the linear one: stored and applied as is in every carrier.
     */
    public void setSweepGradientBackgroundAngle(float angle) {
        mGaugeView.setSweepGradientBackgroundAngle(angle);
    }

    private float getSweepGradientBackgroundAngle() {
        return mGaugeView.getSweepGradientBackgroundAngle();
    }

    /**
     * Forwards to the view's isVisibleArrow; the matching getter below reads isArrowVisibility.
     */
    public void isVisibleArrow(boolean isArrowVisibility) {
        mGaugeView.isVisibleArrow(isArrowVisibility);
    }

    /**
     * Reads the flag through the view's isArrowVisibility, which both writers store under
     * arrowVisibility.
     */
    private boolean isVisibleArrow() {
        return mGaugeView.isArrowVisibility();
    }

    /**
     * Pixel sizes of the arrow's front and behind parts, stored in dp in JSON and scaled in the
     * Intent reader.
     */
    public void setArrowFrontSize(float arrowFrontSize) {
        mGaugeView.setArrowFrontSize(arrowFrontSize);
    }

    private float getArrowFrontSize() {
        return mGaugeView.getArrowFrontSize();
    }

    public void setArrowBehindSize(float arrowBehindSize) {
        mGaugeView.setArrowBehindSize(arrowBehindSize);
    }

    private float getArrowBehindSize() {
        return mGaugeView.getArrowBehindSize();
    }

    /**
     * Applied as is in every carrier: not converted to dp in JSON and not scaled in the Intent
     * reader.
     */
    public void setArrowPointerLength(float arrowPointerLength) {
        mGaugeView.setArrowPointerLength(arrowPointerLength);
    }

    private float getArrowPointerLength() {
        return mGaugeView.getArrowPointerLength();
    }

    public void setArrowWidth(float arrowWidth) {
        mGaugeView.setArrowWidth(arrowWidth);
    }

    private float getArrowWidth() {
        return mGaugeView.getArrowWidth();
    }

    /**
     * Forwards to the view's setArrowLeftColor; the writers read it back through
     * getColorArrowLeft.
     */
    public void setColorArrowLeft(int colorId) {
        mGaugeView.setArrowLeftColor(colorId);
    }

    private int getColorArrowLeft() {
        return mGaugeView.getArrowLeftColor();
    }

    public void setColorArrowRight(int colorId) {
        mGaugeView.setArrowRightColor(colorId);
    }

    private int getColorArrowRight() {
        return mGaugeView.getArrowRightColor();
    }

    /**
     * @param context - контекст
     * @return JSON со всеми атрибутами шкалы (размеры в dp), null в случае ошибки
     */
    public JSONObject createAttrJSON(final Context context) {
        // Builds the full appearance record without the value bounds, the progress, the texts or a
        // template id; those travel in createGeneralParametersJSON or in the Intent.
        JSONObject json;
        // Any exception, including put rejecting a NaN or infinite number, discards the partial
        // object and returns null.
        try {
            json = new JSONObject();
            // Records DBManager.getVersion() under dbVersion, the key that setAttrToGauge(Context,
            // JSONObject) requires before it applies anything.
            json.put("dbVersion", DBManager.getVersion());
            json.put(KEY_START_ANGLE, getStartAngle());
            json.put(KEY_END_ANGLE, getEndAngle());
            json.put(KEY_PROGRESS_VISIBILITY, isVisibleProgress());
            // Pixel sizes go through pxToDp with this Context's resources, so the stored numbers
            // are in dp rather than in the writing screen's pixels.
            json.put(KEY_PROGRESS_WIDTH,
                DisplayMetricsConverter.pxToDp(context.getResources(), getProgressWidth()));
            json.put(KEY_PROGRESS_BACKGROUND_COLOR, getProgressBackgroundColor());
            json.put(KEY_PROGRESS_COLOR, getProgressColor());
            json.put(KEY_PROGRESS_MARGIN,
                DisplayMetricsConverter.pxToDp(context.getResources(), getProgressMargin()));
            json.put(KEY_DISPLAY_PROGRESS_VISIBILITY, isVisibleDisplayProgress());
            json.put(KEY_RANGE_MARGIN,
                DisplayMetricsConverter.pxToDp(context.getResources(), getRangeMargin()));
            json.put(KEY_RANGE_WIDTH,
                DisplayMetricsConverter.pxToDp(context.getResources(), getRangeWidth()));
            // Each range becomes an object with start angle, end angle and colour, in list order,
            // so reading it back recreates the ranges at the same indices. An empty list writes an
            // empty array.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mGaugeView.getProgressRangeList().size(); i++) {
                JSONObject jsonObjectChild = new JSONObject();
                jsonObjectChild.put(KEY_PROGRESS_RANGE_START_ANGLE,
                    mGaugeView.getProgressRangeStartAngel(i));
                jsonObjectChild.put(KEY_PROGRESS_RANGE_END_ANGLE,
                    mGaugeView.getProgressRangeEndAngel(i));
                jsonObjectChild.put(KEY_PROGRESS_RANGE_COLOR, mGaugeView.getProgressRangeColor(i));
                jsonArray.put(jsonObjectChild);
            }
            // The array object is stored directly; the reader gets it back with getString and
            // reparses that text.
            json.put(KEY_PROGRESS_RANGE_BUNDLES, jsonArray);
            json.put(KEY_LABELS_VISIBILITY, isVisibleLabels());
            // The labels scale and margin are written unconverted, matching the reader, which
            // applies them without dpToPx.
            json.put(KEY_LABELS_SCALE, getLabelsScale());
            json.put(KEY_LABELS_MARGIN, getLabelsLine());
            json.put(KEY_LABELS_COLOR, getLabelsColor());
            json.put(KEY_LABELS_COUNT, getLabelsCount());
            json.put(KEY_MAJOR_TICKS_WIDTH, DisplayMetricsConverter.pxToDp(context.getResources(),
                getMajorTicksWidth()));
            json.put(KEY_MAJOR_TICKS_LENGTH, DisplayMetricsConverter.pxToDp(context.getResources(),
                getMajorTicksLength()));
            json.put(KEY_MAJOR_TICKS_COLOR, getMajorTicksColor());
            json.put(KEY_MINOR_TICKS_WIDTH, DisplayMetricsConverter.pxToDp(context.getResources(),
                getMinorTicksWidth()));
            json.put(KEY_MINOR_TICKS_LENGTH, DisplayMetricsConverter.pxToDp(context.getResources(),
                getMinorTicksLength()));
            json.put(KEY_MINOR_TICKS_COLOR, getMinorTicksColor());
            json.put(KEY_PROGRESS_VALUE_FONT_STYLE, getProgressValueFontStyle());
            json.put(KEY_PROGRESS_VALUE_TEXT_SIZE,
                    DisplayMetricsConverter.pxToDp(context.getResources(),
                            getProgressValueTextSize()));
            json.put(KEY_PROGRESS_VALUE_TEXT_VERTICAL_POSITION,
                    DisplayMetricsConverter.pxToDp(context.getResources(),
                            getProgressValueTextVerticalPosition()));
            json.put(KEY_PROGRESS_VALUE_TEXT_COLOR, getProgressTextColor());
            json.put(KEY_NAME_TEXT_SIZE,
                    DisplayMetricsConverter.pxToDp(context.getResources(), getNameTextSize()));
            json.put(KEY_NAME_TEXT_VERTICAL_POSITION,
                    DisplayMetricsConverter.pxToDp(context.getResources(),
                            getNameTextVerticalPosition()));
            json.put(KEY_NAME_TEXT_COLOR, getNameTextColor());
            json.put(KEY_UNITS_TEXT_SIZE,
                    DisplayMetricsConverter.pxToDp(context.getResources(), getUnitsTextSize()));
            json.put(KEY_UNITS_TEXT_VERTICAL_POSITION,
                    DisplayMetricsConverter.pxToDp(context.getResources(),
                            getUnitsTextVerticalPosition()));
            json.put(KEY_UNITS_TEXT_COLOR, getUnitsTextColor());
            // Written exactly as the view reports it, with no fallback; a null shape is left out,
            // because put with a null value removes the key, and the JSON reader then fails on it.
            json.put(KEY_BORDER_SHAPE, getBorderShape());
            json.put(KEY_BORDER_WIDTH,
                DisplayMetricsConverter.pxToDp(context.getResources(), getBorderStrokeWidth()));
            json.put(KEY_INNER_BORDER_RELATIVE_SIZE_PERCENT, getInnerBorderRelativeSizePercent());
            json.put(KEY_BORDER_PADDING,
                DisplayMetricsConverter.pxToDp(context.getResources(), getBorderPadding()));
            json.put(KEY_TOP_BORDER_COLOR, getTopBorderColor());
            json.put(KEY_BOTTOM_BORDER_COLOR, getBottomBorderColor());
            json.put(KEY_DISPLAY_CENTER_CIRCLE_SIZE,
                    DisplayMetricsConverter.pxToDp(context.getResources(),
                            getDisplayCenterCircleSize()));
            json.put(KEY_DISPLAY_CENTER_CIRCLE_COLOR, getDisplayCenterCircleColor());
            json.put(KEY_DISPLAY_INNER_CENTER_CIRCLE_SIZE,
                    DisplayMetricsConverter.pxToDp(context.getResources(),
                            getDisplayInnerCenterCircleSize()));
            json.put(KEY_DISPLAY_INNER_CENTER_CIRCLE_COLOR, getDisplayInnerCenterCircleColor());
            json.put(KEY_DISPLAY_BACKGROUND_VISIBILITY, isVisibleDisplayBackground());
            json.put(KEY_DISPLAY_BACKGROUND_COLOR, getDisplayBackgroundColor());
            json.put(KEY_RADIAL_GRADIENT_BACKGROUND_VISIBILITY, isVisibleRadialGradientBackground());
            json.put(KEY_RADIAL_GRADIENT_BACKGROUND_FIRST_COLOR,
                    getRadialGradientBackgroundFirstColor());
            json.put(KEY_RADIAL_GRADIENT_BACKGROUND_SECOND_COLOR,
                    getRadialGradientBackgroundSecondColor());
            json.put(KEY_RADIAL_GRADIENT_BACKGROUND_THIRD_COLOR,
                    getRadialGradientBackgroundThirdColor());
            json.put(KEY_LINEAR_GRADIENT_BACKGROUND_VISIBILITY, isVisibleLinearGradientBackground());
            json.put(KEY_LINEAR_GRADIENT_BACKGROUND_FIRST_COLOR,
                    getLinearGradientBackgroundFirstColor());
            json.put(KEY_LINEAR_GRADIENT_BACKGROUND_SECOND_COLOR,
                    getLinearGradientBackgroundSecondColor());
            json.put(KEY_LINEAR_GRADIENT_BACKGROUND_ANGLE, getLinearGradientBackgroundAngle());
            json.put(KEY_SWEEP_GRADIENT_BACKGROUND_VISIBILITY, isVisibleSweepGradientBackground());
            json.put(KEY_SWEEP_GRADIENT_BACKGROUND_FIRST_COLOR,
                    getSweepGradientBackgroundFirstColor());
            json.put(KEY_SWEEP_GRADIENT_BACKGROUND_SECOND_COLOR,
                    getSweepGradientBackgroundSecondColor());
            json.put(KEY_SWEEP_GRADIENT_BACKGROUND_ANGLE, getSweepGradientBackgroundAngle());
            json.put(KEY_VISIBLE_ARROW, isVisibleArrow());
            json.put(KEY_IS_NAME_TEXT_IN_UPPER_LAYER, isNameTextInUpperLayer());
            json.put(KEY_IS_PROGRESS_TEXT_IN_UPPER_LAYER, isProgressTextInUpperLayer());
            json.put(KEY_IS_UNIT_TEXT_IN_UPPER_LAYER, isUnitsTextInUpperLayer());
            json.put(KEY_ARROW_FRONT_SIZE,
                    DisplayMetricsConverter.pxToDp(context.getResources(), getArrowFrontSize()));
            json.put(KEY_ARROW_BEHIND_SIZE,
                    DisplayMetricsConverter.pxToDp(context.getResources(), getArrowBehindSize()));
            // The pointer length is written raw, while the other arrow sizes around it go through
            // pxToDp.
            json.put(KEY_ARROW_POINTER_LENGTH, getArrowPointerLength());
            json.put(KEY_ARROW_WIDTH,DisplayMetricsConverter.pxToDp(context.getResources(), getArrowWidth()));
            json.put(KEY_ARROW_LEFT_COLOR, getColorArrowLeft());
            json.put(KEY_ARROW_RIGHT_COLOR, getColorArrowRight());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * @param context - контекст
     * @return возврщает отношение размера Boder на экранне к размеру боредр в базе
     */
    public float getPresentIndex(Context context) {
        //расчет ведется во float, чтобы целочисленное деление не привело к потере точности
        int defaultAnalogGaugeWidth = Settings.getInstance(context).getDefaultAnalogGaugeWidth();
        // The dimension is truncated to int before dividing, so 299.7 px counts as 299. The result
        // is pxBorder / default: 300 px against a default of 150 gives 30000 / 150 / 100 = 2.0. A
        // default of 0 gives Infinity, or NaN when pxBorder is also 0.
        int pxBorder = (int) context.getResources().getDimension(R.dimen.width_150);
        return pxBorder * 100.0f / defaultAnalogGaugeWidth / 100.0f;
    }

    /**
     * @param context - контекст
     * @return возврщает отношение размера Boder в базе к размеру боредр на экране
     */
    public float getRealIndex(Context context) {
        //расчет ведется во float, чтобы целочисленное деление не привело к потере точности
        int index = Settings.getInstance(context).getDefaultAnalogGaugeWidth();
        // The inverse of getPresentIndex: a default of 150 against 300 px gives 15000 / 300 / 100
        // = 0.5. A dimension that truncates to 0 gives Infinity.
        int currentWidth = (int) context.getResources().getDimension(R.dimen.width_150);
        return index * 100.0f / currentWidth / 100.0f;
    }

    /**
     * Public so callers can read the lower bound directly; both the general JSON writer and the
     * Intent writer use it.
     */
    public float getProgressMin() {
        return mGaugeView.getProgressMin();
    }

    public float getProgressMax() {
        return mGaugeView.getProgressMax();
    }

    /**
     * Private and used only by setArcProgressAttToIntent, since the JSON carriers do not store the
     * progress value.
     */
    private float getProgress() {
        return mGaugeView.getProgress();
    }

    /**
     * Replaces the view's min with the rounded form of itself, so 4.321 becomes 4.33 and 4.9
     * becomes 5.0.
     */
    public void roundProgressMin() {
        mGaugeView.setProgressMin(roundValue(mGaugeView.getProgressMin()));
    }

    /**
     * Rounds the max in the same way as the min, reading it from the view and writing the rounded
     * value back.
     */
    public void roundProgressMax() {
        mGaugeView.setProgressMax(roundValue(mGaugeView.getProgressMax()));
    }

    /**
     * Public reader for the progress text number; the general JSON and the Intent both carry it.
     */
    public float getProgressText() {
        return mGaugeView.getProgressText();
    }

    /**
     * Метод roundValue округляет число
     *
     * @param percent число для округления
     * @return округленное значение
     */
    public float roundValue(float percent) {
        // Rounds up to two decimals: the value is multiplied by 100 in float, ceiled as a double
        // and divided back, so 4.321 becomes 433 / 100 = 4.33.
        float precisionProgress = 100.0f;
        double ceilValue = Math.ceil(percent * precisionProgress) / precisionProgress;
        float modProgress;
        // The remainder after dividing by 1.0 is the fractional part of the two-decimal result,
        // cast to float for the exact comparisons below.
        modProgress = (float) (ceilValue % 1.0);
        // A fraction equal to 0.99f or 0.9f lifts the value to the next whole number, so 4.9 and
        // 4.99 both become 5.0 while 4.95 stays 4.95. For negative input the remainder is
        // negative, e.g. about -0.9 for -4.9, so it never matches and -4.9 comes back unchanged.
        if (modProgress == 0.99f || modProgress == 0.9f) {
            modProgress = (float) Math.ceil(ceilValue);
        } else {
            modProgress = (float) ceilValue;
        }
        return modProgress;
    }

    /**
     * Supplies the name to the general JSON writer and the Intent writer; createAttrJSON does not
     * store it.
     */
    private String getNameText() {
        return mGaugeView.getNameText();
    }

    private String getUnitsText() {
        return mGaugeView.getUnitsText();
    }

    /**
     * No range is created here, unlike in the JSON reader, so rangeIndex addresses a range already
     * on the view in list order.
     */
    public void setRangeStartAngle(int rangeIndex, float startAngle) {
        mGaugeView.setProgressRangeStartAngel(rangeIndex, startAngle);
    }

    public void setRangeEndAngle(int rangeIndex, float endAngle) {
        mGaugeView.setProgressRangeEndAngel(rangeIndex, endAngle);
    }

    /**
     * Sets one range's colour by the same index that setRangeStartAngle and setRangeEndAngle use.
     */
    public void setRangeColor(int rangeIndex, int color) {
        mGaugeView.setProgressRangeColor(rangeIndex, color);
    }

}
