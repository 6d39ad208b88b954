/*
 * Holds the id_log key, and JvmName fixes the generated Java class name.
 */
@file:JvmName("TripLogsEventKt")

package com.obmeren.obd.ui.model.triplogs

const val ID_LOG_ARGUMENT = "id_log"
