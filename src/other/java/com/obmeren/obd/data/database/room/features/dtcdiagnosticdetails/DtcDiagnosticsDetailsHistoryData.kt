/*
 * Column names shared by the entity classes and DAO queries.
 */
package com.obmeren.obd.data.database.room.features.dtcdiagnosticdetails

const val columnNameDetailsId = "details_id"
const val columnNameHistoryId = "history_id"
const val columnNameHistoryOwnerId = "history_owner_id"
