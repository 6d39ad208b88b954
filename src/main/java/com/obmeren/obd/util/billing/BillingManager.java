/*
 * Wraps the Play Billing client in a process-wide singleton that connects, queries the configured
 * one-time products and the subscription, keeps purchase ownership in Settings and reports changes
 * to one listener on the main thread. connectBilling builds the client. On a successful setup it
 * queries product details into a shared LiveData map and queries existing purchases. Those
 * purchases and new ones from onPurchasesUpdated go through handlePurchases, which acknowledges
 * them where needed before savePurchaseValue writes Settings flags and update notifies the
 * listener. As a lifecycle observer it reconnects or refreshes on every onResume.
 */
package com.obmeren.obd.util.billing;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.obmeren.obd.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager implements DefaultLifecycleObserver, PurchasesUpdatedListener {
    private final static String TAG = "BillingManager";

    /**
     * Callbacks for billing events; every call made from this class goes through the helpers
     * below, so it always runs on the main thread.
     */
    public interface PurchasesCallbackListener {
        void updated(String productId, boolean isPurchased);

        void complainMessage(String message);

        void complainRequestCode(int requestCode);

        void acknowledgedPurchases(String productId);
    }

    /**
     * Built only in connectBilling, so disconnectBilling and launchBillingFlow need connectBilling
     * to have run first.
     */
    private BillingClient billingClient;
    private PurchasesCallbackListener callBackListener;
    private Application app;
    /**
     * Bound to the main looper; used to move listener callbacks off billing threads onto the UI
     * thread.
     */
    private Handler handler;
    private final static String RUSSIAN_CURRENCY_CODE = "RUB";

    /**
     * One-time product ids, used both to query their details and to reset their stored ownership
     * before each purchase query.
     */
    private final static List<String> LIST_OF_PRODUCTS = Collections.unmodifiableList(new ArrayList<String>() {
        {
            add("full_app_version");
            add("diagnostics_app_edition");
            add("full_and_diagnostics_app_edition");
        }
    });
    /**
     * Subscription ids, handled like LIST_OF_PRODUCTS but queried with the SUBS product type.
     */
    private final static List<String> LIST_OF_SUBS = Collections.unmodifiableList(new ArrayList<String>() {{
        add("subscription_full_app_monthly");
    }});

    /**
     * Starts with an empty map, so the detail callbacks can merge into getValue() without a null
     * check; both product types are merged into this one map, keyed by product id.
     */
    public MutableLiveData<Map<String, ProductDetails>> productDetailsLiveData = new MutableLiveData<>(new HashMap<>());

    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built instance to
     * another thread.
     */
    private static volatile BillingManager INSTANCE;

    private BillingManager(Application app) {
        this.app = app;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The app argument is used only on the first call; later calls return the existing instance
     * and ignore it.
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

    public void setCallBackListener(PurchasesCallbackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    // Receiving an object with a description of the product, which is already loaded in the LiveData container
    public ProductDetails getProductDetails(String productFreeUpCarInformer) {
        // Returns null when no details for productFreeUpCarInformer have arrived yet, for example
        // before the first query finishes or when the store did not return that id.
        ProductDetails res = null;

        if (productDetailsLiveData != null && productDetailsLiveData.getValue() != null
                && productDetailsLiveData.getValue().containsKey(productFreeUpCarInformer)) {
            res = productDetailsLiveData.getValue().get(productFreeUpCarInformer);
        }

        return res;
    }

    // Receiving an object with all the products description, which is already loaded in the LiveData container
    public Map<String, ProductDetails> getProductDetails() {
        Map<String, ProductDetails> res = null;

        // Returns the live map held by the LiveData, so callers see later merges made by the query
        // callbacks.
        if (productDetailsLiveData != null && productDetailsLiveData.getValue() != null) {
            res = productDetailsLiveData.getValue();
        }

        return res;
    }

    // Preparing Billing Client
    public void connectBilling() {

        // A client that is not ready is replaced by a new one; the instance itself is registered
        // as the purchases listener, so new purchases arrive in onPurchasesUpdated.
        if (billingClient == null || !billingClient.isReady()) {
            billingClient = BillingClient.newBuilder(app)
                    .setListener(INSTANCE)
                    .enablePendingPurchases()
                    .build();
        }

        // When the client is not ready, setup goes through startServiceConnection, which also
        // loads product details; an already ready client only refreshes ownership and does not
        // query details again.
        if (!billingClient.isReady()) {
            Log.d(TAG, "Start connection...");
            startServiceConnection();
        } else {
            loadAlreadyPurchased();     // will be here if we call connectBilling() and services are is connected
            loadAlreadySubscribed();    // will be here if we call connectBilling() and services are is connected
        }
    }

    // Obtaining data about in-app products
    private void initiatePurchasesFromConsole() {

        // Every id in LIST_OF_PRODUCTS goes into one request as an INAPP product, so one callback
        // returns details for all of them.
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for (String prod : LIST_OF_PRODUCTS) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(prod)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
            );
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();

                    // On OK with an empty list nothing is changed; any other response code reaches
                    // the listener as a text complaint.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        if (productDetailsList.size() > 0) // We have information
                        {
                            Map<String, ProductDetails> localMap = new HashMap<>();

                            for (ProductDetails pd : productDetailsList) {
                                localMap.put(pd.getProductId(), pd);
                            }

                            // Merges into the existing map instead of replacing it, so the
                            // subscription details from the parallel query are kept whichever
                            // callback finishes first.
                            Map<String, ProductDetails> existsMap = productDetailsLiveData.getValue();
                            existsMap.putAll(localMap);

                            // postValue is used because this callback can run on a non-main
                            // thread, where setValue is not allowed.
                            productDetailsLiveData.postValue(existsMap);

                            // Re-evaluates the currency flag over all details known so far, not
                            // only over this response.
                            setIsRussianAds(new ArrayList<>(existsMap.values()));
                        }
                    } else {
                        complain("Error: " + debugMessage + "\nResponseCode = " + responseCode);
                    }
                }
        );
    }

    // Obtaining data about subscriptions
    private void initiateSubscriptionsFromConsole() {

        ArrayList<QueryProductDetailsParams.Product> subsList = new ArrayList<>();

        for (String adv : LIST_OF_SUBS) {
            subsList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(adv)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
            );
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(subsList)
                        .build();

        // Mirrors initiatePurchasesFromConsole, and both write into the same shared map.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                (billingResult, productDetailsList) -> {
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();

                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        if (productDetailsList.size() > 0) // We have information
                        {
                            Map<String, ProductDetails> localMap = new HashMap<>();

                            for (ProductDetails pd : productDetailsList) {
                                localMap.put(pd.getProductId(), pd);
                            }

                            Map<String, ProductDetails> existsMap = productDetailsLiveData.getValue();
                            existsMap.putAll(localMap);

                            productDetailsLiveData.postValue(existsMap);

                            setIsRussianAds(new ArrayList<>(existsMap.values()));
                        }
                    } else {
                        complain("Error: " + debugMessage + "\nResponseCode = " + responseCode);
                    }
                }
        );
    }

    // Service connection setting
    private void startServiceConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();

                // On a failed setup the currency flag is set to true without querying any details,
                // and the listener gets both a text message and the raw response code.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // Cleared here and set again by setIsRussianAds once details with a one-time
                    // offer arrive.
                    Settings.getInstance(app.getBaseContext()).setIsRussianAds(false);

                    // The two detail queries and the two purchase queries are sent one after
                    // another without waiting, so their callbacks can finish in any order.
                    initiatePurchasesFromConsole();         // Let's try to get all the data on products
                    initiateSubscriptionsFromConsole();     // Let's try to get all the data on subscriptions

                    loadAlreadyPurchased();
                    loadAlreadySubscribed();
                } else {

                    Settings.getInstance(app.getBaseContext()).setIsRussianAds(true);
                    Log.e(TAG, "Error: " + debugMessage + "\nResponseCode = " + responseCode);
                    complain("Error: " + debugMessage + "\nResponseCode = " + responseCode);

                    complain(responseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Calls startConnection again on the same client as soon as the connection drops,
                // with no delay or retry limit.
                startServiceConnection();
            }
        });
    }

    /**
     * Example: the user owns only full_app_version. The reset writes false for all three ids, and
     * then handlePurchases writes true for the owned one, which ends up setting isAppFree to
     * false.
     */
    PurchasesResponseListener productsPurchasesResponseListener = (billingResult, purchases) -> {
        // Reset the stored states before applying the query result
        savePurchaseValue(LIST_OF_PRODUCTS, false);
        // The reset always runs, even when the query failed, so a failed query leaves every
        // one-time product stored as not owned.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases.size() > 0) {
            handlePurchases(purchases);
        } else {
            update(LIST_OF_PRODUCTS, false);
        }
    };

    private void loadAlreadyPurchased() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(params, productsPurchasesResponseListener);
    }

    /**
     * Subscriptions follow the same reset-then-apply order as productsPurchasesResponseListener;
     * here the branch depends only on the list size.
     */
    PurchasesResponseListener subsPurchasesResponseListener = (billingResultSub, subscriptions) -> {
        // Reset the stored states before applying the query result
        savePurchaseValue(LIST_OF_SUBS, false);
        if (subscriptions.size() > 0) {
            handlePurchases(subscriptions);
        } else {
            update(LIST_OF_SUBS, false);
        }
    };

    private void loadAlreadySubscribed() {
        QueryPurchasesParams subParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        billingClient.queryPurchasesAsync(subParams, subsPurchasesResponseListener);
    }

    // Release connection
    public void disconnectBilling() {
        // Closes the connection only when it is ready; a later connectBilling builds a new client,
        // because one that is not ready is replaced.
        if (billingClient.isReady()) {
            Log.d(TAG, "Can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        // Returns before checking the response code, so a result that comes with a null list never
        // reaches the listener.
        if (purchases == null) {
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "Item newly purchased");
            handlePurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d(TAG, "Item already purchased");
            loadAlreadyPurchased();
            loadAlreadySubscribed();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "Purchase Canceled"); // Handle an error caused by a user cancelling the purchase flow.
            complain("Canceled");
        } else {
            Log.e(TAG, "Error: " + debugMessage + "\nResponseCode = " + responseCode); // Handle any other error codes.
            complain("Error: " + debugMessage + "\nResponseCode = " + responseCode);
        }
    }

    // Save the applicaition purchase/not purchase states
    private void savePurchaseValue(List<String> products, boolean isPurchase) {

        // Ids not in the switch are ignored; every id in either list matches a case.
        for (String product : products) {
            switch (product) {
                case "diagnostics_app_edition": {
                    Settings.getInstance(app.getBaseContext()).setDiagnosticsEditionOwned(isPurchase);
                    break;
                }
                case "subscription_full_app_monthly": {
                    Settings.getInstance(app.getBaseContext()).setFullAppSubsPurchased(isPurchase);
                    break;
                }
                // Both full editions write the same isAppFree flag, so within one call the last of
                // them in the list decides the stored value; with isPurchase true, isAppFree
                // becomes false.
                case "full_and_diagnostics_app_edition":
                case "full_app_version": {
                    Settings.getInstance(app.getBaseContext()).setIsAppFree(!isPurchase);
                    break;
                }
            }
        }
    }

    private void acknowledgedPurchases(List<String> products) {
        if (callBackListener != null) {
            for (String prod : products) {
                // The callback runs directly on the main thread and is posted from any other
                // thread; the listener is checked again inside the post because it may be replaced
                // or cleared before the post runs.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callBackListener.acknowledgedPurchases(prod);
                } else {
                    handler.post(() -> {
                        if (callBackListener != null) {
                            callBackListener.acknowledgedPurchases(prod);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends one updated callback per product id, with the same main-thread dispatch as
     * acknowledgedPurchases.
     */
    private void update(List<String> prods, boolean isPurchased) {
        if (callBackListener != null) {
            for (String prod : prods) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callBackListener.updated(prod, isPurchased);
                } else {
                    handler.post(() -> {
                        if (callBackListener != null) {
                            callBackListener.updated(prod, isPurchased);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends the text to complainMessage, posting it to the main thread when called from a billing
     * thread.
     */
    private void complain(String message) {

        if (callBackListener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callBackListener.complainMessage(message);
            } else {
                handler.post(() -> {
                    if (callBackListener != null) {
                        callBackListener.complainMessage(message);
                    }
                });
            }
        }
    }

    /**
     * Sends the raw billing response code to complainRequestCode, posted the same way as the text
     * complaint.
     */
    private void complain(int responseCode) {

        if (callBackListener != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callBackListener.complainRequestCode(responseCode);
            } else {
                handler.post(() -> {
                    if (callBackListener != null) {
                        callBackListener.complainRequestCode(responseCode);
                    }
                });
            }
        }
    }

    // Start the transaction
    public void launchBillingFlow(Activity activity, ProductDetails productDetails) {
        // Refuses to start a purchase when the client is not connected and tells the listener
        // instead of trying to reconnect here.
        if (!billingClient.isReady()) {
            Log.e(TAG, "BillingClient is not ready");
            complain("BillingClient is not ready");
            return;
        }

        // A flow carries one product; the outcome is not read here and arrives later in
        // onPurchasesUpdated.
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        );

        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

        billingClient.launchBillingFlow(activity, billingFlowParams);
    }

    /**
     * The flag depends only on the first product with a one-time offer in HashMap iteration order,
     * for which no order is guaranteed; it is set true only when its currency code equals RUB,
     * ignoring case.
     */
    private void setIsRussianAds(ArrayList<ProductDetails> productInfoList) {
        // Subscriptions carry no one-time offer, so use the first product that has one
        for (ProductDetails productInfo : productInfoList) {
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = productInfo.getOneTimePurchaseOfferDetails();
            if (offerDetails != null) {
                String currency = offerDetails.getPriceCurrencyCode();

                // When no product has a one-time offer, for example when only subscription details
                // have arrived, the flag keeps its earlier value.
                Settings.getInstance(app.getBaseContext()).setIsRussianAds(currency.equalsIgnoreCase(RUSSIAN_CURRENCY_CODE));
                return;
            }
        }
    }

    public void setObserverProductsDetailsData(final LifecycleOwner owner, final Observer<? super Map<String, ProductDetails>> observer) {
        // LiveData.observe must be called on the main thread; from any other thread this method
        // returns without registering the observer.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // already in the UI thread execute code directly
            productDetailsLiveData.observe(owner, observer);
        }
    }

    // Handling purchases
    public void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // PURCHASED grants ownership, PENDING only reports a complaint and changes nothing,
            // and UNSPECIFIED_STATE clears ownership and reports it.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) // Success
            {
                // An unacknowledged purchase is stored as owned only after the acknowledge call
                // returns OK; if it fails, nothing is saved or reported, and a later purchase
                // query handles it again.
                if (!purchase.isAcknowledged())
                {
                    AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams purchaseParams = builder.build();
                    // acknowledge purchases
                    billingClient.acknowledgePurchase(purchaseParams,
                            responseAcknowledge -> {
                                if (responseAcknowledge.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                    savePurchaseValue(purchase.getProducts(), true);
                                    update(purchase.getProducts(), true);
                                    // The acknowledgedPurchases callback fires only for purchases
                                    // acknowledged in this call; purchases that were already
                                    // acknowledged get only updated.
                                    acknowledgedPurchases(purchase.getProducts());

                                }
                            });
                } else {
                    savePurchaseValue(purchase.getProducts(), true);
                    update(purchase.getProducts(), true);
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                complain("Purchase is Pending. Please complete Transaction");
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                savePurchaseValue(purchase.getProducts(), false);
                update(purchase.getProducts(), false);

                complain("Purchase Status Unknown");
            }
        }
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        // Runs each time the observed owner resumes, so returning to the app reconnects or
        // refreshes ownership.
        connectBilling();
    }
}
