/*
 * Unlike the two click objects, ShowErrorDialog is not itself an event, and it carries only a
 * message resource with no button listener.
 */
package com.obmeren.obd.ui.model.purchases

import androidx.annotation.StringRes

/**
 * One-shot actions for the restore screen; the view model sets each and clears it at once.
 */
sealed class RusRestorePurchasesSideEffectEvent {
    object ChooseEmailBtnClick : RusRestorePurchasesSideEffectEvent(), RusRestorePurchasesEvent

    object CloseScreen : RusRestorePurchasesSideEffectEvent(), RusRestorePurchasesEvent

    class ShowErrorDialog(@StringRes val messageId: Int) : RusRestorePurchasesSideEffectEvent()
}
