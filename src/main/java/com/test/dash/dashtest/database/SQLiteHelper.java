/*
 * Defines and migrates the SQLite schema for the four tables whose names come from Table. onCreate
 * runs four CREATE TABLE strings that already hold every column of the current VERSION. onUpgrade
 * replays ALTER TABLE steps from the stored version upward, so older databases end up with the
 * same columns. SQLiteOpenHelper calls onCreate when no database exists and onUpgrade when the
 * stored version is lower. The CREATE strings are instance fields built from the base-query
 * helpers and Table's column constants, so a change in Table alters both the created schema and
 * the upgrade statements.
 */
package com.test.dash.dashtest.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.test.dash.dashtest.database.Table.Dashboard;
import com.test.dash.dashtest.database.Table.Gauge;
import com.test.dash.dashtest.database.Table.GaugeStyleTemplate;
import com.test.dash.dashtest.database.Table.TemplateProgressRange;

public class SQLiteHelper extends SQLiteOpenHelper implements BaseColumns {

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion. onUpgrade then needs a case for the previous value, currently 3, or its default
     * branch throws.
     */
    private static final int VERSION = 3;

    /**
     * File name of the database; it is the same text as the Dashboard table name, but the two are
     * separate things.
     */
    private static final String DATABASE_NAME = "Dashboard";

    /**
     * GaugeStyleTemplate schema: an autoincrement _id, then REAL for sizes, widths, margins and
     * angles, INTEGER for colours and counts, and TEXT for shape, font style and style name. The
     * visibility and upper-layer flags are INTEGER columns with a default of 1 or 0, so rows
     * inserted without them get those values. The styleName default uses the same
     * NUN_FIELD_STYLE_NAME text as the version-1 upgrade, so new and upgraded databases match.
     */
    private final String QUERY_CREATE_TABLE_DEVICE_PATTERN = getBaseCreateTableWithBaseIdQuery(GaugeStyleTemplate.NAME)
            + GaugeStyleTemplate.FIELD_BORDER_SHAPE + " TEXT, "
            + GaugeStyleTemplate.FIELD_BORDER_WIDTH + " REAL, "
            + GaugeStyleTemplate.FIELD_INNER_BORDER_RELATIVE_SIZE_PERCENT + " REAL, "
            + GaugeStyleTemplate.FIELD_TOP_BORDER_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_BOTTOM_BORDER_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_BORDER_PADDING + " REAL, "
            + GaugeStyleTemplate.FIELD_DISPLAY_CENTER_CIRCLE_SIZE + " REAL, "
            + GaugeStyleTemplate.FIELD_DISPLAY_CENTER_CIRCLE_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_DISPLAY_INNER_CENTER_CIRCLE_SIZE + " REAL, "
            + GaugeStyleTemplate.FIELD_DISPLAY_INNER_CENTER_CIRCLE_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_START_ANGLE + " REAL, "
            + GaugeStyleTemplate.FIELD_END_ANGLE + " REAL, "
            + GaugeStyleTemplate.FIELD_PROGRESS_VISIBILITY + " INTEGER DEFAULT 1, "
            + GaugeStyleTemplate.FIELD_DISPLAY_PROGRESS_VISIBILITY + " INTEGER DEFAULT 1, "
            + GaugeStyleTemplate.FIELD_LABELS_VISIBILITY + " INTEGER DEFAULT 1, "
            + GaugeStyleTemplate.FIELD_LABELS_SCALE + " REAL, "
            + GaugeStyleTemplate.FIELD_LABELS_MARGIN + " REAL, "
            + GaugeStyleTemplate.FIELD_LABELS_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_LABELS_COUNT + " INTEGER, "
            + GaugeStyleTemplate.FIELD_MAJOR_TICKS_WIDTH + " REAL, "
            + GaugeStyleTemplate.FIELD_MAJOR_TICKS_LENGTH + " REAL, "
            + GaugeStyleTemplate.FIELD_MAJOR_TICKS_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_MINOR_TICKS_WIDTH + " REAL, "
            + GaugeStyleTemplate.FIELD_MINOR_TICKS_LENGTH + " REAL, "
            + GaugeStyleTemplate.FIELD_MINOR_TICKS_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_PROGRESS_WIDTH + " REAL, "
            + GaugeStyleTemplate.FIELD_PROGRESS_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_PROGRESS_BACKGROUND_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_PROGRESS_MARGIN + " REAL, "
            + GaugeStyleTemplate.FIELD_RANGE_MARGIN + " REAL, "
            + GaugeStyleTemplate.FIELD_RANGE_WIDTH + " REAL, "
            + GaugeStyleTemplate.FIELD_PROGRESS_VALUE_TEXT_SIZE + " REAL, "
            + GaugeStyleTemplate.FIELD_PROGRESS_VALUE_TEXT_VERTICAL_POSITION + " REAL, "
            + GaugeStyleTemplate.FIELD_PROGRESS_VALUE_TEXT_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_PROGRESS_VALUE_TEXT_FONT_STYLE + " TEXT, "
            + GaugeStyleTemplate.FIELD_IS_PROGRESS_TEXT_IN_UPPER_LAYER + " INTEGER DEFAULT 0, "
            + GaugeStyleTemplate.FIELD_NAME_TEXT_SIZE + " REAL, "
            + GaugeStyleTemplate.FIELD_NAME_TEXT_VERTICAL_POSITION + " REAL, "
            + GaugeStyleTemplate.FIELD_NAME_TEXT_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_IS_NAME_TEXT_IN_UPPER_LAYER + " INTEGER DEFAULT 0, "
            + GaugeStyleTemplate.FIELD_UNITS_TEXT_SIZE + " REAL, "
            + GaugeStyleTemplate.FIELD_UNITS_TEXT_VERTICAL_POSITION + " REAL, "
            + GaugeStyleTemplate.FIELD_IS_UNITS_TEXT_IN_UPPER_LAYER + " INTEGER DEFAULT 0, "
            + GaugeStyleTemplate.FIELD_UNITS_TEXT_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_BACKGROUND_VISIBILITY + " INTEGER DEFAULT 1, "
            + GaugeStyleTemplate.FIELD_BACKGROUND_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_RADIAL_GRADIENT_BACKGROUND_VISIBILITY + " INTEGER DEFAULT 0, "
            + GaugeStyleTemplate.FIELD_RADIAL_GRADIENT_BACKGROUND_FIRST_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_RADIAL_GRADIENT_BACKGROUND_SECOND_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_RADIAL_GRADIENT_BACKGROUND_THIRD_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_LINEAR_GRADIENT_BACKGROUND_VISIBILITY + " INTEGER DEFAULT 0, "
            + GaugeStyleTemplate.FIELD_LINEAR_GRADIENT_BACKGROUND_FIRST_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_LINEAR_GRADIENT_BACKGROUND_SECOND_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_LINEAR_GRADIENT_BACKGROUND_ANGLE + " REAL, "
            + GaugeStyleTemplate.FIELD_SWEEP_GRADIENT_BACKGROUND_VISIBILITY + " INTEGER DEFAULT 0, "
            + GaugeStyleTemplate.FIELD_SWEEP_GRADIENT_BACKGROUND_FIRST_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_SWEEP_GRADIENT_BACKGROUND_SECOND_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_SWEEP_GRADIENT_BACKGROUND_ANGLE + " REAL, "
            + GaugeStyleTemplate.FIELD_ARROW_VISIBILITY + " INTEGER DEFAULT 1, "
            + GaugeStyleTemplate.FIELD_ARROW_FRONT_SIZE + " REAL, "
            + GaugeStyleTemplate.FIELD_ARROW_BEHIND_SIZE + " REAL, "
            + GaugeStyleTemplate.FIELD_ARROW_POINTER_LENGTH + " REAL, "
            + GaugeStyleTemplate.FIELD_ARROW_WIDTH + " REAL, "
            + GaugeStyleTemplate.FIELD_ARROW_LEFT_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_ARROW_RIGHT_COLOR + " INTEGER, "
            + GaugeStyleTemplate.FIELD_STYLE_NAME + " TEXT  DEFAULT " + GaugeStyleTemplate.NUN_FIELD_STYLE_NAME + ");";

