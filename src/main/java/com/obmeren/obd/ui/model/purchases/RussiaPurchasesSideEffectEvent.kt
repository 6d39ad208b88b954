/*
 * ShowErrorDialog may carry a listener for the dialog's button, or null, and
 * ShowBankCardDetailsInputForm carries nothing. Only the choose-e-mail and close objects are
 * events as well.
 */
package com.obmeren.obd.ui.model.purchases

import android.content.DialogInterface
import androidx.annotation.StringRes

/**
 * One-shot actions for the card purchase screen; the view model sets each and clears it at once.
 */
sealed class RussiaPurchasesSideEffectEvent {
    class ShowErrorDialog(
        @StringRes val messageId: Int,
        val onClickListener: DialogInterface.OnClickListener?
    ) : RussiaPurchasesSideEffectEvent()

    object ShowBankCardDetailsInputForm : RussiaPurchasesSideEffectEvent()

    object ChooseEmailBtnClick : RussiaPurchasesSideEffectEvent(), RussiaPurchasesEvent

    object CloseScreen : RussiaPurchasesSideEffectEvent(), RussiaPurchasesEvent
}
