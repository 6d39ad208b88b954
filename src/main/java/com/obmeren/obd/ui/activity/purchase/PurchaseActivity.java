/*
 * Shows the purchase screen for the diagnostics and full editions, with each button's label, price
 * and click target drawn from Settings ownership flags and the shared BillingManager's product
 * details. onCreate first registers a callback listener, a lifecycle observer and a
 * product-details observer on that manager, then binds the views, then draws once. Each billing
 * callback recomputes the screen through updateUi, which compares against the cached isFreeApp
 * field and redraws only on change. Product-detail updates go straight to updateUiOfPurchase.
 * Clicks end in onUpgradeAppButtonClicked, which opens card payment when Russian payments are on
 * and the Play billing flow otherwise.
 */
package com.obmeren.obd.ui.activity.purchase;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.ProductDetails;
import com.renbetix.dialog.IntentHelper;
import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.ui.activity.BaseAdActivity;
import com.obmeren.obd.ui.activity.ContactDeveloperActivity;
import com.obmeren.obd.util.billing.BillingManager;
import com.obmeren.obd.util.Log;

import java.util.Map;

/**
 * Purchase screen for the diagnostics edition and the full edition. Ownership comes from Settings
 * and prices come from the product details held by the shared BillingManager.
 */
public class PurchaseActivity extends BaseAdActivity {

