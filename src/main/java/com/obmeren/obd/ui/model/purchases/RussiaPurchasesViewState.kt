/*
 * The two loading states carry nothing, and the others carry the product so each step can show it.
 * Because the class is sealed, a when over these states can be exhaustive.
 */
package com.obmeren.obd.ui.model.purchases

/**
 * The steps of the card purchase screen: rate loading, e-mail choice, ready to pay, card payment
 * running, paid.
 */
sealed class RussiaPurchasesViewState {
    object FirstScreenLoadingViewState : RussiaPurchasesViewState()

    class ChooseEmailViewState(val productInfo: RussiaPurchaseProduct) : RussiaPurchasesViewState()

    class ReadyForPaymentViewState(val productInfo: RussiaPurchaseProduct) : RussiaPurchasesViewState()

    object LoadingCardPaymentScreenViewState : RussiaPurchasesViewState()

    class SuccessPaymentViewState(val productInfo: RussiaPurchaseProduct) : RussiaPurchasesViewState()
}