    /**
     * Gauge rows have their own INTEGER PRIMARY KEY. Template_id and Dashboard_id are plain
     * INTEGER columns with no foreign-key constraint, so deleting dashboards leaves gauges in
     * place unless they are deleted too, as resetDashboard(true) does.
     */
    private final String QUERY_CREATE_TABLE_DEVICE = getBaseCreateTableQuery(Gauge.NAME)
            + Gauge.FIELD_GAUGE_ID + " INTEGER PRIMARY KEY, "
            + Gauge.FIELD_TEMPLATE_ID + " INTEGER, "
            + Gauge.FIELD_MARGIN_TOP + " INTEGER, "
            + Gauge.FIELD_MARGIN_BOTTOM + " INTEGER, "
            + Gauge.FIELD_MARGIN_LEFT + " INTEGER, "
            + Gauge.FIELD_MARGIN_RIGHT + " INTEGER, "
            + Gauge.FIELD_LEVEL +  " INTEGER, "
            + Gauge.FIELD_SCALE_FACTOR + "  REAL, "
            + Gauge.FIELD_KEY + "  TEXT, "
            + Gauge.FIELD_MIN + "  REAL, "
            + Gauge.FIELD_MAX + "  REAL, "
            + Gauge.FIELD_TOP_TEXT + "  TEXT, "
            + Gauge.FIELD_DASHBOARD_ID + "  INTEGER );";

