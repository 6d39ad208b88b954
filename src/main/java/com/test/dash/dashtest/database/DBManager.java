package com.test.dash.dashtest.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is static: one helper, one writable handle and one readable handle shared by every
 * caller. Closing the connection through any reference affects all of them.
 */
public final class DBManager {

    // Ключ версии базы
    public static final String KEY_DB_VERSION = "dbVersion";
    /**
     * Created once and never reset, not even by closeConnect. Instead, getInstance reopens the
     * connections on every later call.
     */
    private static DBManager dbManager;
    /**
     * Set to null by closeConnect, so the next openConnect builds a fresh helper.
     */
    private static SQLiteHelper db;

    /**
     * After closeConnect these handles stay non-null but closed. That is why openConnect checks
     * isOpen as well as null.
     */
    private static SQLiteDatabase db_Writable;
    private static SQLiteDatabase db_Readable;
    /**
     * The id is pasted into the SQL text rather than bound as an argument, so only numeric values
     * belong here.
     */
    public static final String WHERE_DEVICE_PATTERN = "_id=%s";
    /** Возвращает версию базы */
    public static int getVersion() {
        return SQLiteHelper.getVersion();
    }

    /**
     * The first call builds the instance, and its constructor opens the connections. Later calls
     * reopen anything closed by closeConnect. The application context is used so the static fields
     * never hold on to an activity.
     */
    public static DBManager getInstance(Context context) {
        if (dbManager == null) dbManager = new DBManager(context.getApplicationContext());
        else {
            openConnect(context.getApplicationContext());
        }
        return dbManager;
    }

    /**
     * Открываем соединение с базой
     */
    public static void openConnect(Context context) {
        // Each part is reopened independently. The helper is rebuilt if closeConnect nulled it,
        // and the writable and readable handles are reopened if they are missing or closed.
        if (db == null) db = new SQLiteHelper(context);
        //открываем базу для записи
        if (db_Writable == null || !db_Writable.isOpen()) openWritable();

        //открываем базу для чтения
        if (db_Readable == null || !db_Readable.isOpen()) db_Readable = db.getReadableDatabase();
    }

