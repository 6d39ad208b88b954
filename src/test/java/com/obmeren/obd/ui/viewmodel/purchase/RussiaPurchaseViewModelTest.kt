/*
 * Drives RussiaPurchaseViewModel and RusRestorePurchasesViewModel through their events with no
 * screen. The tests read state from viewStateLiveData and errors from sideEffectLiveData. Results
 * come back from background work, so await sleeps and idles the main looper until a condition
 * holds or 10 s pass. Both tests end with assertStillUnpaid, which checks that Settings shows no
 * purchase and no saved e-mail.
 */
package com.obmeren.obd.ui.viewmodel.purchase

import android.os.Bundle
import android.os.Looper
import com.obmeren.obd.R
import com.obmeren.obd.data.Settings
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesEvent
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesViewState
import com.obmeren.obd.ui.model.purchases.RussiaPurchasesEvent
import com.obmeren.obd.ui.model.purchases.RussiaPurchasesSideEffectEvent
import com.obmeren.obd.ui.model.purchases.RussiaPurchasesViewState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RussiaPurchaseViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Runs the main looper until the background work of the view model has come back. */
    private fun await(what: String, done: () -> Boolean) {
        // When the deadline passes, check throws IllegalStateException naming what was awaited.
        // The 5 ms sleep lets background threads post before the looper is drained again.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun assertStillUnpaid() {
        val settings = Settings.getInstance(app)
        assertTrue(settings.isRusFree)
        assertFalse(settings.isRusDiagnosticsEditionOwned)
        assertTrue(settings.isFree)
        // An empty e-mail shows that neither failed flow kept the address that was entered.
        assertEquals("", settings.rusPurchasesEmail)
    }

    @Test
    fun theCardPaymentFailsAtTheGatewayAndTheAppStaysFree() {
        val viewModel = RussiaPurchaseViewModel(app)
        val errors = mutableListOf<Int>()
        // observeForever needs no lifecycle owner, so every side effect is collected from the
        // first event on.
        viewModel.sideEffectLiveData.observeForever {
            if (it is RussiaPurchasesSideEffectEvent.ShowErrorDialog) errors.add(it.messageId)
        }
        viewModel.obtainEvent(RussiaPurchasesEvent.CreateCurrentScreen(Bundle().apply {
            putString("product_id", RussiaPurchaseViewModel.FULL_APP_EDITION)
            // The price is given in micro units: 299_000_000 stands for 299.
            putLong("price_rub_micro", 299_000_000L)
        }))
        // The state becomes ChooseEmailViewState only after the BYN price has been worked out.
        await("price in BYN") { viewModel.viewStateLiveData.value is RussiaPurchasesViewState.ChooseEmailViewState }
        val product = (viewModel.viewStateLiveData.value as RussiaPurchasesViewState.ChooseEmailViewState).productInfo
        assertEquals(R.string.rus_pay_full_version_title, product.title)
        // The delta is 0, so the converted price must be exactly 11.5.
        assertEquals(11.5f, product.priceByn, 0f)

        viewModel.obtainEvent(RussiaPurchasesEvent.SelectedEmail("no address"))
        // The validation error is asserted with no await, so it must be posted synchronously by
        // the event.
        assertEquals(listOf(R.string.rus_pay_email_validation_error), errors)
        viewModel.obtainEvent(RussiaPurchasesEvent.SelectedEmail("driver@example.com"))
        viewModel.obtainEvent(RussiaPurchasesEvent.PayBtnClick)
        // Failure reaches the test as a second error side effect rather than as a state. The view
        // state then falls back to ReadyForPaymentViewState.
        await("payment result") { errors.size == 2 }

        assertEquals(R.string.rus_pay_result_status_failed, errors[1])
        assertTrue(viewModel.viewStateLiveData.value is RussiaPurchasesViewState.ReadyForPaymentViewState)
        assertStillUnpaid()
    }

    @Test
    fun restoringByEmailFindsNoPurchaseAndUnlocksNothing() {
        val viewModel = RusRestorePurchasesViewModel(app)
        viewModel.obtainEvent(RusRestorePurchasesEvent.SelectedEmail("driver@example.com"))
        viewModel.obtainEvent(RusRestorePurchasesEvent.RestorePurchasesBtnClick)
        await("restore answer") {
            viewModel.viewStateLiveData.value is RusRestorePurchasesViewState.SuccessNoPurchasesRestoredViewState
        }
        assertStillUnpaid()
    }
}
