/*
 * Drives a card-purchase screen through a chain of view states: initial loading, choosing an
 * email, ready to pay, loading the card form, and success. The screen sends every event to
 * obtainEvent, which picks a reduce overload by the current state, so an event only acts in states
 * whose reduce handles it. createScreen fetches an exchange rate and fills the shared productInfo.
 * pay then requests a tracking id and hands an order to the payment client, whose listener reports
 * when a token is ready and how the payment ended. One-shot UI actions travel on a separate
 * LiveData that is reset to null straight after each post.
 */
package com.obmeren.obd.ui.viewmodel.purchase

import android.app.Application
import android.content.DialogInterface
import android.os.Bundle
import android.util.Patterns
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.begateway.mobilepayments.models.network.response.BeGatewayResponse
import com.begateway.mobilepayments.models.network.response.ResponseStatus
import com.begateway.mobilepayments.sdk.OnResultListener
import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.data.model.network.request.CheckoutData
import com.obmeren.obd.data.network.HttpResult
import com.obmeren.obd.data.repository.PaymentRepository
import com.obmeren.obd.ui.model.purchases.RussiaPurchaseProduct
import com.obmeren.obd.ui.model.purchases.RussiaPurchasesEvent
import com.obmeren.obd.ui.model.purchases.RussiaPurchasesSideEffectEvent
import com.obmeren.obd.ui.model.purchases.RussiaPurchasesViewState
import com.obmeren.obd.util.Log
import com.obmeren.obd.util.billing.bepaid.BePaidClient
import com.obmeren.obd.util.billing.bepaid.BePaidOrder
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RussiaPurchaseViewModel(app: Application) : AndroidViewModel(app) {

    private val _viewStateLiveData: MutableLiveData<RussiaPurchasesViewState> =
        MutableLiveData(RussiaPurchasesViewState.FirstScreenLoadingViewState)
    val viewStateLiveData: LiveData<RussiaPurchasesViewState>
        get() = _viewStateLiveData

    /**
     * Each side effect is posted and then set back to null at once, so an observer sees it a
     * single time and a re-attached observer only receives null; observers must ignore null.
     */
    private val _sideEffectLiveData = MutableLiveData<RussiaPurchasesSideEffectEvent?>(null)
    val sideEffectLiveData: LiveData<RussiaPurchasesSideEffectEvent?>
        get() = _sideEffectLiveData

    val BEL_RUS_KURS = 26.0004f

    /**
     * productId, trackingId and productInfo are shared by createScreen, pay and the SDK listener;
     * productInfo is changed in place and the same instance goes into every view state.
     */
    private var productId = ""
    private var transactionToken = ""
    private var trackingId: Long? = null
    private var productInfo = RussiaPurchaseProduct()

    private val repository = PaymentRepository()

    /**
     * Receives the payment SDK callbacks. Both callbacks assign LiveData.value, so they must
     * arrive on the main thread.
     */
    private val paymentSdkResultListener = object : OnResultListener {
        override fun onPaymentFinished(beGatewayResponse: BeGatewayResponse, cardToken: String?) {
            Log.d(TAG, "Payment finished")
            // On success the stored email and saved purchases are cleared and replaced by just
            // this email and productId, so only the latest purchase is kept locally.
            if (beGatewayResponse.status == ResponseStatus.SUCCESS) {
                Log.d(TAG, "SUCCESS")
                _viewStateLiveData.value =
                    RussiaPurchasesViewState.SuccessPaymentViewState(productInfo)
                repository.clearPurchaseEmail()
                repository.savePurchaseEmail(productInfo.email)
                repository.clearSavedPurchases()
                repository.savePurchase(productId)
            } else {
                // On any other status the screen returns to ready-for-payment so the user can try
                // again, and the client maps the status to an error message id.
                _viewStateLiveData.value =
                    RussiaPurchasesViewState.ReadyForPaymentViewState(productInfo)
                val errorMessageId = BePaidClient.getErrorMessage(beGatewayResponse.status)
                _sideEffectLiveData.value =
                    RussiaPurchasesSideEffectEvent.ShowErrorDialog(errorMessageId, null)
                _sideEffectLiveData.value = null
            }
        }

        // The token is kept in transactionToken, and the side effect tells the UI to open the card
        // details form.
        override fun onTokenReady(token: String) {
            transactionToken = token
            _viewStateLiveData.value =
                RussiaPurchasesViewState.ReadyForPaymentViewState(productInfo)
            _sideEffectLiveData.value = RussiaPurchasesSideEffectEvent.ShowBankCardDetailsInputForm
            _sideEffectLiveData.value = null
        }
    }

    private val bePaidClient = BePaidClient(paymentSdkResultListener)

    /**
     * A null state or a state not listed here drops the event silently, as does any event a reduce
     * overload does not match.
     */
    fun obtainEvent(event: RussiaPurchasesEvent) {
        when (val currentState = _viewStateLiveData.value) {
            is RussiaPurchasesViewState.FirstScreenLoadingViewState -> reduce(
                event,
                currentState
            )

            is RussiaPurchasesViewState.ChooseEmailViewState -> reduce(event, currentState)
            is RussiaPurchasesViewState.ReadyForPaymentViewState -> reduce(event, currentState)
            is RussiaPurchasesViewState.LoadingCardPaymentScreenViewState -> reduce(
                event,
                currentState
            )

            is RussiaPurchasesViewState.SuccessPaymentViewState -> reduce(event, currentState)
            else -> {}
        }
    }

    private fun reduce(
        viewEvent: RussiaPurchasesEvent,
        state: RussiaPurchasesViewState.FirstScreenLoadingViewState
    ) {
        // createScreen runs only from the first loading state; the screen stays in that state
        // until the rate request succeeds.
        if (viewEvent is RussiaPurchasesEvent.CreateCurrentScreen) {
            createScreen(viewEvent.bundle)
        }
    }

    private fun reduce(
        viewEvent: RussiaPurchasesEvent,
        state: RussiaPurchasesViewState.ChooseEmailViewState
    ) {
        // ChooseEmailBtnClick is matched as an event and echoed back as a side effect so the UI
        // can open its email picker.
        when (viewEvent) {
            is RussiaPurchasesSideEffectEvent.ChooseEmailBtnClick -> {
                _sideEffectLiveData.value = RussiaPurchasesSideEffectEvent.ChooseEmailBtnClick
                _sideEffectLiveData.value = null
            }

            is RussiaPurchasesEvent.SelectedEmail ->
                maybeShowReadyForPaymentUi(viewEvent.email)
        }
    }

    private fun reduce(
        viewEvent: RussiaPurchasesEvent,
        state: RussiaPurchasesViewState.ReadyForPaymentViewState
    ) {
        // PayBtnClick is the only event that acts here; pay moves to the loading state, so
        // repeated taps are ignored until a result brings back ready-for-payment.
        when (viewEvent) {
            is RussiaPurchasesEvent.PayBtnClick -> pay()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun reduce(
        viewEvent: RussiaPurchasesEvent,
        state: RussiaPurchasesViewState.LoadingCardPaymentScreenViewState
    ) {
        // no actions
    }

    private fun reduce(
        viewEvent: RussiaPurchasesEvent,
        state: RussiaPurchasesViewState.SuccessPaymentViewState
    ) {
        // Only CloseScreen acts after a successful payment; it is echoed to the UI to close the
        // screen.
        when (viewEvent) {
            is RussiaPurchasesSideEffectEvent.CloseScreen -> {
                _sideEffectLiveData.value = RussiaPurchasesSideEffectEvent.CloseScreen
                _sideEffectLiveData.value = null
            }
        }
    }

    private fun createScreen(arguments: Bundle?) {
        // A null bundle leaves the screen in the first loading state and sends no request.
        if (arguments == null) return
        // The rate request runs on the IO dispatcher, and every LiveData write switches to Main
        // through withContext.
        val ioScope = CoroutineScope(Dispatchers.IO)
        ioScope.launch {
            val networkResult = repository.getRateBynRub()
            if (networkResult is HttpResult.Success) {
                withContext(Dispatchers.Main) {
                    val rate = networkResult.data.rate
                    productId = arguments.getString("product_id", "")
                    // The price arrives in micro-units, for example 149990000 gives 149.99, and
                    // the BYN price is that divided by the rate and rounded to two places: 149.99
                    // / 30 = 4.99966… becomes 5.0.
                    productInfo.priceRub =
                        arguments.getLong("price_rub_micro", 0L).toFloat() / 1_000_000
                    productInfo.priceByn =
                        roundTo(productInfo.priceRub / rate, PRICE_DIGITS_AMOUNT)

                    // A productId matching none of the constants leaves title and description as
                    // they were in productInfo.
                    when (productId) {
                        FULL_APP_EDITION -> {
                            productInfo.title = R.string.rus_pay_full_version_title
                            productInfo.description = R.string.rus_pay_full_version_description
                        }

                        DIAGNOSTICS_APP_EDITION -> {
                            productInfo.title = R.string.rus_pay_diagnostic_version_title
                            productInfo.description =
                                R.string.rus_pay_diagnostic_version_description
                        }

                        FULL_AND_DIAGNOSTICS_APP_EDITION -> {
                            productInfo.title = R.string.rus_pay_full_version_title
                            productInfo.description = R.string.rus_pay_full_version_description
                        }
                    }

                    _viewStateLiveData.value =
                        RussiaPurchasesViewState.ChooseEmailViewState(productInfo)
                }
            } else {
                withContext(Dispatchers.Main) {
                    // Clicking the dialog posts CloseScreen, so a failed rate fetch ends the
                    // screen.
                    _sideEffectLiveData.value = RussiaPurchasesSideEffectEvent.ShowErrorDialog(
                        R.string.rus_pay_result_status_error
                    ) { dialog, which ->
                        _sideEffectLiveData.value = RussiaPurchasesSideEffectEvent.CloseScreen
                    }
                    _sideEffectLiveData.value = null
                }
            }
        }
    }

    /**
     * True only for a non-empty string that fully matches the platform email pattern.
     */
    private fun isValidEmail(email: CharSequence?): Boolean {
        return (!email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email)
            .matches())
    }

    private fun maybeShowReadyForPaymentUi(email: String?) {
        if (isValidEmail(email)) {
            // The non-null assertion holds because isValidEmail already rejected null and empty
            // input.
            productInfo.email = email!!
            _viewStateLiveData.value =
                RussiaPurchasesViewState.ReadyForPaymentViewState(productInfo)
        } else {
            _sideEffectLiveData.value = RussiaPurchasesSideEffectEvent.ShowErrorDialog(
                R.string.rus_pay_email_validation_error,
                null
            )
            _sideEffectLiveData.value = null
        }
    }

    private fun pay() {
        // Moving to the loading state first stops further PayBtnClick events from starting a
        // second payment.
        _viewStateLiveData.value = RussiaPurchasesViewState.LoadingCardPaymentScreenViewState
        val ioScope = CoroutineScope(Dispatchers.IO)
        ioScope.launch {
            // Cleared before the request, so trackingId stays null whenever the request fails.
            trackingId = null
            val result = repository.getTrackingId(
                CheckoutData(ANALYTIC_TO_SEND, productInfo.email, productId)
            )
            if (result is HttpResult.Success) {
                trackingId = result.data.trackingId
                // The order carries the BYN price and a description built from the title and
                // description resources as "title. description".
                val order = BePaidOrder(
                    trackingId!!, productInfo.priceByn,
                    "${App.getInstance().getString(productInfo.title)}. ${App.getInstance().getString(productInfo.description)}",
                    productId, email = productInfo.email
                )
                // Called from the IO coroutine; the outcome comes back through
                // paymentSdkResultListener.
                bePaidClient.pay(order)
            } else if (result is HttpResult.UnSuccess) {
                // A 422 response is treated as an already-owned purchase: the purchase is saved
                // locally as on success, and the dialog's click closes the screen.
                if (result.code == 422) {
                    repository.clearPurchaseEmail()
                    repository.savePurchaseEmail(productInfo.email)
                    repository.clearSavedPurchases()
                    repository.savePurchase(productId)
                    showNetworkErrorDialog(
                        R.string.rus_pay_result_purchase_already_owned,
                        { dialog, which ->
                            _sideEffectLiveData.value = RussiaPurchasesSideEffectEvent.CloseScreen
                        })
                } else {
                    showNetworkErrorDialog(
                        R.string.rus_pay_result_status_error,
                        null
                    )
                }
            } else {
                showNetworkErrorDialog(
                    R.string.rus_pay_result_status_error,
                    null
                )
            }
        }
    }

    /**
     * Rounds to the given number of decimal places, half up.
     */
    private fun roundTo(number: Float, decimals: Int): Float {
        // Going through toString gives BigDecimal the Float's short decimal form, so 1.005f rounds
        // to 1.01, while its exact binary value 1.00499999… would round to 1.0.
        val bigNumber = BigDecimal(number.toString())
        val result = bigNumber.setScale(decimals, RoundingMode.HALF_UP)

        return result.toFloat()
    }

    /**
     * Called from IO coroutines, so it switches to Main before writing LiveData. It resets the
     * state to ready-for-payment, letting the user retry after the error dialog.
     */
    private suspend fun showNetworkErrorDialog(
        @StringRes messageId: Int,
        onclickListener: DialogInterface.OnClickListener?
    ) {
        withContext(Dispatchers.Main) {
            _viewStateLiveData.value =
                RussiaPurchasesViewState.ReadyForPaymentViewState(productInfo)
            _sideEffectLiveData.value = RussiaPurchasesSideEffectEvent.ShowErrorDialog(
                messageId,
                onclickListener
            )
            _sideEffectLiveData.value = null
        }
    }

    companion object {
        private const val TAG = "DEV_MARY"
        /**
         * Product ids compared against the "product_id" argument in createScreen to choose the
         * title and description resources.
         */
        const val FULL_APP_EDITION = "full_app_version"
        const val DIAGNOSTICS_APP_EDITION = "diagnostics_app_edition"
        const val FULL_AND_DIAGNOSTICS_APP_EDITION = "full_and_diagnostics_app_edition"
        const val ANALYTIC_TO_SEND = "MARY"
        /**
         * Number of decimal places kept in the BYN price.
         */
        private const val PRICE_DIGITS_AMOUNT = 2
    }
}
