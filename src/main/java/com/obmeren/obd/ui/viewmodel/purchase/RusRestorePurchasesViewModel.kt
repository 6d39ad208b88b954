/*
 * Drives a restore-purchases screen as a small state machine: the view sends events to
 * obtainEvent, which dispatches on the current view state to one of the reduce overloads. Those
 * handlers either move the view state forward or emit one-shot side effects. Restoring looks up
 * purchases for the chosen email through PaymentRepository off the main thread. A found purchase
 * set replaces the stored email and purchases, and fills purchaseInfo with the edition's title and
 * description.
 */
package com.obmeren.obd.ui.viewmodel.purchase

import android.app.Application
import android.util.Patterns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obmeren.obd.R
import com.obmeren.obd.data.network.HttpResult
import com.obmeren.obd.data.repository.PaymentRepository
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesEvent
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesEvent.RestorePurchasesBtnClick
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesEvent.SelectedEmail
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesSideEffectEvent
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesSideEffectEvent.ChooseEmailBtnClick
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesSideEffectEvent.CloseScreen
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesSideEffectEvent.ShowErrorDialog
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesUiModel
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesViewState
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesViewState.ChooseEmailViewState
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesViewState.LoadingPurchasesScreenViewState
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesViewState.ReadyForRestoreViewState
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesViewState.SuccessNoPurchasesRestoredViewState
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesViewState.SuccessPurchasesRestoredViewState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RusRestorePurchasesViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = PaymentRepository()

    /**
     * The screen starts in the email-choice state with its own empty model; every later state
     * carries the shared purchaseInfo instance instead.
     */
    private val _viewStateLiveData: MutableLiveData<RusRestorePurchasesViewState> = MutableLiveData(ChooseEmailViewState(RusRestorePurchasesUiModel()))
    val viewStateLiveData: LiveData<RusRestorePurchasesViewState>
        get() = _viewStateLiveData

    /**
     * Each side effect is set and then reset to null, so active observers receive it once and a
     * re-subscribing observer sees only null rather than a replayed event.
     */
    private val _sideEffectLiveData: MutableLiveData<RusRestorePurchasesSideEffectEvent?> = MutableLiveData(null)
    val sideEffectLiveData: LiveData<RusRestorePurchasesSideEffectEvent?>
        get() = _sideEffectLiveData

    /**
     * The one mutable model that all later view states share; its email is set before any restore
     * request starts.
     */
    private var purchaseInfo = RusRestorePurchasesUiModel()

    /**
     * Returns false for null or empty text, otherwise requires the whole text to match the
     * platform email pattern.
     */
    private fun isValidEmail(text: CharSequence?): Boolean {
        return !text.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(text).matches()
    }

    /**
     * The email!! cannot throw, because isValidEmail rejects null. An invalid email leaves the
     * view state unchanged and only shows the error dialog.
     */
    private fun maybeShowReadyForRestoreUi(email: String?) {
        if (isValidEmail(email)) {
            purchaseInfo.email = email!!
            _viewStateLiveData.value = ReadyForRestoreViewState(purchaseInfo)
        } else {
            _sideEffectLiveData.value = ShowErrorDialog(R.string.rus_pay_email_validation_error)
            _sideEffectLiveData.value = null
        }
    }


    /**
     * Full-version ids win over the diagnostics id, so an array holding both
     * "diagnostics_app_edition" and "full_app_version" gets the full-version texts. An array
     * holding neither leaves title and description as they were.
     */
    private fun populatePurchaseInfo(purchaseIdArray: Array<String>)  {
        if(purchaseIdArray.contains("full_app_version") || purchaseIdArray.contains("full_and_diagnostics_app_edition")) {
            purchaseInfo.title = R.string.rus_pay_full_version_title
            purchaseInfo.description = R.string.rus_pay_full_version_description
        } else if(purchaseIdArray.contains("diagnostics_app_edition")) {
            purchaseInfo.title = R.string.rus_pay_diagnostic_version_title
            purchaseInfo.description = R.string.rus_pay_diagnostic_version_description
        }
    }

    /**
     * Only the choose-email button and a selected email act here; every other event is ignored in
     * this state.
     */
    private fun reduce(event: RusRestorePurchasesEvent, state: ChooseEmailViewState) {
        when (event) {
            is ChooseEmailBtnClick -> {
                _sideEffectLiveData.value = ChooseEmailBtnClick
                _sideEffectLiveData.value = null
            }

            is SelectedEmail -> {
                maybeShowReadyForRestoreUi(event.email)
            }

            else -> {}
        }
    }


    /**
     * The same close-screen handling applies to both success states; other events are dropped.
     */
    private fun reduce(
        event: RusRestorePurchasesEvent,
        state: SuccessPurchasesRestoredViewState
    ) {
        when (event) {
            is CloseScreen -> {
                _sideEffectLiveData.value = CloseScreen
                _sideEffectLiveData.value = null
            }

            else -> {}
        }
    }

    private fun reduce(
        event: RusRestorePurchasesEvent,
        state: SuccessNoPurchasesRestoredViewState
    ) {
        when (event) {
            is CloseScreen -> {
                _sideEffectLiveData.value = CloseScreen
                _sideEffectLiveData.value = null
            }

            else -> {}
        }
    }

    /**
     * Every event is ignored while loading, so repeated restore clicks cannot start a second
     * request.
     */
    private fun reduce(event: RusRestorePurchasesEvent, state: LoadingPurchasesScreenViewState) {}

    private fun reduce(
        event: RusRestorePurchasesEvent,
        state: ReadyForRestoreViewState
    ) {
        // Only the restore button acts in this state.
        when (event) {
            is RestorePurchasesBtnClick -> {
                restorePurchases()
            }

            else -> {}
        }
    }

    /**
     * The loading state is set synchronously on the main thread before the request starts.
     */
    private fun restorePurchases() {
        _viewStateLiveData.value = LoadingPurchasesScreenViewState
        // Runs on an IO thread, so the success paths use postValue, which delivers on the main
        // thread later.
        CoroutineScope(Dispatchers.IO).launch {
            val purchaseResultData = repository.getPurchases("MARY", purchaseInfo.email)
            if (purchaseResultData is HttpResult.Success) {
                // An empty result still counts as success but saves nothing.
                if(purchaseResultData.data.isEmpty()) {
                    _viewStateLiveData.postValue(SuccessNoPurchasesRestoredViewState(purchaseInfo))
                } else {
                    // Clearing before saving replaces the stored email and purchases instead of
                    // merging with earlier ones.
                    repository.clearPurchaseEmail()
                    repository.savePurchaseEmail(purchaseInfo.email)
                    repository.clearSavedPurchases()
                    repository.savePurchase(purchaseResultData.data)
                    // This mutates the shared model on the IO thread before the success state is
                    // posted.
                    populatePurchaseInfo(purchaseResultData.data)
                    _viewStateLiveData.postValue(SuccessPurchasesRestoredViewState(purchaseInfo))
                }
            } else {
                // Switches to the main thread so the state reset and the one-shot error are set
                // synchronously, in this order.
                withContext(Dispatchers.Main) {
                    _viewStateLiveData.value = ReadyForRestoreViewState(purchaseInfo)
                    _sideEffectLiveData.value = ShowErrorDialog(R.string.rus_pay_restore_error)
                    _sideEffectLiveData.value = null
                }
            }
        }
    }

    /**
     * Events are routed by the current view state, so one event can act in one state and be
     * ignored in another.
     */
    fun obtainEvent(event: RusRestorePurchasesEvent) {
        when (val currentState = _viewStateLiveData.value) {
            is ChooseEmailViewState -> {
                reduce(event, currentState)
            }

            is ReadyForRestoreViewState -> {
                reduce(event, currentState)
            }

            is LoadingPurchasesScreenViewState -> {
                reduce(event, currentState)
            }

            is SuccessPurchasesRestoredViewState -> {
                reduce(event, currentState)
            }

            is SuccessNoPurchasesRestoredViewState -> {
                reduce(event, currentState)
            }


            else -> {}
        }
    }
}
