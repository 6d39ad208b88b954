/*
 * Holds the table and column name strings that SQLiteHelper puts into its CREATE and ALTER
 * statements and that DashboardDBManager uses for inserts, queries and deletes. Each nested class
 * covers one table: NAME is the table name and each FIELD_ constant is a column name. These
 * strings are the stored column names, so changing one renames the column only in newly created
 * databases. Existing databases keep the old name unless onUpgrade gains a step for it.
 */
package com.test.dash.dashtest.database;

import android.provider.BaseColumns;

/**
 * Final holder that has only static nested classes; no instance is ever needed.
 */
public final class Table {

    /**
     *           Fields for {@link Dashboard}
     */
    public static final class Dashboard {
        public static final String NAME = "Dashboard";
        /**
         * Primary key of Dashboard rows; DashboardDBManager hands these values out as page ids.
         */
        public static final String FIELD_DASHBOARD_ID = "Dashboard_id";
        /**
         * Page order. DashboardDBManager keys pages by this value and numbers new pages from one
         * above the largest stored value.
         */
        public static final String FIELD_POSITION = "Position";
    }

    /**
     *           Fields for {@link Gauge}
     */
    public static final class Gauge {
        /**
         * Gauge rows, each with layout margins, a level, a scale factor, a key, a min and max
         * range, top text and a dashboard link.
         */
        public static final String NAME = "Gauge";
        /**
         * INTEGER PRIMARY KEY of the Gauge table.
         */
        public static final String FIELD_GAUGE_ID = "Gauge_id";
        /**
         * The same "Template_id" text also names the template column of TemplateProgressRange.
         */
        public static final String FIELD_TEMPLATE_ID = "Template_id";
        public static final String FIELD_MARGIN_TOP  = "MarginTop";
        public static final String FIELD_MARGIN_BOTTOM  = "MarginButton";
        public static final String FIELD_MARGIN_LEFT  = "MarginLeft";
        public static final String FIELD_MARGIN_RIGHT  = "MarginRight";
        /**
         * Stored as an INTEGER column; the margin columns above are INTEGER as well.
         */
        public static final String FIELD_LEVEL = "level";
        public static final String FIELD_SCALE_FACTOR  = "ScaleFactor";
        /**
         * Stored as TEXT, as is TopText below; Min and Max are REAL.
         */
        public static final String FIELD_KEY  = "Key";
        public static final String FIELD_MIN  = "Min";
        public static final String FIELD_MAX  = "Max";
        public static final String FIELD_TOP_TEXT  = "TopText";
        /**
         * Same string as Dashboard.FIELD_DASHBOARD_ID, so Gauge rows can be matched to Dashboard
         * rows by this column; the schema adds no constraint between them.
         */
        public static final String FIELD_DASHBOARD_ID = "Dashboard_id";
    }

    /**
     *           Fields for {@link GaugeStyleTemplate}
     */
    public static final class GaugeStyleTemplate implements BaseColumns {

        /**
         * Implementing BaseColumns supplies the _ID constant. FIELD_ID reuses it, and SQLiteHelper
         * names the autoincrement key of both template tables from it.
         */
        public static final String NAME = "GaugeStyleTemplate";

        /**
         * BaseColumns._ID, whose value is "_id".
         */
        public static final String FIELD_ID = _ID;

        /**
         * Border shape is stored as TEXT; the widths, padding and sizes that follow are REAL.
         */
        public static final String FIELD_BORDER_SHAPE = "BorderShape";

        public static final String FIELD_BORDER_WIDTH = "BorderWidth";

        public static final String FIELD_INNER_BORDER_RELATIVE_SIZE_PERCENT = "InnerBorderRelativeSizePercent";

        /**
         * The colour constants in this class all map to INTEGER columns.
         */
        public static final String FIELD_TOP_BORDER_COLOR = "TopBorderColor";

        public static final String FIELD_BOTTOM_BORDER_COLOR = "BottomBorderColor";

        public static final String FIELD_BORDER_PADDING = "BorderPadding";

        public static final String FIELD_DISPLAY_CENTER_CIRCLE_SIZE = "DisplayCenterCircleSize";

