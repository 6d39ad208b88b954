/*
 * Mutable holder with Int title and description defaulting to -1, plus an email string defaulting
 * to empty.
 */
package com.obmeren.obd.ui.model.purchases

data class RusRestorePurchasesUiModel(
    var title: Int = -1,
    var description: Int = -1,
    var email: String = ""
)
