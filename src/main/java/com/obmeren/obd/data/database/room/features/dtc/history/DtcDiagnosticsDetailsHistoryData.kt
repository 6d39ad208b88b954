/*
 * Holds the column names shared by the entity annotations and the DAO query strings, plus the
 * history entity with one row per saved diagnostic session of a brand.
 */
package com.obmeren.obd.data.database.room.features.dtc.history

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

const val columnNameDetailsId = "details_id"
const val columnNameHistoryId = "history_id"
const val columnNameHistoryOwnerId = "history_owner_id"
const val columnNameBrand = "brand"
const val columnNameSaveTimeStamp = "saveTimeStamp"
const val columnNameVin = "vin"
const val columnNameTripInfoData = "tripInfoData"
const val columnNameEcuName = "ecuName"
const val columnNameDtcNumber = "dtcNumber"
const val columnNameIndicatorStatusName = "indicatorStatusName"
const val columnDtcDiagnosticsDetailsData = "dtcDetailsJson"

/**
 * The DAO queries write this table name out literally, so renaming it here means changing those
 * query strings too.
 */
private const val tableDiagnosticsDetailsHistoryDataName = "dtcDiagnosticDetails"

/**
 * A historyId of 0 lets Room generate the key on insert. Because insertHistory uses REPLACE,
 * inserting a row with an existing id overwrites that row.
 */
@Entity(tableName = tableDiagnosticsDetailsHistoryDataName)
data class GeneralDtcHistory(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = columnNameHistoryId)
    val historyId: Long = 0,
    @ColumnInfo(name = columnNameBrand)
    val brand: String,
    @ColumnInfo(name = columnNameSaveTimeStamp) val saveTimeStamp: Long,
    @ColumnInfo(name = columnNameVin) val vin: String,
    @ColumnInfo(name = columnNameTripInfoData) val tripInfoData: String,
)