        public static final String FIELD_DISPLAY_CENTER_CIRCLE_COLOR = "DisplayCenterCircleColor";

        public static final String FIELD_DISPLAY_INNER_CENTER_CIRCLE_SIZE = "DisplayInnerCenterCircleSize";

        public static final String FIELD_DISPLAY_INNER_CENTER_CIRCLE_COLOR = "DisplayInnerCenterCircleColor";

        /**
         * REAL columns. TemplateProgressRange uses the same "StartAngle" and "EndAngle" strings in
         * its own table.
         */
        public static final String FIELD_START_ANGLE = "StartAngle";

        public static final String FIELD_END_ANGLE = "EndAngle";

        /**
         * Visibility constants map to INTEGER flags. SQLiteHelper defaults the three gradient
         * flags to 0 and the others to 1.
         */
        public static final String FIELD_PROGRESS_VISIBILITY = "ProgressVisibility";

        public static final String FIELD_DISPLAY_PROGRESS_VISIBILITY = "DisplayProgressVisibility";

        public static final String FIELD_LABELS_VISIBILITY = "LabelsVisibility";

        public static final String FIELD_LABELS_SCALE = "LabelsScale";

        public static final String FIELD_LABELS_MARGIN = "LabelsMargin";

        public static final String FIELD_LABELS_COLOR = "LabelsColor";

        /**
         * LabelsCount is an INTEGER column, unlike the REAL scale and margin next to it.
         */
        public static final String FIELD_LABELS_COUNT = "LabelsCount";

        public static final String FIELD_MAJOR_TICKS_WIDTH = "MajorTicksWidth";

        public static final String FIELD_MAJOR_TICKS_LENGTH = "MajorTicksLength";

        public static final String FIELD_MAJOR_TICKS_COLOR = "MajorTicksColor";

        public static final String FIELD_MINOR_TICKS_WIDTH = "MinorTicksWidth";

        public static final String FIELD_MINOR_TICKS_LENGTH = "MinorTicksLength";

        public static final String FIELD_MINOR_TICKS_COLOR = "MinorTicksColor";

        public static final String FIELD_PROGRESS_WIDTH = "ProgressWidth";

        public static final String FIELD_PROGRESS_COLOR = "ProgressColor";

        public static final String FIELD_PROGRESS_BACKGROUND_COLOR = "ProgressBackgroundColor";

        public static final String FIELD_PROGRESS_MARGIN = "ProgressMargin";

        public static final String FIELD_RANGE_MARGIN = "RangeMargin";

        public static final String FIELD_RANGE_WIDTH = "RangeWidth";

        public static final String FIELD_PROGRESS_VALUE_TEXT_SIZE = "ProgressValueTextSize";

        public static final String FIELD_PROGRESS_VALUE_TEXT_VERTICAL_POSITION = "ProgressValueTextVerticalPosition";

        public static final String FIELD_PROGRESS_VALUE_TEXT_COLOR = "ProgressValueTextColor";

        /**
         * Font style is stored as TEXT.
         */
        public static final String FIELD_PROGRESS_VALUE_TEXT_FONT_STYLE = "ProgressValueTextFontStyle";

        public static final String FIELD_NAME_TEXT_SIZE = "NameTextSize";

        public static final String FIELD_NAME_TEXT_VERTICAL_POSITION = "NameTextVerticalPosition";

        public static final String FIELD_NAME_TEXT_COLOR = "NameTextColor";

        public static final String FIELD_UNITS_TEXT_SIZE = "UnitsTextSize";

        public static final String FIELD_UNITS_TEXT_VERTICAL_POSITION = "UnitsTextVerticalPosition";

        public static final String FIELD_UNITS_TEXT_COLOR = "UnitsTextColor";

        public static final String FIELD_BACKGROUND_VISIBILITY = "BackgroundVisibility";

        public static final String FIELD_BACKGROUND_COLOR = "BackgroundColor";

        /**
         * The stored names use the short prefixes RG, LG and SG, while the constants spell out the
         * gradient kind.
         */
        public static final String FIELD_RADIAL_GRADIENT_BACKGROUND_VISIBILITY = "RGBackgroundVisibility";