    private static void openWritable(){
        try {
            // An SQLiteException is only printed, not rethrown. db_Writable then keeps its earlier
            // value, which is null on the very first attempt. Every write and transaction method
            // uses this handle directly.
            db_Writable = db.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening happens here, so the instance returned by the first getInstance call is already
     * connected.
     */
    private DBManager(Context context) {
        openConnect(context);
    }

    /**
     * Closes both handles and the helper. Because the fields are static, every holder of the
     * instance is disconnected. Call getInstance or openConnect again before the next query or
     * write.
     */
    public void closeConnect() {
        if (db_Writable != null && db_Writable.isOpen()) db_Writable.close();
        if (db_Readable != null && db_Readable.isOpen()) db_Readable.close();
        if (db != null) {
            db.close();
            // Nulling the helper forces openConnect to create a new one rather than reuse a closed
            // helper.
            db = null;
        }
    }

    // Добавление Нового устройства
    public long addDevice(int  gaugeID, int template_id, int marginTop, int marginButton, int marginLeft, int marginRight, int level, float scaleFactor, String key, float min, float max, String topText,int dashboard_id) {
        // Parameter order is top, button, left, right. It differs from the order of the columns
        // written below, so callers must follow the signature, not the column list.
        ContentValues values = new ContentValues();
        values.put("Gauge_id", gaugeID);
        values.put("Template_id", template_id);
        values.put("MarginTop", marginTop);
        values.put("MarginButton", marginButton);
        values.put("MarginLeft", marginLeft);
        values.put("MarginRight", marginRight);
        values.put("level", level);
        values.put("ScaleFactor", scaleFactor);
        values.put("Key", key);
        values.put("Min", min);
        values.put("Max", max);
        values.put("TopText", topText);
        values.put("Dashboard_id", dashboard_id);
        // Returns the new row id, or -1 when SQLite rejects the row.
        return insert("Gauge", values);
    }

    //окончание транзакции
    public void endTransaction() {
        // Rolls back everything since beginTransaction unless setTransactionSuccessful was called
        // first. Put it in a finally block so every begin is matched by exactly one end.
        db_Writable.endTransaction();
    }

    //отметка успешного завершения транзакции
    public void setTransactionSuccessful() {
        // Only marks the transaction. Nothing is committed until endTransaction, and no further
        // database work should run between these two calls.
        db_Writable.setTransactionSuccessful();
    }

    //начало транзакции
    public void beginTransaction() {
        // Only work done through db_Writable joins the transaction. Reads go through the separate
        // db_Readable handle.
        db_Writable.beginTransaction();
    }

    //добавление строки в таблицу
    long insert(String table_name, ContentValues cv) {
        // Returns -1 on a failed insert instead of throwing.
        return db_Writable.insert(table_name, null, cv);
    }

    //изменение строки в таблицы
    int update(String table_name, ContentValues cv, String where, String[] whereArgs) {
        // Returns the number of changed rows, which is 0 when the where clause matches nothing.
        return db_Writable.update(table_name, cv, where, whereArgs);
    }

    //удаление строки из таблицы
    int delete(String table_name, String where, String[] whereArgs) {
        // A null where clause deletes every row in the table. The return value is the number of
        // rows removed.
        return db_Writable.delete(table_name, where, whereArgs);
    }

    //запрос (having передаётся как orderBy)
    Cursor query(String table_name,
                 String[] columns,
                 String selection,
                 String[] selectionArgs,
                 String having,
                 String limit) {
        // groupBy and having are always null here. limit is text such as "1", or null for no
        // limit.
        return db_Readable.query(table_name, columns, selection, selectionArgs, null, null, having, limit);
    }

    //запрос
    Cursor query(String table_name,
                 String[] columns,
                 String selection,
                 String[] selectionArgs) {
        // No ordering and no limit, so rows come back in whatever order SQLite returns them.
        return query(table_name, columns, selection, selectionArgs, null, null);
    }

    /** Получить устройства
     * @return Cursor
     */
    public Cursor getAllDevice () {
        // Every device of every dashboard with all columns, unordered. The caller owns the
        // returned Cursor and must close it.
        return query("Gauge",
                null, null, null);
    }

    /** Удаляет все устройство
     * @return int
     */
    public int removeAllDevices() {
        // Clears the Gauge table for all dashboards at once and returns how many rows were
        // removed.
        return delete("Gauge", null, null);
    }

    /** Возвращает паттерн с указанным id
     * @param gaugeId id паттерна
     * @return Cursor
     */
    public Cursor getDevicePattern(int gaugeId) {
        // Goes through WHERE_DEVICE_PATTERN, so gaugeId is formatted straight into the SQL text.
        return query("GaugeStyleTemplate", null,
                String.format(WHERE_DEVICE_PATTERN, gaugeId), null);
    }

    /** Возвращает первый паттерн по порядку id
     * @return Cursor
     */
    public Cursor getDefaultDevisePattern() {
        // Ascending _id with limit "1" returns the row with the lowest _id. The cursor is empty
        // when the table has no rows.
        return query("GaugeStyleTemplate", null,
                null, null,
                "_id", "1");
    }

    /** Возвращает максимальный ключ в таблице Gauge
     * @return Cursor
     */
    public Cursor getMaxDeviceId() {
        // Descending Gauge_id with limit "1" returns the single row with the highest Gauge_id. The
        // cursor is empty when the table has no rows.
        return query("Gauge", null,
                null, null,
                "Gauge_id DESC ", "1");
    }

    /** Обновить позиции и размеры всех устройств
     * @param cvs List ContentValues
     * @return List количества обновлённых строк для каждого устройства
     */
    public List<Integer> replaceDevicesKeys(List<ContentValues> cvs) {
        List<Integer> listIdUpdateDevices = new ArrayList<>();
        for (ContentValues cv : cvs) {
            // Each ContentValues must hold Gauge_id as an Integer. A missing key fails on unboxing
            // with NullPointerException, and a Long fails the cast.
            int i = (Integer) cv.get("Gauge_id");
            // Ids of zero or below are skipped without adding an entry. The result can therefore
            // be shorter than the input, and positions no longer line up with cvs.
            if (i <= 0) continue;
            // Gauge_id stays inside cv, so it is written back with the same value. Every other
            // column in cv overwrites the stored one.
            listIdUpdateDevices.add(update("Gauge", cv,
                    "Gauge_id = ?",
                    new String[] { String.valueOf(i) }));
        }
        return listIdUpdateDevices;
    }


    /** Возвращает список устройств по дашборду
     * @param dashboardId id дашборда
     * @return Cursor
     */
    public Cursor getDashboardDevices(int dashboardId) {
        // Only devices of the given dashboard, sorted by level in ascending order.
        return query("Gauge", null,
                "Dashboard_id = ?", new String[]{String.valueOf(dashboardId)},
                "level", null);
    }

    /** Заполняет новый id паттерна в устройсвто с указанным id
     * @param gaugeId id Устройства
     * @param new_template_id новый паттерн для устройства
     * @return int
     */
    public int updateDevice(int gaugeId, int new_template_id) {
        // Only Template_id changes; all other columns of the device are left as they are.
        ContentValues values = new ContentValues();
        values.put("Template_id", new_template_id);
        return update("Gauge", values,
                "Gauge_id = ?",
                new String[]{String.valueOf(gaugeId)});
    }

    /** Возвращает id паттерна указанного устройства
     * @param gaugeId id устройства
     * @return int
     */
    public int getDevicePatternId(int gaugeId) {
        // gaugeId is an int concatenated into the where text, so only digits and a minus sign can
        // reach the SQL.
        Cursor c = query("Gauge",
                new String[]{ "Template_id" },
                "Gauge_id = " + gaugeId,
                null);

        // -1 is what the caller gets when no row matches or the cursor is null.
        int retVal = -1;
        if ((c == null) || (c.getCount() == 0)) {
            if (c != null) c.close();
            return retVal;
        }
        // If several rows match, each one overwrites retVal, so the last row read wins.
        if (c.moveToFirst()) {
            do {
                retVal = c.getInt(c.getColumnIndex("Template_id"));
            } while (c.moveToNext());
        }
        c.close();
        return retVal;
    }

    /** Возвращает диапазоны прогресса паттерна
     * @param styleTemplateId id Паттерна
     * @return Cursor
     */
    public Cursor getPatternProgressRanges(int styleTemplateId) {
        // The template id is formatted into the where text, and the ranges come back unordered.
        return query("TemplateProgressRange", null,
                String.format("Template_id=%s", styleTemplateId), null);
    }

    /** Заполняет новый диапазон в паттерне
     * @param startAngle Угол начала диапазона
     * @param endAngle Угол конца диапазона
     * @param color Цвет диапазона в ARGB
     * @param gaugeStyleId id Паттерна
     * @return long
     */
    public long addProgressRange(float startAngle, float endAngle,
                                 int color, int gaugeStyleId) {
        // Values are stored exactly as given. Nothing here checks that startAngle is below
        // endAngle.
        ContentValues values = new ContentValues();
        values.put("StartAngle", startAngle);
        values.put("EndAngle", endAngle);
        values.put("Color", color);
        values.put("Template_id", gaugeStyleId);

        return insert("TemplateProgressRange",values);
    }

    /** Удаляет паттерн с указанным id
     * @param styleTemplateId id Паттерна
     * @return Int
     */
    public int removeDevicePatternById(int styleTemplateId) {
        // Removes only the template row. Its progress ranges and any Gauge rows pointing to it are
        // not touched by this method.
        return delete("GaugeStyleTemplate", "_id = ?",
                new String[]{ String.valueOf(styleTemplateId) });
    }

    /** Удаляет все устройства указанного дашборда
     * @param dashboardId id дашборда
     * @return Int
     */
    public int removeDevicesByDashboardId(int dashboardId) {
        // Removes every device of one dashboard and returns how many rows went.
        return delete("Gauge", "Dashboard_id = ?",
                new String[]{ String.valueOf(dashboardId) });
    }

    /** Удаляет все диапазоны по конкретному паттерну Gauge
     * @param styleTemplateId id Паттерна
     * @return Int
     */
    public int removeProgressRangeByPatterId(int styleTemplateId) {
        // Removes every range of one template, which may be zero rows.
        return delete("TemplateProgressRange",
                "Template_id = ?",
                new String[]{ String.valueOf(styleTemplateId) });
    }

    /** Обновить паттерн устройства с указанным id
     * @param templateId id паттерна
     * @param borderShape Форма рамки Круг/Квадрат
     * @param borderWidth Ширина границы
     * @param innerBorderRelativeSizePermille Внутренняя граница текстура внутри границы. Задается ращдро в процентака Промилях
     * @param topBorderColor Верхний цвет границы в ARGB
     * @param bottomBorderColor Нижний цвет рамки в ARGB
     * @param borderPadding Padding из границы по диаметру
     * @param displayCenterCircleSize Размер центрального круга ин ди спл  в процентах от общего размера
     * @param displayCenterCircleColor Цвет центрального углую ин ди спл  в ARGB
     * @param displayInnerCenterCircleSize Размер внутреннего центрального круга ин ди спл в процентах от общего
     * @param displayInnerCenterCircleColor Цвет внутреннего центрального круга ин ди спл в ARGB
     * @param startAngle Начальный угол шкалы ин ди спл
     * @param endAngle Конечный Угол шкалы ин ди спл
     * @param progressValueTextFontStyle Стиль текста для прогресса ин ди спл
     * @param progressVisibility Видимость прогресса ин ди спл
     * @param displayProgressVisibility Видимость отображения прогресса ин ди спл
     * @param labelsVisibility Видимость этикетки лейбла ин ди спл имени значения
     * @param labelsScale Маштаб метки ин ди спл
     * @param labelsMargin Отступ метки от шкалы до лейбла внутрии шкалы ин ди спл
     * @param labelsColor Цвет метки в ARGB ин ди спл
     * @param labelsCount Количество лейблов ин ди спл
     * @param majorTicksWidth Размер длинных сточек ин ди спл в пикселях
     * @param majorTicksLength Длина длинных сточек ин ди спл в пикселях
     * @param majorTicksColor Цвет длинных сточек ин ди спл в ARGB
     * @param minorTicksWidth Размер коротких сточек ин ди спл в пикселях
     * @param minorTicksLength Длина коротких сточек ин ди спл в пикселях
     * @param minorTicksColor Цвет коротких сточек ин ди спл в ARGB
     * @param progressWidth Размер полосы прогресса ин ди спл в пикселях
     * @param progressColor Цвет прогресса в ARGB ин ди спл
     * @param progressBackgroundColor Цвет фона прогресса ин ди спл в ARGB
     * @param progressMargin Отступ прогресса до внутреннего края ЦШ ин ди спл
     * @param rangeMargin Отступ полос раеона до внутреннего края ЦШ ин ди спл
     * @param rangeWidth Ширина полос раеона до внутреннего края ЦШ ин ди спл
     * @param progressValueTextSize Размер текста значения ин ди спл в пикселях
     * @param progressValueTextVerticalPosition Вертикальная позиция текста значения ин ди спл По Y осе в пикселях
     * @param progressValueTextColor Цвет текста значения ин ди спл в ARGB
     * @param nameTextSize Размер текста названия ин ди спл в пикселях
     * @param nameTextVerticalPosition Вертикальная позиция текста назавния По Y осе ин ди спл в пикселях
     * @param nameTextColor Цвет текста названия ин ди спл в ARGB
     * @param unitsTextSize Размер текста еденицы ин ди спл в пикселях
     * @param unitsTextVerticalPosition Вертикальная позиция текста еденицы По Y осе ин ди спл в пикселях
     * @param unitsTextColor Цвет текста еденицы ин ди спл в ARGB
     * @param backgroundVisibility Видиимость фона ин ди спл
     * @param backgroundColor Цвет фона в ARGB ин ди спл
     * @param rgBackgroundVisibility Видиимость режим радиал градиента ин ди спл
     * @param rgBackgroundFirstColor Первый цвет радиал градиент в ARGB ин ди спл
     * @param rgBackgroundSecondColor Второй цвет радиал градиент в ARGB ин ди спл
     * @param rgBackgroundThirdColor Третий цвет радиал градиент в ARGB ин ди спл
     * @param lgBackgroundVisible Видимость линейный градиент ЛГ ин ди спл
     * @param lgBackgroundFirstColor Первый цвет линейный градиент ЛГ в ARGB ин ди спл
     * @param lgBackgroundSecondColor Второй цвет линейный градиент ЛГ в ARGB ин ди спл
     * @param lgBackgroundAngle Угол линейный градиент ЛГ ин ди спл
     * @param sgBackgroundVisibility Видимость И градиент ИГ ин ди спл
     * @param sgBackgroundFirstColor Первый цвет И градиент ИГ в ARGB ин ди спл
     * @param sgBackgroundSecondColor Второй цвет И градиент ИГ в ARGB ин ди спл
     * @param sgBackgroundAngle Угол И градиент ИГ ин ди спл
     * @param arrowVisibility Видимость стрелки ин ди спл
     * @param arrowFrontSize Передний размер стрелки ин ди спл в пикселях
     * @param arrowBehindSize Задний размер стрелки ин ди спл в пикселях
     * @param arrowPointerLength Длина указателя стрелки ин ди спл в пикселях
     * @param arrowWidth Ширина указателя стрелки ин ди спл в пикселях
     * @param arrowLeftColor Левый цвет качалки ин ди спл
     * @param arrowRightColor Правый цвет качалки ин ди спл
     * @param styleName Имя стиля
     * @param isNameTextInUpperLayer Показывать текст названия в верхнем слое
     * @param isProgressTextInUpperLayer Показывать текст прогресса в верхнем слое
     * @param isUnitsTextInUpperLayer Показывать текст единиц измерения в верхнем слое
     * @return long
     */
    public long updateDevicePattern(int templateId, String borderShape, float borderWidth, float innerBorderRelativeSizePermille,
                                    int topBorderColor, int bottomBorderColor, float borderPadding, float displayCenterCircleSize,
                                    int displayCenterCircleColor, float displayInnerCenterCircleSize,
                                    int displayInnerCenterCircleColor, float startAngle, float endAngle,
                                    String progressValueTextFontStyle, boolean progressVisibility, boolean displayProgressVisibility,
                                    boolean labelsVisibility, float labelsScale,
                                    float labelsMargin, int labelsColor, int labelsCount, float majorTicksWidth, float majorTicksLength,
                                    int majorTicksColor, float minorTicksWidth, float minorTicksLength, int minorTicksColor, float progressWidth,
                                    int progressColor, int progressBackgroundColor, float progressMargin, float rangeMargin, float rangeWidth,
                                    float progressValueTextSize, float progressValueTextVerticalPosition, int progressValueTextColor, float nameTextSize,
                                    float nameTextVerticalPosition, int nameTextColor, float unitsTextSize, float unitsTextVerticalPosition,
                                    int unitsTextColor, boolean backgroundVisibility, int backgroundColor, boolean rgBackgroundVisibility, int rgBackgroundFirstColor,
                                    int rgBackgroundSecondColor, int rgBackgroundThirdColor, boolean lgBackgroundVisible, int lgBackgroundFirstColor, int lgBackgroundSecondColor,
                                    float lgBackgroundAngle, boolean sgBackgroundVisibility, int sgBackgroundFirstColor, int sgBackgroundSecondColor, float sgBackgroundAngle,
                                    boolean arrowVisibility, float arrowFrontSize, float arrowBehindSize,
                                    float arrowPointerLength, float arrowWidth, float arrowLeftColor,
                                    float arrowRightColor, String styleName, boolean isNameTextInUpperLayer,
                                    boolean isProgressTextInUpperLayer, boolean isUnitsTextInUpperLayer) {
        // Every column of the template is rewritten, not only the ones that changed. Booleans are
        // stored as 1 or 0. The arrow colors are floats here, so they land as REAL, unlike the
        // other colors, which are ints.
        ContentValues values = new ContentValues();
        values.put("BorderShape", borderShape);
        values.put("BorderWidth", borderWidth);
        // The permille value goes unchanged into a column named InnerBorderRelativeSizePercent. No
        // conversion happens on write.
        values.put("InnerBorderRelativeSizePercent", innerBorderRelativeSizePermille);
        values.put("TopBorderColor", topBorderColor);
        values.put("BottomBorderColor", bottomBorderColor);
        values.put("BorderPadding", borderPadding);
        values.put("DisplayCenterCircleSize", displayCenterCircleSize);
        values.put("DisplayCenterCircleColor", displayCenterCircleColor);
        values.put("DisplayInnerCenterCircleSize", displayInnerCenterCircleSize);
        values.put("DisplayInnerCenterCircleColor", displayInnerCenterCircleColor);
        values.put("StartAngle", startAngle);
        values.put("EndAngle", endAngle);
        values.put("ProgressValueTextFontStyle", progressValueTextFontStyle);
        values.put("ProgressVisibility", progressVisibility);
        values.put("ProgressWidth", progressWidth);
        values.put("ProgressColor", progressColor);
        values.put("ProgressBackgroundColor", progressBackgroundColor);
        values.put("ProgressMargin", progressMargin);
        values.put("RangeMargin", rangeMargin);
        values.put("RangeWidth", rangeWidth);
        values.put("ProgressValueTextSize", progressValueTextSize);
        values.put("ProgressValueTextVerticalPosition", progressValueTextVerticalPosition);
        values.put("ProgressValueTextColor", progressValueTextColor);
        values.put("isProgressTextInUpperLayer", isProgressTextInUpperLayer);
        values.put("DisplayProgressVisibility", displayProgressVisibility);
        values.put("LabelsVisibility", labelsVisibility);
        values.put("LabelsScale", labelsScale);
        values.put("LabelsMargin", labelsMargin);
        values.put("LabelsColor", labelsColor);
        values.put("LabelsCount", labelsCount);
        values.put("MajorTicksWidth", majorTicksWidth);
        values.put("MajorTicksLength", majorTicksLength);
        values.put("MajorTicksColor", majorTicksColor);
        values.put("MinorTicksWidth", minorTicksWidth);
        values.put("MinorTicksLength", minorTicksLength);
        values.put("MinorTicksColor", minorTicksColor);
        values.put("NameTextSize", nameTextSize);
        values.put("NameTextVerticalPosition", nameTextVerticalPosition);
        values.put("NameTextColor", nameTextColor);
        values.put("isNameTextInUpperLayer", isNameTextInUpperLayer);
        values.put("UnitsTextSize", unitsTextSize);
        values.put("UnitsTextVerticalPosition", unitsTextVerticalPosition);
        values.put("UnitsTextColor", unitsTextColor);
        values.put("isUnitsTextInUpperLayer", isUnitsTextInUpperLayer);
        values.put("BackgroundVisibility", backgroundVisibility);
        values.put("BackgroundColor", backgroundColor);
        values.put("RGBackgroundVisibility", rgBackgroundVisibility);
        values.put("RGBackgroundFirstColor", rgBackgroundFirstColor);
        values.put("RGBackgroundSecondColor", rgBackgroundSecondColor);
        values.put("RGBackgroundThirdColor", rgBackgroundThirdColor);
        values.put("LGBackgroundVisible", lgBackgroundVisible);
        values.put("LGBackgroundFirstColor", lgBackgroundFirstColor);
        values.put("LGBackgroundSecondColor", lgBackgroundSecondColor);
        values.put("LGBackgroundAngle", lgBackgroundAngle);
        values.put("SGBackgroundVisibility", sgBackgroundVisibility);
        values.put("SGBackgroundFirstColor", sgBackgroundFirstColor);
        values.put("SGBackgroundSecondColor", sgBackgroundSecondColor);
        values.put("SGBackgroundAngle", sgBackgroundAngle);
        values.put("ArrowVisibility", arrowVisibility);
        values.put("ArrowFrontSize", arrowFrontSize);
        values.put("ArrowBehindSize", arrowBehindSize);
        values.put("ArrowPointerLength", arrowPointerLength);
        values.put("ArrowWidth", arrowWidth);
        values.put("ArrowLeftColor", arrowLeftColor);
        values.put("ArrowRightColor", arrowRightColor);
        // A null or empty name is stored as "Nun", the same placeholder addDevicePattern uses.
        values.put("styleName", styleName==null || styleName.isEmpty()? "Nun" : styleName);

        // The int row count is widened to long. It is 0 when no template has this id.
        return updateDevicePattern(templateId, values);
    }

    /**
     * Обновить паттерн устройства с указанным id
     * @param templateId id паттерна
     * @param values Паттерн устройства
     * @return int
     */
    private int updateDevicePattern(int templateId, ContentValues values){
        // Matches on _id through a bound argument, so the id is not pasted into the SQL.
        return update("GaugeStyleTemplate", values, "_id = ?", new String[]{ String.valueOf(templateId) });
    }

    /**
     * Возвращает новый Паттерн устройства заполненный данными из @params
     * @param borderShape Форма рамки Круг/Квадрат
     * @param borderWidth Ширина границы
     * @param innerBorderRelativeSizePermille Внутренняя граница текстура внутри границы. Задается ращдро в процентака Промилях
     * @param topBorderColor Верхний цвет границы в ARGB
     * @param bottomBorderColor Нижний цвет рамки в ARGB
     * @param borderPadding Padding из границы по диаметру
     * @param displayCenterCircleSize Размер центрального круга ин ди спл  в процентах от общего размера
     * @param displayCenterCircleColor Цвет центрального углую ин ди спл  в ARGB
     * @param displayInnerCenterCircleSize Размер внутреннего центрального круга ин ди спл в процентах от общего
     * @param displayInnerCenterCircleColor Цвет внутреннего центрального круга ин ди спл в ARGB
     * @param startAngle Начальный угол шкалы ин ди спл
     * @param endAngle Конечный Угол шкалы ин ди спл
     * @param progressValueTextFontStyle Стиль текста для прогресса ин ди спл
     * @param progressVisibility Видимость прогресса ин ди спл
     * @param displayProgressVisibility Видимость отображения прогресса ин ди спл
     * @param labelsVisibility Видимость этикетки лейбла ин ди спл имени значения
     * @param labelsScale Маштаб метки ин ди спл
     * @param labelsMargin Отступ метки от шкалы до лейбла внутрии шкалы ин ди спл
     * @param labelsColor Цвет метки в ARGB ин ди спл
     * @param labelsCount Количество лейблов ин ди спл
     * @param majorTicksWidth Размер длинных сточек ин ди спл в пикселях
     * @param majorTicksLength Длина длинных сточек ин ди спл в пикселях
     * @param majorTicksColor Цвет длинных сточек ин ди спл в ARGB
     * @param minorTicksWidth Размер коротких сточек ин ди спл в пикселях
     * @param minorTicksLength Длина коротких сточек ин ди спл в пикселях
     * @param minorTicksColor Цвет коротких сточек ин ди спл в ARGB
     * @param progressWidth Размер полосы прогресса ин ди спл в пикселях
     * @param progressColor Цвет прогресса в ARGB ин ди спл
     * @param progressBackgroundColor Цвет фона прогресса ин ди спл в ARGB
     * @param progressMargin Отступ прогресса до внутреннего края ЦШ ин ди спл
     * @param rangeMargin Отступ полос раеона до внутреннего края ЦШ ин ди спл
     * @param rangeWidth Ширина полос раеона до внутреннего края ЦШ ин ди спл
     * @param progressValueTextSize Размер текста значения ин ди спл в пикселях
     * @param progressValueTextVerticalPosition Вертикальная позиция текста значения ин ди спл По Y осе в пикселях
     * @param progressValueTextColor Цвет текста значения ин ди спл в ARGB
     * @param nameTextSize Размер текста названия ин ди спл в пикселях
     * @param nameTextVerticalPosition Вертикальная позиция текста назавния По Y осе ин ди спл в пикселях
     * @param nameTextColor Цвет текста названия ин ди спл в ARGB
     * @param unitsTextSize Размер текста еденицы ин ди спл в пикселях
     * @param unitsTextVerticalPosition Вертикальная позиция текста еденицы По Y осе ин ди спл в пикселях
     * @param unitsTextColor Цвет текста еденицы ин ди спл в ARGB
     * @param backgroundVisibility Видиимость фона ин ди спл
     * @param backgroundColor Цвет фона в ARGB ин ди спл
     * @param rgBackgroundVisibility Видиимость режим радиал градиента ин ди спл
     * @param rgBackgroundFirstColor Первый цвет радиал градиент в ARGB ин ди спл
     * @param rgBackgroundSecondColor Второй цвет радиал градиент в ARGB ин ди спл
     * @param rgBackgroundThirdColor Третий цвет радиал градиент в ARGB ин ди спл
     * @param lgBackgroundVisible Видимость линейный градиент ЛГ ин ди спл
     * @param lgBackgroundFirstColor Первый цвет линейный градиент ЛГ в ARGB ин ди спл
     * @param lgBackgroundSecondColor Второй цвет линейный градиент ЛГ в ARGB ин ди спл
     * @param lgBackgroundAngle Угол линейный градиент ЛГ ин ди спл
     * @param sgBackgroundVisibility Видимость И градиент ИГ ин ди спл
     * @param sgBackgroundFirstColor Первый цвет И градиент ИГ в ARGB ин ди спл
     * @param sgBackgroundSecondColor Второй цвет И градиент ИГ в ARGB ин ди спл
     * @param sgBackgroundAngle Угол И градиент ИГ ин ди спл
     * @param arrowVisibility Видимость стрелки ин ди спл
     * @param arrowFrontSize Передний размер стрелки ин ди спл в пикселях
     * @param arrowBehindSize Задний размер стрелки ин ди спл в пикселях
     * @param arrowPointerLength Длина указателя стрелки ин ди спл в пикселях
     * @param arrowWidth Ширина указателя стрелки ин ди спл в пикселях
     * @param arrowLeftColor Левый цвет качалки ин ди спл
     * @param arrowRightColor Правый цвет качалки ин ди спл
     * @param isNameTextInUpperLayer Показывать текст названия в верхнем слое
     * @param isProgressTextInUpperLayer Показывать текст прогресса в верхнем слое
     * @param isUnitsTextInUpperLayer Показывать текст единиц измерения в верхнем слое
     * @return long
     */

    public long addDevicePattern(String borderShape, float borderWidth, float innerBorderRelativeSizePermille,
                                int topBorderColor, int bottomBorderColor, float borderPadding, float displayCenterCircleSize,
                                int displayCenterCircleColor, float displayInnerCenterCircleSize,
                                int displayInnerCenterCircleColor, float startAngle, float endAngle,
                                String progressValueTextFontStyle, boolean progressVisibility, boolean displayProgressVisibility,
                                boolean labelsVisibility, float labelsScale,
                                float labelsMargin, int labelsColor, int labelsCount, float majorTicksWidth, float majorTicksLength,
                                int majorTicksColor, float minorTicksWidth, float minorTicksLength, int minorTicksColor, float progressWidth,
                                int progressColor, int progressBackgroundColor, float progressMargin, float rangeMargin, float rangeWidth,
                                float progressValueTextSize, float progressValueTextVerticalPosition, int progressValueTextColor, float nameTextSize,
                                float nameTextVerticalPosition, int nameTextColor, float unitsTextSize, float unitsTextVerticalPosition,
                                int unitsTextColor, boolean backgroundVisibility, int backgroundColor, boolean rgBackgroundVisibility, int rgBackgroundFirstColor,
                                int rgBackgroundSecondColor, int rgBackgroundThirdColor, boolean lgBackgroundVisible, int lgBackgroundFirstColor, int lgBackgroundSecondColor,
                                float lgBackgroundAngle, boolean sgBackgroundVisibility, int sgBackgroundFirstColor, int sgBackgroundSecondColor, float sgBackgroundAngle,
                                boolean arrowVisibility, float arrowFrontSize, float arrowBehindSize,
                                float arrowPointerLength, float arrowWidth, float arrowLeftColor,
                                float arrowRightColor, boolean isNameTextInUpperLayer,
                                boolean isProgressTextInUpperLayer, boolean isUnitsTextInUpperLayer){
        // Same as the full overload, but styleName is fixed to "Nun". This gives the same result
        // as passing null or an empty name there.
        return addDevicePattern(borderShape, borderWidth, innerBorderRelativeSizePermille, topBorderColor, bottomBorderColor,
                borderPadding, displayCenterCircleSize, displayCenterCircleColor, displayInnerCenterCircleSize, displayInnerCenterCircleColor,
                startAngle, endAngle, progressValueTextFontStyle, progressVisibility, displayProgressVisibility, labelsVisibility, labelsScale,
                labelsMargin, labelsColor, labelsCount, majorTicksWidth, majorTicksLength, majorTicksColor, minorTicksWidth, minorTicksLength,
                minorTicksColor, progressWidth, progressColor, progressBackgroundColor, progressMargin, rangeMargin, rangeWidth,
                progressValueTextSize, progressValueTextVerticalPosition, progressValueTextColor, nameTextSize, nameTextVerticalPosition, nameTextColor,
                unitsTextSize, unitsTextVerticalPosition, unitsTextColor, backgroundVisibility, backgroundColor, rgBackgroundVisibility, rgBackgroundFirstColor,
                rgBackgroundSecondColor, rgBackgroundThirdColor, lgBackgroundVisible, lgBackgroundFirstColor, lgBackgroundSecondColor, lgBackgroundAngle, sgBackgroundVisibility,
                sgBackgroundFirstColor, sgBackgroundSecondColor, sgBackgroundAngle, arrowVisibility, arrowFrontSize, arrowBehindSize,
                arrowPointerLength, arrowWidth, arrowLeftColor, arrowRightColor, "Nun",
                isNameTextInUpperLayer, isProgressTextInUpperLayer, isUnitsTextInUpperLayer);
    }

    /**
     * Возвращает новый Паттерн устройства заполненный данными из @params
     * @param borderShape Форма рамки Круг/Квадрат
     * @param borderWidth Ширина границы
     * @param innerBorderRelativeSizePermille Внутренняя граница текстура внутри границы. Задается ращдро в процентака Промилях
     * @param topBorderColor Верхний цвет границы в ARGB
     * @param bottomBorderColor Нижний цвет рамки в ARGB
     * @param borderPadding Padding из границы по диаметру
     * @param displayCenterCircleSize Размер центрального круга ин ди спл  в процентах от общего размера
     * @param displayCenterCircleColor Цвет центрального углую ин ди спл  в ARGB
     * @param displayInnerCenterCircleSize Размер внутреннего центрального круга ин ди спл в процентах от общего
     * @param displayInnerCenterCircleColor Цвет внутреннего центрального круга ин ди спл в ARGB
     * @param startAngle Начальный угол шкалы ин ди спл
     * @param endAngle Конечный Угол шкалы ин ди спл
     * @param progressValueTextFontStyle Стиль текста для прогресса ин ди спл
     * @param progressVisibility Видимость прогресса ин ди спл
     * @param displayProgressVisibility Видимость отображения прогресса ин ди спл
     * @param labelsVisibility Видимость этикетки лейбла ин ди спл имени значения
     * @param labelsScale Маштаб метки ин ди спл
     * @param labelsMargin Отступ метки от шкалы до лейбла внутрии шкалы ин ди спл
     * @param labelsColor Цвет метки в ARGB ин ди спл
     * @param labelsCount Количество лейблов ин ди спл
     * @param majorTicksWidth Размер длинных сточек ин ди спл в пикселях
     * @param majorTicksLength Длина длинных сточек ин ди спл в пикселях
     * @param majorTicksColor Цвет длинных сточек ин ди спл в ARGB
     * @param minorTicksWidth Размер коротких сточек ин ди спл в пикселях
     * @param minorTicksLength Длина коротких сточек ин ди спл в пикселях
     * @param minorTicksColor Цвет коротких сточек ин ди спл в ARGB
     * @param progressWidth Размер полосы прогресса ин ди спл в пикселях
     * @param progressColor Цвет прогресса в ARGB ин ди спл
     * @param progressBackgroundColor Цвет фона прогресса ин ди спл в ARGB
     * @param progressMargin Отступ прогресса до внутреннего края ЦШ ин ди спл
     * @param rangeMargin Отступ полос раеона до внутреннего края ЦШ ин ди спл
     * @param rangeWidth Ширина полос раеона до внутреннего края ЦШ ин ди спл
     * @param progressValueTextSize Размер текста значения ин ди спл в пикселях
     * @param progressValueTextVerticalPosition Вертикальная позиция текста значения ин ди спл По Y осе в пикселях
     * @param progressValueTextColor Цвет текста значения ин ди спл в ARGB
     * @param nameTextSize Размер текста названия ин ди спл в пикселях
     * @param nameTextVerticalPosition Вертикальная позиция текста назавния По Y осе ин ди спл в пикселях
     * @param nameTextColor Цвет текста названия ин ди спл в ARGB
     * @param unitsTextSize Размер текста еденицы ин ди спл в пикселях
     * @param unitsTextVerticalPosition Вертикальная позиция текста еденицы По Y осе ин ди спл в пикселях
     * @param unitsTextColor Цвет текста еденицы ин ди спл в ARGB
     * @param backgroundVisibility Видиимость фона ин ди спл
     * @param backgroundColor Цвет фона в ARGB ин ди спл
     * @param rgBackgroundVisibility Видиимость режим радиал градиента ин ди спл
     * @param rgBackgroundFirstColor Первый цвет радиал градиент в ARGB ин ди спл
     * @param rgBackgroundSecondColor Второй цвет радиал градиент в ARGB ин ди спл
     * @param rgBackgroundThirdColor Третий цвет радиал градиент в ARGB ин ди спл
     * @param lgBackgroundVisible Видимость линейный градиент ЛГ ин ди спл
     * @param lgBackgroundFirstColor Первый цвет линейный градиент ЛГ в ARGB ин ди спл
     * @param lgBackgroundSecondColor Второй цвет линейный градиент ЛГ в ARGB ин ди спл
     * @param lgBackgroundAngle Угол линейный градиент ЛГ ин ди спл
     * @param sgBackgroundVisibility Видимость И градиент ИГ ин ди спл
     * @param sgBackgroundFirstColor Первый цвет И градиент ИГ в ARGB ин ди спл
     * @param sgBackgroundSecondColor Второй цвет И градиент ИГ в ARGB ин ди спл
     * @param sgBackgroundAngle Угол И градиент ИГ ин ди спл
     * @param arrowVisibility Видимость стрелки ин ди спл
     * @param arrowFrontSize Передний размер стрелки ин ди спл в пикселях
     * @param arrowBehindSize Задний размер стрелки ин ди спл в пикселях
     * @param arrowPointerLength Длина указателя стрелки ин ди спл в пикселях
     * @param arrowWidth Ширина указателя стрелки ин ди спл в пикселях
     * @param arrowLeftColor Левый цвет качалки ин ди спл
     * @param arrowRightColor Правый цвет качалки ин ди спл
     * @param styleName Имя стиля
     * @param isNameTextInUpperLayer Показывать текст названия в верхнем слое
     * @param isProgressTextInUpperLayer Показывать текст прогресса в верхнем слое
     * @param isUnitsTextInUpperLayer Показывать текст единиц измерения в верхнем слое
     * @return long
     */
    public long addDevicePattern(String borderShape, float borderWidth, float innerBorderRelativeSizePermille,
                                 int topBorderColor, int bottomBorderColor, float borderPadding, float displayCenterCircleSize,
                                 int displayCenterCircleColor, float displayInnerCenterCircleSize,
                                 int displayInnerCenterCircleColor, float startAngle, float endAngle,
                                 String progressValueTextFontStyle, boolean progressVisibility, boolean displayProgressVisibility,
                                 boolean labelsVisibility, float labelsScale,
                                 float labelsMargin, int labelsColor, int labelsCount, float majorTicksWidth, float majorTicksLength,
                                 int majorTicksColor, float minorTicksWidth, float minorTicksLength, int minorTicksColor, float progressWidth,
                                 int progressColor, int progressBackgroundColor, float progressMargin, float rangeMargin, float rangeWidth,
                                 float progressValueTextSize, float progressValueTextVerticalPosition, int progressValueTextColor, float nameTextSize,
                                 float nameTextVerticalPosition, int nameTextColor, float unitsTextSize, float unitsTextVerticalPosition,
                                 int unitsTextColor, boolean backgroundVisibility, int backgroundColor, boolean rgBackgroundVisibility, int rgBackgroundFirstColor,
                                 int rgBackgroundSecondColor, int rgBackgroundThirdColor, boolean lgBackgroundVisible, int lgBackgroundFirstColor, int lgBackgroundSecondColor,
                                 float lgBackgroundAngle, boolean sgBackgroundVisibility, int sgBackgroundFirstColor, int sgBackgroundSecondColor, float sgBackgroundAngle,
                                 boolean arrowVisibility, float arrowFrontSize, float arrowBehindSize,
                                 float arrowPointerLength, float arrowWidth, float arrowLeftColor,
                                 float arrowRightColor, String styleName, boolean isNameTextInUpperLayer,
                                 boolean isProgressTextInUpperLayer, boolean isUnitsTextInUpperLayer){
        // Fills the same set of columns as updateDevicePattern, so a template created here can
        // later be fully overwritten there.
        ContentValues values = new ContentValues();

        values.put("BorderShape", borderShape);
        values.put("BorderWidth", borderWidth);
        values.put("InnerBorderRelativeSizePercent", innerBorderRelativeSizePermille);
        values.put("TopBorderColor", topBorderColor);
        values.put("BottomBorderColor", bottomBorderColor);
        values.put("BorderPadding", borderPadding);
        values.put("DisplayCenterCircleSize", displayCenterCircleSize);
        values.put("DisplayCenterCircleColor", displayCenterCircleColor);
        values.put("DisplayInnerCenterCircleSize", displayInnerCenterCircleSize);
        values.put("DisplayInnerCenterCircleColor", displayInnerCenterCircleColor);
        values.put("StartAngle", startAngle);
        values.put("EndAngle", endAngle);
        values.put("ProgressValueTextFontStyle", progressValueTextFontStyle);
        values.put("ProgressVisibility", progressVisibility);
        values.put("DisplayProgressVisibility", displayProgressVisibility);
        values.put("LabelsVisibility", labelsVisibility);
        values.put("LabelsScale", labelsScale);
        values.put("LabelsMargin", labelsMargin);
        values.put("LabelsColor", labelsColor);
        values.put("LabelsCount", labelsCount);
        values.put("MajorTicksWidth", majorTicksWidth);
        values.put("MajorTicksLength", majorTicksLength);
        values.put("MajorTicksColor", majorTicksColor);
        values.put("MinorTicksWidth", minorTicksWidth);
        values.put("MinorTicksLength", minorTicksLength);
        values.put("MinorTicksColor", minorTicksColor);
        values.put("ProgressWidth", progressWidth);
        values.put("ProgressColor", progressColor);
        values.put("ProgressBackgroundColor", progressBackgroundColor);
        values.put("ProgressMargin", progressMargin);
        values.put("isProgressTextInUpperLayer", isProgressTextInUpperLayer);
        values.put("RangeMargin", rangeMargin);
        values.put("RangeWidth", rangeWidth);
        values.put("ProgressValueTextSize", progressValueTextSize);
        values.put("NameTextSize", nameTextSize);
        values.put("isNameTextInUpperLayer", isNameTextInUpperLayer);
        values.put("UnitsTextSize", unitsTextSize);
        values.put("ProgressValueTextVerticalPosition", progressValueTextVerticalPosition);
        values.put("ProgressValueTextColor", progressValueTextColor);
        values.put("NameTextVerticalPosition", nameTextVerticalPosition);
        values.put("NameTextColor", nameTextColor);
        values.put("UnitsTextVerticalPosition", unitsTextVerticalPosition);
        values.put("UnitsTextColor", unitsTextColor);
        values.put("isUnitsTextInUpperLayer", isUnitsTextInUpperLayer);
        values.put("BackgroundVisibility", backgroundVisibility);
        values.put("BackgroundColor", backgroundColor);
        values.put("RGBackgroundVisibility", rgBackgroundVisibility);
        values.put("RGBackgroundFirstColor", rgBackgroundFirstColor);
        values.put("RGBackgroundSecondColor", rgBackgroundSecondColor);
        values.put("RGBackgroundThirdColor", rgBackgroundThirdColor);
        values.put("LGBackgroundVisible", lgBackgroundVisible);
        values.put("LGBackgroundFirstColor", lgBackgroundFirstColor);
        values.put("LGBackgroundSecondColor", lgBackgroundSecondColor);
        values.put("LGBackgroundAngle", lgBackgroundAngle);
        values.put("SGBackgroundVisibility", sgBackgroundVisibility);
        values.put("SGBackgroundFirstColor", sgBackgroundFirstColor);
        values.put("SGBackgroundSecondColor", sgBackgroundSecondColor);
        values.put("SGBackgroundAngle", sgBackgroundAngle);
        values.put("ArrowVisibility", arrowVisibility);
        values.put("ArrowFrontSize", arrowFrontSize);
        values.put("ArrowBehindSize", arrowBehindSize);
        values.put("ArrowPointerLength", arrowPointerLength);
        values.put("ArrowWidth", arrowWidth);
        values.put("ArrowLeftColor", arrowLeftColor);
        values.put("ArrowRightColor", arrowRightColor);
        // Applies the same placeholder rule as updateDevicePattern, so templates never carry an
        // empty style name.
        values.put("styleName", styleName==null ||styleName.isEmpty() ? "Nun" : styleName);

        // The row id is cast to int and then widened back to long. A failed insert still returns
        // -1.
        return (int)insert("GaugeStyleTemplate", values);
    }

    /**
     * Обновить верхний текст, минимальное и максимальное значения устройтсва
     * @param gaugeId id устройства
     * @param title Верхний текст устройства
     * @param min минимальное значение для прогресса
     * @param max максимальное значение для прогресса
     * @return int
     */
    public int updateDeviceSetting(int gaugeId, String title, float min, float max) {
        // Only TopText, Min and Max change. A null title stores NULL, and nothing checks that min
        // is below max.
        ContentValues values = new ContentValues();
        values.put("TopText", title);
        values.put("Min", min);
        values.put("Max", max);
        return update("Gauge", values,
                "Gauge_id = ?",
                new String[] { String.valueOf(gaugeId) });
    }
}
