/*
 * Every state except loading carries the purchase info, so each step can redraw it. The two
 * success states differ only in type, which tells restored purchases from none.
 */
package com.obmeren.obd.ui.model.purchases

/**
 * The steps of the restore screen: e-mail choice, ready to restore, asking the server, and its
 * answer with or without purchases.
 */
sealed class RusRestorePurchasesViewState {
    class ChooseEmailViewState(val purchaseInfo: RusRestorePurchasesUiModel) : RusRestorePurchasesViewState()

    class ReadyForRestoreViewState(val purchaseInfo: RusRestorePurchasesUiModel) : RusRestorePurchasesViewState()

    object LoadingPurchasesScreenViewState : RusRestorePurchasesViewState()

    class SuccessPurchasesRestoredViewState(val purchaseInfo: RusRestorePurchasesUiModel) :
        RusRestorePurchasesViewState()

    class SuccessNoPurchasesRestoredViewState(val purchaseInfo: RusRestorePurchasesUiModel) :
        RusRestorePurchasesViewState()
}
