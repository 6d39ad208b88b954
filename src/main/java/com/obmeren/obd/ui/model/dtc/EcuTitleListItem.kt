/*
 * List row that carries an ECU's title as plain text.
 */
package com.obmeren.obd.ui.model.dtc

class EcuTitleListItem(val ecuTitle: String) : EcuDtcListItem