        public static final String FIELD_RADIAL_GRADIENT_BACKGROUND_FIRST_COLOR = "RGBackgroundFirstColor";

        public static final String FIELD_RADIAL_GRADIENT_BACKGROUND_SECOND_COLOR = "RGBackgroundSecondColor";

        public static final String FIELD_RADIAL_GRADIENT_BACKGROUND_THIRD_COLOR = "RGBackgroundThirdColor";

        /**
         * This value ends in "Visible" rather than "Visibility"; the string shown here is the name
         * the schema stores.
         */
        public static final String FIELD_LINEAR_GRADIENT_BACKGROUND_VISIBILITY = "LGBackgroundVisible";

        public static final String FIELD_LINEAR_GRADIENT_BACKGROUND_FIRST_COLOR = "LGBackgroundFirstColor";

        public static final String FIELD_LINEAR_GRADIENT_BACKGROUND_SECOND_COLOR = "LGBackgroundSecondColor";

        public static final String FIELD_LINEAR_GRADIENT_BACKGROUND_ANGLE = "LGBackgroundAngle";

        public static final String FIELD_SWEEP_GRADIENT_BACKGROUND_VISIBILITY = "SGBackgroundVisibility";

        public static final String FIELD_SWEEP_GRADIENT_BACKGROUND_FIRST_COLOR = "SGBackgroundFirstColor";

        public static final String FIELD_SWEEP_GRADIENT_BACKGROUND_SECOND_COLOR = "SGBackgroundSecondColor";

        public static final String FIELD_SWEEP_GRADIENT_BACKGROUND_ANGLE = "SGBackgroundAngle";

        public static final String FIELD_ARROW_VISIBILITY = "ArrowVisibility";

        public static final String FIELD_ARROW_FRONT_SIZE = "ArrowFrontSize";

        public static final String FIELD_ARROW_BEHIND_SIZE = "ArrowBehindSize";

        public static final String FIELD_ARROW_POINTER_LENGTH = "ArrowPointerLength";

        public static final String FIELD_ARROW_WIDTH = "ArrowWidth";

        public static final String FIELD_ARROW_LEFT_COLOR = "ArrowLeftColor";

        public static final String FIELD_ARROW_RIGHT_COLOR = "ArrowRightColor";

        /**
         * Present in onCreate and also added by the version-1 upgrade, in both cases with
         * NUN_FIELD_STYLE_NAME as its default.
         */
        public static final String FIELD_STYLE_NAME = "styleName";

        /**
         * These three INTEGER flags are added by the version-2 upgrade with a default of 0.
         */
        public static final String FIELD_IS_PROGRESS_TEXT_IN_UPPER_LAYER = "isProgressTextInUpperLayer";

        public static final String FIELD_IS_NAME_TEXT_IN_UPPER_LAYER = "isNameTextInUpperLayer";

        public static final String FIELD_IS_UNITS_TEXT_IN_UPPER_LAYER = "isUnitsTextInUpperLayer";

        /**
         * Not a column name: it is the default value text for styleName, used by both onCreate and
         * onUpgrade.
         */
        public static final String NUN_FIELD_STYLE_NAME = "Nun";

    }

    /**
     *           Fields for {@link TemplateProgressRange}
     */
    public static final class TemplateProgressRange {
        /**
         * Range rows, each tied to a template through Template_id.
         */
        public static final String NAME = "TemplateProgressRange";
        
        /**
         * Literal "_id", equal to BaseColumns._ID. SQLiteHelper builds this table's key from
         * GaugeStyleTemplate.FIELD_ID, so the two values must stay equal.
         */
        public static final String FIELD_ID = "_id";
        
        public static final String FIELD_TEMPLATE_PROGRESS_RANGE_START_ANGLE = "StartAngle";
        
        public static final String FIELD_TEMPLATE_PROGRESS_RANGE_END_ANGLE = "EndAngle";

        public static final String FIELD_TEMPLATE_PROGRESS_RANGE_COLOR = "Color";

        /**
         * Holds the id of the template a range belongs to; no constraint ties it to the
         * GaugeStyleTemplate table.
         */
        public static final String FIELD_TEMPLATE_PROGRESS_RANGE_TEMPLATE_ID = "Template_id";

    }
}
