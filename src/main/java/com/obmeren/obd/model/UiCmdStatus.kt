/*
 * Pairs each command status with the drawable resource that serves as its icon.
 */
package com.obmeren.obd.model

import com.obmeren.obd.R

enum class UiCmdStatus(val icon: Int) {
    POSITIVE(R.drawable.layer_list_status_positive),
    NEGATIVE(R.drawable.layer_list_status_negative),
    NEUTRAL(R.drawable.layer_list_status_neutral);

}
