/*
 * Renders the view states of RusRestorePurchasesViewModel and reacts to its side effects. Each
 * state sets the step texts, the e-mail line and the single action button, and a click on that
 * button is sent to the view model as an event. Side effects open the e-mail dialog, whose answer
 * goes back as SelectedEmail, show an error, or close the screen.
 */
package com.obmeren.obd.ui.activity.purchase

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.obmeren.obd.R
import com.obmeren.obd.databinding.ActivityRestoreRusPurchasesBinding
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesEvent
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesSideEffectEvent
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesUiModel
import com.obmeren.obd.ui.model.purchases.RusRestorePurchasesViewState
import com.obmeren.obd.ui.viewmodel.purchase.RusRestorePurchasesViewModel

/**
 * Restores the editions paid by card: the e-mail they were paid with is asked for and the
 * purchases on record for it are unlocked.
 */
class RestoreRusPurchasesActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRestoreRusPurchasesBinding

    /**
     * ViewModelProvider returns the same view model after a configuration change, so its state
     * survives rotation, and lazy delays the lookup until first use in onCreate.
     */
    private val viewModel: RusRestorePurchasesViewModel by lazy {
        ViewModelProvider(this)[RusRestorePurchasesViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRestoreRusPurchasesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.txt_btn_restore_rus_purchase)
        viewModel.viewStateLiveData.observe(this) { render(it) }
        // A null side-effect value is skipped instead of being handled.
        viewModel.sideEffectLiveData.observe(this) { it?.let { onSideEffect(it) } }
    }

    /**
     * Up in the action bar behaves like Back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun render(state: RusRestorePurchasesViewState) {
        // Only the loading state shows the progress bar and lock view, and only the
        // success-with-purchases state shows the product card. Each render therefore sets both
        // from scratch.
        val loading = state is RusRestorePurchasesViewState.LoadingPurchasesScreenViewState
        binding.progressBar.isVisible = loading
        binding.lockView.isVisible = loading
        binding.cardProduct.isVisible = state is RusRestorePurchasesViewState.SuccessPurchasesRestoredViewState
        // States with no branch, the loading one among them, leave the step texts and the button's
        // last event as they were.
        when (state) {
            is RusRestorePurchasesViewState.ChooseEmailViewState -> showStep(R.string.rus_pay_step_title,
                R.string.rus_pay_restore_step_description, state.purchaseInfo,
                R.string.rus_pay_btn_choose_email, RusRestorePurchasesSideEffectEvent.ChooseEmailBtnClick)

            is RusRestorePurchasesViewState.ReadyForRestoreViewState -> showStep(R.string.rus_pay_step_2_title,
                R.string.rus_pay_restore_step_2_description, state.purchaseInfo,
                R.string.txt_btn_restore_rus_purchase, RusRestorePurchasesEvent.RestorePurchasesBtnClick)

            is RusRestorePurchasesViewState.SuccessPurchasesRestoredViewState -> {
                // The product card is filled only in this state, the only one where it is visible.
                binding.tvProductTitle.setText(state.purchaseInfo.title)
                binding.tvProductDescription.setText(state.purchaseInfo.description)
                showStep(R.string.rus_pay_restore_success_title, R.string.rus_pay_restore_success_description,
                    state.purchaseInfo, R.string.rus_pay_btn_close, RusRestorePurchasesSideEffectEvent.CloseScreen)
            }

            is RusRestorePurchasesViewState.SuccessNoPurchasesRestoredViewState -> showStep(
                R.string.rus_pay_restore_not_found_title, R.string.rus_pay_restore_not_found_description,
                state.purchaseInfo, R.string.rus_pay_btn_close, RusRestorePurchasesSideEffectEvent.CloseScreen)

            else -> {}
        }
    }

    /**
     * The button's listener is replaced on every call, so a click sends the event of the state
     * rendered last. Side-effect values can be passed here because they are
     * RusRestorePurchasesEvent values as well.
     */
    private fun showStep(@StringRes title: Int, @StringRes description: Int, purchaseInfo: RusRestorePurchasesUiModel,
                         @StringRes action: Int, event: RusRestorePurchasesEvent) {
        binding.tvStepTitle.setText(title)
        binding.tvStepDescription.setText(description)
        binding.tvEmail.text = purchaseInfo.email
        binding.btnAction.setText(action)
        binding.btnAction.setOnClickListener { viewModel.obtainEvent(event) }
    }

    private fun onSideEffect(event: RusRestorePurchasesSideEffectEvent) {
        when (event) {
            is RusRestorePurchasesSideEffectEvent.ShowErrorDialog -> showError(event.messageId, null)
            // The typed e-mail goes to the view model as SelectedEmail, and Cancel sends nothing.
            RusRestorePurchasesSideEffectEvent.ChooseEmailBtnClick ->
                askEmail { viewModel.obtainEvent(RusRestorePurchasesEvent.SelectedEmail(it)) }

            RusRestorePurchasesSideEffectEvent.CloseScreen -> finish()
        }
    }
}
