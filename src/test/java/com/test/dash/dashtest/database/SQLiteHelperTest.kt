/*
 * Checks that opening the database through SQLiteHelper upgrades a version-1 GaugeStyleTemplate
 * table. The test builds that table by hand in the "Dashboard" database file, with one row, and
 * marks the file as version 1. It then reads the added columns through the helper and expects the
 * row to carry the default style name and three cleared upper-layer flags.
 */
package com.test.dash.dashtest.database

import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SQLiteHelperTest {

    @Test
    fun upgradesAVersion1DatabaseWithTheStyleNameAndUpperLayerColumns() {
        val app = RuntimeEnvironment.getApplication()
        val file = app.getDatabasePath("Dashboard").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE GaugeStyleTemplate (_id INTEGER PRIMARY KEY AUTOINCREMENT, BorderShape TEXT)")
            execSQL("INSERT INTO GaugeStyleTemplate (BorderShape) VALUES ('circle')")
            // Setting the version to 1 and closing before the helper opens the file makes the
            // helper find an old schema, so it upgrades the file instead of creating it.
            version = 1
            close()
        }
        SQLiteHelper(app).readableDatabase.rawQuery(
            "SELECT styleName, isNameTextInUpperLayer, isProgressTextInUpperLayer, isUnitsTextInUpperLayer FROM GaugeStyleTemplate", null
        ).use {
            it.moveToFirst()
            // getString on an integer column returns its text, so the cleared flags compare as
            // "0".
            assertEquals(listOf("Nun", "0", "0", "0"), (0..3).map { i -> it.getString(i) })
        }
    }
}