    /**
     * Dashboard_id is the INTEGER PRIMARY KEY, so inserts that omit it, as
     * DashboardDBManager.initDefaultPage does, get an id from SQLite. Position has no unique
     * constraint.
     */
    private final String QUERY_CREATE_TABLE_DASHBOARD = getBaseCreateTableQuery(Dashboard.NAME)
            + Dashboard.FIELD_DASHBOARD_ID + " INTEGER PRIMARY KEY, "
            + Dashboard.FIELD_POSITION + "  INTEGER );";

    /**
     * Each range row has its own autoincrement _id, a start and end angle, a colour, and a
     * Template_id column for the template it belongs to.
     */
    private final String QUERY_CREATE_TABLE_TEMPLATE_PROGRESS_RANGE = getBaseCreateTableWithBaseIdQuery(TemplateProgressRange.NAME)
            + TemplateProgressRange.FIELD_TEMPLATE_PROGRESS_RANGE_START_ANGLE + " REAL, "
            + TemplateProgressRange.FIELD_TEMPLATE_PROGRESS_RANGE_END_ANGLE + " REAL, "
            + TemplateProgressRange.FIELD_TEMPLATE_PROGRESS_RANGE_COLOR  + "  INTEGER, "
            + TemplateProgressRange.FIELD_TEMPLATE_PROGRESS_RANGE_TEMPLATE_ID + "  INTEGER );";

    public SQLiteHelper(Context context) {
        // No cursor factory is passed, so SQLite's default one is used.
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Static, so the schema version can be read without creating a helper or opening the database.
     */
    public static int getVersion() {
        return VERSION;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A new database gets all four tables at the current version in one pass; onUpgrade does
        // not run for it afterwards.
        sqLiteDatabase.execSQL(QUERY_CREATE_TABLE_DEVICE_PATTERN);
        sqLiteDatabase.execSQL(QUERY_CREATE_TABLE_DEVICE);
        sqLiteDatabase.execSQL(QUERY_CREATE_TABLE_DASHBOARD);
        sqLiteDatabase.execSQL(QUERY_CREATE_TABLE_TEMPLATE_PROGRESS_RANGE);
    }

    /**
     * Builds an ALTER TABLE ... ADD COLUMN statement. column_description must hold the column name
     * with its type and any default, because it is appended as is.
     */
    private static String ADD_COLUMN(String table_name, String column_description) {
        return "ALTER TABLE " + table_name + " ADD COLUMN " + column_description;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // each step falls through to the next one
        switch (oldVersion) {
            // Starting from version 1, the styleName column is added first, then control falls
            // into case 2 so the three layer flags are added as well.
            case 1:
                sqLiteDatabase.execSQL(ADD_COLUMN(GaugeStyleTemplate.NAME, GaugeStyleTemplate.FIELD_STYLE_NAME
                        + " TEXT  DEFAULT " + GaugeStyleTemplate.NUN_FIELD_STYLE_NAME));
            // Starting from version 2, only the three layer-flag columns are added, each with a
            // default of 0 to match onCreate.
            case 2:
                sqLiteDatabase.execSQL(ADD_COLUMN(GaugeStyleTemplate.NAME, GaugeStyleTemplate.FIELD_IS_NAME_TEXT_IN_UPPER_LAYER
                        + "  INTEGER DEFAULT 0"));
                sqLiteDatabase.execSQL(ADD_COLUMN(GaugeStyleTemplate.NAME, GaugeStyleTemplate.FIELD_IS_PROGRESS_TEXT_IN_UPPER_LAYER
                        + "  INTEGER DEFAULT 0"));
                sqLiteDatabase.execSQL(ADD_COLUMN(GaugeStyleTemplate.NAME, GaugeStyleTemplate.FIELD_IS_UNITS_TEXT_IN_UPPER_LAYER
                        + "  INTEGER DEFAULT 0"));
                // This break after the last step keeps the default branch from running for the
                // handled versions.
                break;
            // Any oldVersion without a case ends here. With VERSION at 3, SQLiteOpenHelper does
            // not call onUpgrade from version 3.
            default:
                throw new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion);
        }
    }

    /**
     * Returns only the opening "CREATE TABLE name ( "; callers append the columns and the closing
     * ");".
     */
    private static String getBaseCreateTableQuery(String tableName) {
        return "CREATE TABLE " + tableName + " ( ";
    }

    /**
     * Returns the same opening plus an autoincrement _id primary key. That column name comes from
     * GaugeStyleTemplate.FIELD_ID for every table built this way, and it equals
     * TemplateProgressRange.FIELD_ID. This instance method is called from field initializers and
     * reads no instance state.
     */
    private String getBaseCreateTableWithBaseIdQuery(String tableName) {
        return "CREATE TABLE " + tableName + " ( "
                + Table.GaugeStyleTemplate.FIELD_ID + "  INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL, ";
    }
}
