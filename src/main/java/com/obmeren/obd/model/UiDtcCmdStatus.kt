/*
 * Pairs each diagnostic-code status with its drawable and a weight that ranks it, from 0 for a
 * confirmed code up to 5 for neutral.
 */
package com.obmeren.obd.model

import com.obmeren.obd.R

enum class UiDtcCmdStatus(
    val icon: Int,
    val weight: Int
) {
    CONFIRMED_DTC(R.drawable.dtc_priority_confirmed, 0),
    PENDING_DTC(R.drawable.dtc_priority_pending, 1),
    ARCHIVED_DTC(R.drawable.dtc_priority_archived, 2),
    TESTS_NOT_COMPLETED_FOR_DTC(R.drawable.dtc_priority_not_completed, 3),
    POSITIVE(R.drawable.layer_list_status_positive, 4),
    NEUTRAL(R.drawable.layer_list_status_neutral, 5);
}
