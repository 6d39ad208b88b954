/*
 * Events are told apart by type; only SelectedEmail and CreateCurrentScreen carry data, and both
 * values may be null.
 */
package com.obmeren.obd.ui.model.purchases

import android.os.Bundle

/**
 * What the card purchase screen reports to RussiaPurchaseViewModel. The button clicks that only
 * lead to a side effect (choose e-mail, close) are RussiaPurchasesSideEffectEvents that are events
 * too.
 */
interface RussiaPurchasesEvent {
    /** The screen's arguments: product_id and price_rub_micro. */
    class CreateCurrentScreen(val bundle: Bundle?) : RussiaPurchasesEvent

    class SelectedEmail(val email: String?) : RussiaPurchasesEvent

    object PayBtnClick : RussiaPurchasesEvent
}
