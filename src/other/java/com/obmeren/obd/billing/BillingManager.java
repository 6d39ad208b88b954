/*
 * Manages Google Play Billing for three one-time products and one subscription, and mirrors
 * ownership into Settings and a registered listener. When registered as a lifecycle observer,
 * ON_CREATE builds the client and connects. A successful connection fetches product details
 * asynchronously and reads the purchases already owned. ON_RESUME and an ITEM_ALREADY_OWNED result
 * re-read owned purchases, while new purchases arrive through onPurchasesUpdated. Every path that
 * learns of a purchase goes through handlePurchases, which acknowledges it if needed, then stores
 * the result and notifies the listener.
 */
package com.obmeren.obd.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obmeren.obd.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every client it builds gets INSTANCE as its PurchasesUpdatedListener, so the results of
 * launchBillingFlow come back to onPurchasesUpdated.
 */
public class BillingManager implements LifecycleObserver, PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";

    private static volatile BillingManager INSTANCE;

    /**
     * This is null until create() runs, and disconnect and launchBillingFlow dereference it, so
     * create must have been called first.
     */
    private BillingClient billingClient;
    private Application app;
    /**
     * Starts as an empty HashMap, so getValue() is non-null when the details callbacks merge into
     * it. Entries are added or replaced by SKU id but never removed.
     */
    public MutableLiveData<Map<String, SkuDetails>> skusWithSkuDetails = new MutableLiveData<>(new HashMap<>());
    /**
     * Holds a single listener: a later setCallBackListener replaces it. Null is allowed because
     * every notifier checks for it.
     */
    private PurchasesCallBackListener callBackListener;

    /**
     * In-app SKU ids, used for the details query and for the reset to not owned when no in-app
     * purchases are found. A SKU here without a case in savePurchaseValue is never stored.
     */
    private static final List<String> LIST_OF_SKUS = Collections.unmodifiableList(
            new ArrayList<String>() {{
                add("full_app_version");
                add("diagnostics_app_edition");
                add("full_and_diagnostics_app_edition");
            }});


    /**
     * Subscription SKU ids, handled like LIST_OF_SKUS but queried with the subscription type.
     */
    private static final List<String> LIST_OF_SUBS = Collections.unmodifiableList(
            new ArrayList<String>() {{
                add("subscription_full_app_monthly");
            }});

    /**
     * updated carries a SKU and whether it is now owned, and complainMessage carries error text.
     * acknowledgedPurchases fires only after this class itself acknowledges a purchase
     * successfully, not for purchases that were already acknowledged.
     */
    public interface PurchasesCallBackListener {
        void updated(String sku, boolean value);

        void complainMessage(String msg);

        void acknowledgedPurchases(String sku);
    }

    private BillingManager(Application app) {
        this.app = app;
    }

    /**
     * The Application from the first call is kept, and later arguments are ignored.
     */
    public static BillingManager getInstance(Application app) {
        if (INSTANCE == null) {
            synchronized (BillingManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingManager(app);
                }
            }
        }
        return INSTANCE;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        // A new client is built when there is none or the old one is not connected. A freshly
        // built client is never ready, so the connect path runs. Only a reused client that is
        // already connected goes straight to re-checking purchases.
        if (billingClient == null) {
            billingClient =
                    BillingClient.newBuilder(app).setListener(INSTANCE).enablePendingPurchases().build();
        } else if (!billingClient.isReady()) {
            billingClient =
                    BillingClient.newBuilder(app).setListener(INSTANCE).enablePendingPurchases().build();
        }

        if (!billingClient.isReady()) {
            Log.d(TAG, "Start connection...");
            startServiceConnection();
        } else {
            checkAcknowledgedPurchases();
            checkAcknowledgedSubscriptions();
        }
    }

    /**
     * Re-reads owned purchases on each resume. When the client is not connected, both checks get
     * null and do nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        checkAcknowledgedPurchases();
        checkAcknowledgedSubscriptions();
    }

    /**
     * Ends only a connected client. The next create replaces it, because a closed client is not
     * ready.
     */
    public void disconnect() {
        if (billingClient.isReady()) {
            Log.d(TAG, "Can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    private void startServiceConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int resCode = billingResult.getResponseCode();
                String resMessage = billingResult.getDebugMessage();

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The two details queries are asynchronous while owned purchases are read
                    // synchronously, so ownership may be stored before any SkuDetails arrive.
                    initiatePurchasesFromConsole();
                    initiateSubscriptionsFromConsole();
                    List<Purchase> purchases = getAlreadyPurchased();
                    if (purchases != null && purchases.size() > 0) {
                        handlePurchases(purchases);
                    } else {
                        // When no in-app purchases come back, each in-app SKU is saved and
                        // reported as not owned. For example, both full-version SKUs write
                        // setIsAppFree(true).
                        for (String sku : LIST_OF_SKUS) {
                            savePurchaseValue(sku, false);
                            update(sku, false);
                        }
                    }
                    List<Purchase> subs = getAlreadySubscribed();
                    if (subs != null && subs.size() > 0) {
                        handlePurchases(subs);
                    } else {
                        for (String sku : LIST_OF_SUBS) {
                            savePurchaseValue(sku, false);
                            update(sku, false);
                        }
                    }
                } else {
                    // A failed setup leaves the stored ownership flags untouched and only reports
                    // the error.
                    Log.e(TAG, "Error: " + resMessage + "\nResponseCode = " + resCode);
                    complain("Error: " + resMessage + "\nResponseCode = " + resCode);
                }
            }

            // This only logs, so after a dropped connection nothing reconnects until the next
            // create.
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected()");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A null list returns before the response code is checked, so the cancel and error
        // branches below report only when a list was also supplied.
        if (purchases == null) {
            return;
        }
        int resCode = billingResult.getResponseCode();
        String resMessage = billingResult.getDebugMessage();

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "Item newly purchased");
            handlePurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d(TAG, "Item already purchased");
            checkAcknowledgedPurchases();
            checkAcknowledgedSubscriptions();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "Purchase Canceled");
            complain("Canceled");
        } else {
            Log.e(TAG, "Error: " + resMessage + "\nResponseCode = " + resCode);
            complain("Error: " + resMessage + "\nResponseCode = " + resCode);
        }
    }

    /**
     * A synchronous query that returns null when the client is not connected, which callers treat
     * differently from an empty list.
     */
    private List<Purchase> getAlreadyPurchased() {
        if (billingClient.isReady()) {
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
            return purchasesResult.getPurchasesList();
        }
        return null;
    }

    private List<Purchase> getAlreadySubscribed() {
        if (billingClient.isReady()) {
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("subs");
            return purchasesResult.getPurchasesList();
        }
        return null;
    }

    /**
     * Unlike the connection setup, an empty list here changes nothing, so a stored owned flag is
     * never cleared on resume.
     */
    private void checkAcknowledgedPurchases() {
        List<Purchase> purchases = getAlreadyPurchased();
        if (purchases != null) {
            handlePurchases(purchases);
        }
    }

    private void checkAcknowledgedSubscriptions() {
        List<Purchase> subs = getAlreadySubscribed();
        if (subs != null) {
            handlePurchases(subs);
        }
    }


    /**
     * An empty or null result changes nothing, and a failed response is only reported.
     */
    private void initiatePurchasesFromConsole() {
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(LIST_OF_SKUS)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        billingClient.querySkuDetailsAsync(skuDetailsParams,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                        int resCode = billingResult.getResponseCode();
                        String resMessage = billingResult.getDebugMessage();

                        if (resCode == BillingClient.BillingResponseCode.OK) {
                            if (skuDetails != null && skuDetails.size() > 0) {
                                // Entries are gathered and then merged into the existing map, so
                                // in-app and subscription details share one map keyed by SKU id.
                                Map<String, SkuDetails> tempMap = new HashMap<>();
                                for (SkuDetails item : skuDetails) {
                                    tempMap.put(item.getSku(), item);
                                }

                                Map<String, SkuDetails> map = skusWithSkuDetails.getValue();

                                map.putAll(tempMap);

                                // Posts the same map instance that was changed in place. postValue
                                // lets this callback publish, and observers receive the value on
                                // the main thread.
                                skusWithSkuDetails.postValue(map);
                            }

                        } else {
                            complain("Error: " + resMessage + "\nResponseCode = " + resCode);
                        }
                    }
                });
    }

    private void initiateSubscriptionsFromConsole() {
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setSkusList(LIST_OF_SUBS)
                .setType(BillingClient.SkuType.SUBS)
                .build();

        billingClient.querySkuDetailsAsync(skuDetailsParams,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
                        int resCode = billingResult.getResponseCode();
                        String resMessage = billingResult.getDebugMessage();

                        if (resCode == BillingClient.BillingResponseCode.OK) {
                            if (skuDetails != null && skuDetails.size() > 0) {
                                Map<String, SkuDetails> tempMap = new HashMap<>();
                                for (SkuDetails item : skuDetails) {
                                    tempMap.put(item.getSku(), item);
                                }

                                Map<String, SkuDetails> map = skusWithSkuDetails.getValue();

                                map.putAll(tempMap);

                                skusWithSkuDetails.postValue(map);
                            }
                        } else {
                            complain("Error: " + resMessage + "\nResponseCode = " + resCode);
                        }
                    }
                });
    }

    public void handlePurchases(List<Purchase> purchases) {
        Log.d(TAG, "handlePurchases: " + purchases.size() + " purchase(s)");
        for (final Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // An unacknowledged purchase is not stored as owned until the acknowledge call
                // succeeds. A failed acknowledgement changes nothing, and the purchase is
                // acknowledged again on the next re-check.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                            .newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                            new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        savePurchaseValue(purchase.getSku(), true);
                                        update(purchase.getSku(), true);
                                        acknowledgedPurchases(purchase.getSku());
                                    }
                                }
                            });
                } else {
                    // An already acknowledged purchase is stored and reported as owned directly,
                    // without the acknowledgedPurchases callback.
                    savePurchaseValue(purchase.getSku(), true);
                    update(purchase.getSku(), true);
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // Pending purchases are left as they are until they complete
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE){
                // An unknown state stores not owned for that SKU and reports it.
                savePurchaseValue(purchase.getSku(), false);
                update(purchase.getSku(), false);
                complain("Purchase Status Unknown");
            }
        }
    }

    /**
     * Maps a SKU to its Settings flag. SKUs with no case here are only logged.
     */
    private void savePurchaseValue(String sku, boolean value) {
        Log.d(TAG, "save purchase SKU=" + sku + ", value =" + value);
        switch (sku) {
            // This SKU and full_and_diagnostics_app_edition write the same flag, so a false for
            // either makes the app free again. For example, the no-purchases reset writes false
            // for both.
            case "full_app_version":
                Settings.getInstance(app.getBaseContext()).setIsAppFree(!value);
                break;
            case "diagnostics_app_edition":
                Settings.getInstance(app.getBaseContext()).setDiagnosticsEditionOwned(value);
                break;
            case "full_and_diagnostics_app_edition":
                Settings.getInstance(app.getBaseContext()).setIsAppFree(!value);
                break;
            case "subscription_full_app_monthly":
                Settings.getInstance(app.getBaseContext()).setFullAppSubsPurchased(value);
                break;
        }
    }

    /**
     * When the client is not connected this reports and returns. Otherwise the purchase outcome
     * arrives later in onPurchasesUpdated, not from this call.
     */
    public void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
        if (!billingClient.isReady()) {
            Log.e(TAG, "BillingClient is not ready");
            complain("BillingClient is not ready");
            return;
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    public void setCallBackListener(PurchasesCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Returns the live map that the details callbacks mutate. It is null only if
     * skusWithSkuDetails was replaced or its value set to null.
     */
    public Map<String, SkuDetails> getSkuDetails() {
        if (skusWithSkuDetails != null && skusWithSkuDetails.getValue() != null) {
            return skusWithSkuDetails.getValue();
        }
        return null;
    }

    /**
     * Null until the details query for that SKU has answered, or when the store did not return
     * that SKU.
     */
    public SkuDetails getSkuDetails(String sku) {
        if (skusWithSkuDetails != null && skusWithSkuDetails.getValue() != null) {
            if (skusWithSkuDetails.getValue().containsKey(sku)) {
                return skusWithSkuDetails.getValue().get(sku);
            }
        }
        return null;
    }

    public void setObserverSkuDetailsData(@NonNull LifecycleOwner owner,
    @NonNull Observer<? super Map<String, SkuDetails>> observer) {
        // LiveData.observe must run on the main thread, so a call from any other thread is
        // silently ignored.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            skusWithSkuDetails.observe(owner, observer);
        }
    }

    /**
     * These notifiers forward only when a listener is set, so events before setCallBackListener
     * are lost, though Settings is still written.
     */
    private void update(String sku, boolean value) {
        if (callBackListener != null)
            callBackListener.updated(sku, value);
    }

    private void complain(String complainMessage) {
        if (callBackListener != null)
            callBackListener.complainMessage(complainMessage);
    }

    private void acknowledgedPurchases(String sku) {
        if (callBackListener != null)
            callBackListener.acknowledgedPurchases(sku);
    }
}
