/*
 * Sealed row type for the ECU DTC list, implemented by section, title and native ad rows.
 */
package com.obmeren.obd.ui.model.dtc

sealed interface EcuDtcListItem
