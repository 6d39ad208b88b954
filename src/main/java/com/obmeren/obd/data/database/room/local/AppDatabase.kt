/*
 * Declares the Room database at schema version 1 over three tables: history rows, their per-ECU
 * details and saved templates. AppDatabase_Impl implements the two abstract DAO getters.
 */
package com.obmeren.obd.data.database.room.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.obmeren.obd.data.database.room.features.dtc.history.DtcDiagnosticDetailsDao
import com.obmeren.obd.data.database.room.features.dtc.history.DtcHistoryEcuDetails
import com.obmeren.obd.data.database.room.features.dtc.history.GeneralDtcHistory
import com.obmeren.obd.data.database.room.features.dtc.template.DtcTemplateDao
import com.obmeren.obd.data.database.room.features.dtc.template.TemplateEcuRawDtcDiagnosticData

/**
 * Room database of the trouble-code history and the diagnostic templates.
 */
@Database(
    entities = [GeneralDtcHistory::class, DtcHistoryEcuDetails::class, TemplateEcuRawDtcDiagnosticData::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun dtcDiagnosticDetailsDao(): DtcDiagnosticDetailsDao

    abstract fun dtcTemplateDao(): DtcTemplateDao

    companion object {
        /**
         * The file name that RoomModule passes to Room when it builds the single database
         * instance.
         */
        const val DATABASE_NAME = "app_database"
    }
}
