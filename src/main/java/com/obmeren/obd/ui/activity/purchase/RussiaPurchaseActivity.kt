/*
 * Drives the card purchase screen from RussiaPurchaseViewModel. onCreate hands the intent extras
 * over as CreateCurrentScreen, render turns each view state into the product card, step texts and
 * single action button, and onSideEffect opens dialogs or closes the screen. The button click and
 * the dialog's answer both return to the view model as events. askEmail and showError below are
 * shared with the restore screen.
 */
package com.obmeren.obd.ui.activity.purchase

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.obmeren.obd.R
import com.obmeren.obd.databinding.ActivityRussiaPurchaseBinding
import com.obmeren.obd.ui.model.purchases.RussiaPurchaseProduct
import com.obmeren.obd.ui.model.purchases.RussiaPurchasesEvent
import com.obmeren.obd.ui.model.purchases.RussiaPurchasesSideEffectEvent
import com.obmeren.obd.ui.model.purchases.RussiaPurchasesViewState
import com.obmeren.obd.ui.viewmodel.purchase.RussiaPurchaseViewModel

/**
 * Card payment of one edition (extras product_id and price_rub_micro): the e-mail for the receipt
 * is asked for, then the payment SDK takes the card.
 */
class RussiaPurchaseActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRussiaPurchaseBinding

    /**
     * Looked up on first use, and the provider returns the same instance after rotation, so state
     * kept in it outlives the activity.
     */
    private val viewModel: RussiaPurchaseViewModel by lazy {
        ViewModelProvider(this)[RussiaPurchaseViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRussiaPurchaseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.txt_main_menu_buy_app)
        viewModel.viewStateLiveData.observe(this) { render(it) }
        viewModel.sideEffectLiveData.observe(this) { it?.let { onSideEffect(it) } }
        // Only the first screen state reads the arguments; later calls are ignored.
        viewModel.obtainEvent(RussiaPurchasesEvent.CreateCurrentScreen(intent.extras))
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun render(state: RussiaPurchasesViewState) {
        // Both loading states, the first load and the card payment, show the progress bar and the
        // lock view.
        val loading = state is RussiaPurchasesViewState.FirstScreenLoadingViewState ||
                state is RussiaPurchasesViewState.LoadingCardPaymentScreenViewState
        binding.progressBar.isVisible = loading
        binding.lockView.isVisible = loading
        // States with no branch leave the texts and the button as the last rendered state set
        // them.
        when (state) {
            is RussiaPurchasesViewState.ChooseEmailViewState -> {
                showProduct(state.productInfo)
                // No e-mail has been chosen at this step, so the e-mail line is cleared.
                showStep(R.string.rus_pay_step_title, R.string.rus_pay_step_description, "",
                    R.string.rus_pay_btn_choose_email, RussiaPurchasesSideEffectEvent.ChooseEmailBtnClick)
            }

            is RussiaPurchasesViewState.ReadyForPaymentViewState -> {
                showProduct(state.productInfo)
                showStep(R.string.rus_pay_step_2_title, R.string.rus_pay_step_2_description, state.productInfo.email,
                    R.string.rus_pay_btn_action, RussiaPurchasesEvent.PayBtnClick)
            }

            is RussiaPurchasesViewState.SuccessPaymentViewState -> {
                // showProduct is not called here, so the product card keeps what the previous
                // state put in it.
                showStep(R.string.rus_pay_success_title, R.string.rus_pay_success_description, state.productInfo.email,
                    R.string.rus_pay_btn_close, RussiaPurchasesSideEffectEvent.CloseScreen)
            }

            else -> {}
        }
    }

    private fun showProduct(product: RussiaPurchaseProduct) {
        binding.tvProductTitle.setText(product.title)
        binding.tvProductDescription.setText(product.description)
        // Without a rouble price from Play there is no price to show.
        val hasPrice = product.priceRub > 0
        binding.tvPriceMain.isVisible = hasPrice
        binding.tvPriceSecondary.isVisible = hasPrice
        binding.tvPriceDescription.isVisible = hasPrice
        // The BYN price is the main line and the rouble price the secondary one, each formatted by
        // its own string resource.
        binding.tvPriceMain.text = getString(R.string.rus_pay_price_byn, product.priceByn)
        binding.tvPriceSecondary.text = getString(R.string.rus_pay_price_rub, product.priceRub)
        binding.tvPriceDescription.setText(R.string.rus_pay_price_description)
    }

    /**
     * The listener is replaced on each call, so the button always sends the latest state's event.
     * Side-effect values fit this parameter because they are RussiaPurchasesEvent values too.
     */
    private fun showStep(@StringRes title: Int, @StringRes description: Int, email: String,
                         @StringRes action: Int, event: RussiaPurchasesEvent) {
        binding.tvStepTitle.setText(title)
        binding.tvStepDescription.setText(description)
        binding.tvEmail.text = email
        binding.btnAction.setText(action)
        binding.btnAction.setOnClickListener { viewModel.obtainEvent(event) }
    }

    private fun onSideEffect(event: RussiaPurchasesSideEffectEvent) {
        when (event) {
            is RussiaPurchasesSideEffectEvent.ShowErrorDialog -> showError(event.messageId, event.onClickListener)
            RussiaPurchasesSideEffectEvent.ChooseEmailBtnClick ->
                askEmail { viewModel.obtainEvent(RussiaPurchasesEvent.SelectedEmail(it)) }

            RussiaPurchasesSideEffectEvent.CloseScreen -> finish()
            // The card form is the payment SDK's own, asked for once it hands out a token; its
            // stand-in never does (see stubs/com/begateway).
            RussiaPurchasesSideEffectEvent.ShowBankCardDetailsInputForm -> {}
        }
    }
}

/** Asks for the e-mail in a dialog; the view model checks it. */
internal fun Activity.askEmail(onEmail: (String) -> Unit) {
    // The e-mail input type brings up an e-mail keyboard, and the text is passed on exactly as
    // typed, empty included.
    val input = EditText(this)
    input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    input.setHint(R.string.rus_pay_email_hint)
    // Cancel has no listener, so it only closes the dialog and onEmail is not called.
    AlertDialog.Builder(this)
        .setTitle(R.string.rus_pay_email_hint)
        .setView(input)
        .setPositiveButton(android.R.string.ok) { _, _ -> onEmail(input.text.toString()) }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}

/**
 * Shows the message with a single OK button that runs onClickListener, or that only closes the
 * dialog when the listener is null.
 */
internal fun Activity.showError(@StringRes messageId: Int, onClickListener: DialogInterface.OnClickListener?) {
    // Showing a dialog on a finishing activity can leak its window, so none is shown then.
    if (isFinishing) return
    AlertDialog.Builder(this)
        .setMessage(messageId)
        .setPositiveButton(android.R.string.ok, onClickListener)
        .show()
}
