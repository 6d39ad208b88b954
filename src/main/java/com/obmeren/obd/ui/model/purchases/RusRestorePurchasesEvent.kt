/*
 * Events are told apart by type; only SelectedEmail carries data, and its e-mail may be null.
 */
package com.obmeren.obd.ui.model.purchases

/**
 * What the restore screen reports to RusRestorePurchasesViewModel. The choose-e-mail and close
 * clicks are RusRestorePurchasesSideEffectEvents that are events too.
 */
interface RusRestorePurchasesEvent {
    class SelectedEmail(val email: String?) : RusRestorePurchasesEvent

    object RestorePurchasesBtnClick : RusRestorePurchasesEvent
}