    private static final String TAG = PurchaseActivity.class.getName();
    private Button btnBuyDiagnosticsEdition;
    private Button btnBuyFullEdition;
    private View progressBar;
    private ScrollView svContainer;
    private View tvRestoreRusPurchase;
    private View btnRestoreRusPurchase;
    private View btnRestoreRusPurchaseComplain;
    private BillingManager billingManager;
    private BillingManager.PurchasesCallbackListener purchasesCallBackListener;
    /**
     * Cached result of the last updateUi call; null until the first call, which therefore always
     * redraws.
     */
    private Boolean isFreeApp = null;


    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.txt_main_menu_buy_app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        initPurchaseFlow();
        initViews();
        // Runs after initViews, because the redraw writes to the buttons and containers bound
        // there.
        isFreeApp = updateUi();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on each resume so callbacks from the shared manager reach this
        // instance.
        billingManager.setCallBackListener(purchasesCallBackListener);
        isFreeApp = updateUi();

    }

    private void initViews() {
        progressBar = findViewById(R.id.progress_bar);
        svContainer = findViewById(R.id.sv);

        btnBuyDiagnosticsEdition = findViewById(R.id.btn_buy_diagnostics_edition);
        // Sets the starting state before prices arrive; updateUiOfPurchase later overwrites the
        // text, background and listeners.
        if (Settings.getInstance(getApplicationContext()).isDiagnosticsEditionOwned()) {
            btnBuyDiagnosticsEdition.setText(R.string.item_purchased);
            btnBuyDiagnosticsEdition.setBackgroundColor(ContextCompat.getColor(PurchaseActivity.this, R.color.gray));
        } else {
            // The price slot of the format is filled with an empty string until product details
            // supply one.
            btnBuyDiagnosticsEdition.setText(String.format(getString(R.string.txt_btn_buy_app), ""));
            btnBuyDiagnosticsEdition.setOnClickListener(view -> onUpgradeAppButtonClicked("diagnostics_app_edition"));
        }

        btnBuyFullEdition = findViewById(R.id.btn_buy_full_edition);
        btnBuyFullEdition.setText(String.format(getString(R.string.txt_btn_buy_app), ""));
        // The SKU is chosen at click time from Settings, so a diagnostics purchase made while the
        // screen is open switches the button to the upgrade product.
        btnBuyFullEdition.setOnClickListener(view -> {
            if (Settings.getInstance(getApplicationContext()).isDiagnosticsEditionOwned()) {
                onUpgradeAppButtonClicked("full_and_diagnostics_app_edition");
            } else {
                onUpgradeAppButtonClicked("full_app_version");
            }
        });

        // Purchases paid by card are restored by e-mail; a purchase not found goes to the developer.
        tvRestoreRusPurchase = findViewById(R.id.tv_restore_rus_purchase);
        btnRestoreRusPurchase = findViewById(R.id.btn_restore_rus_purchase);
        btnRestoreRusPurchase.setOnClickListener(view -> startActivity(new Intent(this, RestoreRusPurchasesActivity.class)));
        btnRestoreRusPurchaseComplain = findViewById(R.id.btn_restore_rus_purchase_complain);
        btnRestoreRusPurchaseComplain.setOnClickListener(view -> startActivity(ContactDeveloperActivity.getStartIntent(this)));

        // Each promo link opens the Google Play page for another app package through IntentHelper.
        findViewById(R.id.tv_promo_arny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = IntentHelper.createIntentForGooglePlay(PurchaseActivity.this, "com.elm.scan.obd.arny");
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_promo_harry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = IntentHelper.createIntentForGooglePlay(PurchaseActivity.this, "com.elm.obd.harry.scan");
                startActivity(intent);
            }
        });
    }


    /**
     * Refreshes the purchase buttons if the ownership state changed.
     *
     * @return whether the app is still free with no diagnostics edition owned
     */
    private boolean updateUi() {
        // The cached field holds isFree && !fullSubs && !diagnosticsOwned, and the two flags below
        // are tested against it to decide whether anything changed.
        boolean isDiagnosticsEditionOwned = Settings.getInstance(getApplicationContext()).isDiagnosticsEditionOwned();

        boolean isFreeApp = Settings.getInstance(getApplicationContext()).isFree() && !Settings.getInstance(getApplicationContext()).isFullAppSubsPurchased();

        if (this.isFreeApp != null) {
            // Example: cached true and now diagnostics owned; !true is false, which differs from
            // true, so this is true and the buttons redraw.
            boolean diagnosticsStateChanged = !isDiagnosticsEditionOwned != this.isFreeApp;
            boolean freeAppStateChanged = isFreeApp != this.isFreeApp;
            // Example: cached true, app still free and nothing owned; both comparisons are false,
            // so the cached value returns without touching the views.
            if (!diagnosticsStateChanged && !freeAppStateChanged) {
                return this.isFreeApp;
            }
        }

        // The returned value folds diagnostics ownership in, matching what the comparisons above
        // expect on the next call.
        isFreeApp = isFreeApp && !isDiagnosticsEditionOwned;

        // Reads the manager's current details directly, while the LiveData observer covers later
        // changes.
        Map<String, ProductDetails> skuDetailsMap = billingManager.getProductDetails();
        updateUiOfPurchase(skuDetailsMap);

        return isFreeApp;
    }


    private void updateUiOfPurchase(Map<String, ProductDetails> skuDetailsMap) {
        // The three restore views show only under Russian payments, whichever branch below runs.
        boolean isRussianPayments = Settings.getInstance(getApplicationContext()).isRussianAds();
        tvRestoreRusPurchase.setVisibility(isRussianPayments ? View.VISIBLE : View.GONE);
        btnRestoreRusPurchase.setVisibility(isRussianPayments ? View.VISIBLE : View.GONE);
        btnRestoreRusPurchaseComplain.setVisibility(isRussianPayments ? View.VISIBLE : View.GONE);
        // Null or empty details mean prices are not loaded yet. The spinner shows and the buttons
        // stay hidden, unless Russian payments are on.
        if (skuDetailsMap != null && skuDetailsMap.size() > 0) {
            Log.d(TAG, skuDetailsMap.toString());
            progressBar.setVisibility(View.GONE);
            svContainer.setVisibility(View.VISIBLE);
            boolean isDiagnosticsEditionOwned = Settings.getInstance(getApplicationContext()).isDiagnosticsEditionOwned();
            // Computed again here rather than passed in, because the product-details observer
            // calls this method directly without updateUi.
            boolean isFreeApp = Settings.getInstance(getApplicationContext()).isFree() && !Settings.getInstance(getApplicationContext()).isFullAppSubsPurchased();
            // Both buttons are reset to green first; the purchased branches then override with
            // gray.
            btnBuyFullEdition.setBackground(ContextCompat.getDrawable(PurchaseActivity.this, R.drawable.selector_btn_solid_green));
            btnBuyDiagnosticsEdition.setBackground(ContextCompat.getDrawable(PurchaseActivity.this, R.drawable.selector_btn_solid_green));
            // Not free means the full edition or subscription is owned, which covers both
            // editions, so both buttons lock with listeners removed.
            if (!isFreeApp) {
                btnBuyDiagnosticsEdition.setText(R.string.item_purchased);
                btnBuyDiagnosticsEdition.setBackgroundColor(ContextCompat.getColor(PurchaseActivity.this, R.color.gray));
                btnBuyDiagnosticsEdition.setOnClickListener(null);

                btnBuyFullEdition.setText(R.string.item_purchased);
                btnBuyFullEdition.setBackgroundColor(ContextCompat.getColor(PurchaseActivity.this, R.color.gray));
                btnBuyFullEdition.setOnClickListener(null);
            } else if (isDiagnosticsEditionOwned) {
                btnBuyDiagnosticsEdition.setText(R.string.item_purchased);
                btnBuyDiagnosticsEdition.setBackgroundColor(ContextCompat.getColor(PurchaseActivity.this, R.color.gray));
                btnBuyDiagnosticsEdition.setOnClickListener(null);

                // A missing key leaves the price slot empty rather than failing.
                ProductDetails skuDetails = skuDetailsMap.containsKey("full_and_diagnostics_app_edition") ? skuDetailsMap.get("full_and_diagnostics_app_edition") : null;
                btnBuyFullEdition.setText(String.format(getString(R.string.txt_btn_buy_app), skuDetails != null ? skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() : ""));
                btnBuyFullEdition.setOnClickListener(view -> onUpgradeAppButtonClicked("full_and_diagnostics_app_edition"));
            } else {
                ProductDetails skuDetailsFull = skuDetailsMap.containsKey("full_app_version") ? skuDetailsMap.get("full_app_version") : null;
                btnBuyFullEdition.setText(String.format(getString(R.string.txt_btn_buy_app), skuDetailsFull == null ? "" : skuDetailsFull.getOneTimePurchaseOfferDetails().getFormattedPrice()));
                btnBuyFullEdition.setOnClickListener(view -> onUpgradeAppButtonClicked("full_app_version"));

                ProductDetails skuDetailsDiagnostics = skuDetailsMap.containsKey("diagnostics_app_edition") ? skuDetailsMap.get("diagnostics_app_edition") : null;
                btnBuyDiagnosticsEdition.setText(String.format(getString(R.string.txt_btn_buy_app), skuDetailsDiagnostics != null ? skuDetailsDiagnostics.getOneTimePurchaseOfferDetails().getFormattedPrice() : ""));
                btnBuyDiagnosticsEdition.setOnClickListener(view -> onUpgradeAppButtonClicked("diagnostics_app_edition"));
            }
        } else if (isRussianPayments) {
            // No details from Play: the editions are paid by card, named instead of priced.
            progressBar.setVisibility(View.GONE);
            svContainer.setVisibility(View.VISIBLE);
            // The diagnostics label keeps its purchased text when that edition is owned; click
            // listeners stay as initViews set them.
            btnBuyFullEdition.setText(String.format(getString(R.string.txt_btn_buy_app), getString(R.string.rus_pay_full_version_title)));
            if (!Settings.getInstance(getApplicationContext()).isDiagnosticsEditionOwned()) {
                btnBuyDiagnosticsEdition.setText(String.format(getString(R.string.txt_btn_buy_app), getString(R.string.rus_pay_diagnostic_version_title)));
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            svContainer.setVisibility(View.GONE);
        }
    }

    private String getSubsPeriod(String period) {
        // "P1M" and any other period both return the month label; a null period throws
        // NullPointerException from the string switch.
        switch (period) {
            case "P1M":
                return getString(R.string.txt_subs_period_month);
            default:
                return getString(R.string.txt_subs_period_month);
        }
    }

    // Starts the billing flow for the given SKU, or its card payment when Russian payments are on.
    private void onUpgradeAppButtonClicked(String purchaseSupscriptionName) {
        Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
        // Looked up before branching because both paths use it; either path tolerates a null
        // result.
        ProductDetails skuDetails = billingManager.getProductDetails(purchaseSupscriptionName);
        if (Settings.getInstance(getApplicationContext()).isRussianAds()) {
            Intent intent = new Intent(this, RussiaPurchaseActivity.class);
            intent.putExtra("product_id", purchaseSupscriptionName);
            // Play's price in roubles, where Play gave one.
            if (skuDetails != null) {
                // Play gives amounts in micro-units, so 149.00 arrives as 149000000; without
                // details the extra is left out rather than sent as zero.
                intent.putExtra("price_rub_micro", skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
            }
            startActivity(intent);
            return;
        }

        // With no details loaded yet, a click on the Play path does nothing.
        if (skuDetails != null) {
            billingManager.launchBillingFlow(this, skuDetails);
        }
    }

    /**
     * Logs the message, then shows it in a dialog.
     */
    void complain(String message) {
        Log.e(TAG, "**** Diagnostician Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        // A finishing activity gets no dialog, since its window is being torn down.
        if (isFinishing()) return;
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        // The neutral button has no listener, so pressing it only dismisses.
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Takes the app-wide billing manager, ties it to this activity's lifecycle, and redraws
     * whenever product details change.
     */
    private void initPurchaseFlow() {
        billingManager = App.getInstance().getBillingManager();
        // Stored in a field so onResume can register the same listener again.
        purchasesCallBackListener = new BillingManager.PurchasesCallbackListener() {

            @Override
            public void updated(String sku, boolean diagnosticsEditionPurchased) {
                // Each callback redraws through updateUi and stores its result back into the
                // cached field.
                isFreeApp = updateUi();
            }

            @Override
            public void complainMessage(String message) {
                isFreeApp = updateUi();
                // The redraw happens before the error dialog, so the screen behind it is current.
                complain(message);
            }

            @Override
            public void complainRequestCode(int requestCode) {
                isFreeApp = updateUi();
            }

            @Override
            public void acknowledgedPurchases(String sku) {
                Log.d(TAG, "SKU=" + sku);
                isFreeApp = updateUi();
                // Other SKU values show no dialog; a null SKU throws from the string switch.
                switch (sku) {
                    case "diagnostics_app_edition":
                        alert(App.getInstance().getBaseContext().getResources().getString(R.string.txt_buy_diagnostics_app));
                        break;
                    case "full_app_version":
                    case "full_and_diagnostics_app_edition":
                        alert(App.getInstance().getBaseContext().getResources().getString(R.string.txt_buy_full_app));
                        break;
                }
            }

        };
        billingManager.setCallBackListener(purchasesCallBackListener);
        // The shared manager is added as an observer of this activity's lifecycle on each
        // onCreate.
        getLifecycle().addObserver(billingManager);
        billingManager.setObserverProductsDetailsData(this, new Observer<Map<String, ProductDetails>>() {
            @Override
            public void onChanged(Map<String, ProductDetails> stringSkuDetailsMap) {
                // Redraws on every details change, bypassing the change check in updateUi so
                // arriving prices always appear.
                updateUiOfPurchase(stringSkuDetailsMap);
            }
        });
    }
}
