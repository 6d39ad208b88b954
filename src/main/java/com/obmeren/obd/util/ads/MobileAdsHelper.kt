package com.obmeren.obd.util.ads

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.UserMessagingPlatform
import com.obmeren.obd.data.Settings
import com.obmeren.obd.util.ads.yandex.MobileYandexAdsHelper
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared consent and SDK state for the whole process.
 */
object MobileAdsHelper {
    /**
     * Updated after every consent path, including on failure. Read it to decide whether to offer
     * privacy options.
     */
    @JvmField
    var isPrivacyOptionsRequired: Boolean = false

    // Use an atomic boolean to initialize the Google Mobile Ads SDK and load
    // ads once.
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    /**
     * Gather consent and initialize the mobile ads SDKs once ads can be
     * requested.
     *
     * @param activity
     * @param onConsentGatheringCompleteListener
     */
    @JvmStatic
    fun initMobileAds(
        activity: Activity,
        onConsentGatheringCompleteListener: MobileAdsConsentManager.OnConsentGatheringCompleteListener,
    ) {
        // The manager is created for each call. The once-only guard lives in this object, not in
        // the manager.
        val consentManager = MobileAdsConsentManager(activity)

        consentManager.gatherConsent(
            activity,
            {
                // Consent has been gathered. loadAndShowConsentFormIfRequired
                // loads and show the consent form if consent is required
                // before loading the ads. Therefore, it's ready to check
                // canRequestAds() to know if you can initialize the Google
                // Mobile Ads SDK.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    onConsentGatheringCompleteListener.consentGatheringComplete(formError)

                    // ConsentInformation provides APIs for you to query the
                    // user's consent response and whether you can initialize
                    // ad requests.
                    if (consentManager.canRequestAds) {
                        // The listener has already been notified at this point. SDK start-up
                        // follows it and does not block it.
                        initializeMobileAdsSdk(activity)
                    }

                    isPrivacyOptionsRequired = consentManager.isPrivacyOptionsRequired
                }
            },
            { formError ->
                // Consent gathering failed.
                onConsentGatheringCompleteListener.consentGatheringComplete(formError)

                if (consentManager.canRequestAds) {
                    // A failed update can still allow ads if earlier consent is on record.
                    initializeMobileAdsSdk(activity)
                }

                isPrivacyOptionsRequired = consentManager.isPrivacyOptionsRequired
            },
        )

        // Consent stored from a previous session can already allow ads. The SDK then starts right
        // away instead of waiting for the network update.
        if (consentManager.canRequestAds) {
            initializeMobileAdsSdk(activity)
        }

        isPrivacyOptionsRequired = consentManager.isPrivacyOptionsRequired
    }

    /**
     * Google Mobile Ads SDK initialization
     */
    private fun initializeMobileAdsSdk(context: Context) {
        // The three call sites in initMobileAds can all reach here. getAndSet lets only the first
        // one start the SDKs.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(context)

        // The Yandex SDK is also started here. That means it waits for consent too, even when
        // Google ads are in use.
        MobileYandexAdsHelper.initMobileAds(context)
    }

    /**
     * Check if app is ready to request ads and the Google Mobile Ads SDK is
     * initialized
     */
    @JvmStatic
    fun isShowAds(context: Context): Boolean {
        val mSettings = Settings.getInstance(context)
        // Ads show only when all of these hold: the free edition is in use, no full subscription
        // or diagnostics edition is owned, and not both "ads removed" and "questionnaire filled"
        // are set. The SDKs must also have been started, so this stays false until consent allows
        // requests.
        return mSettings.isFree() && !mSettings.isFullAppSubsPurchased() && !mSettings.isDiagnosticsEditionOwned() &&
            (!Settings.getInstance(context).isAdsRemoved() || !Settings.getInstance(context).isQuestionnaireFilled()) &&
            isMobileAdsInitializeCalled.get()
    }

    /**
     * The free/paid flags alone, whether or not the SDKs have started: the same rule as isShowAds.
     */
    @JvmStatic
    fun isFreeApp(context: Context): Boolean {
        val mSettings = Settings.getInstance(context)
        return mSettings.isFree() && !mSettings.isFullAppSubsPurchased() && !mSettings.isDiagnosticsEditionOwned() &&
            (!mSettings.isAdsRemoved() || !mSettings.isQuestionnaireFilled())
    }

    /**
     * Show a privacy options form.
     *
     * @param activity an Activity context to show the privacy options popup
     * @param onConsentGatheringCompleteListener a listener to be invoked if
     *     consent gathering is complete
     */
    @JvmStatic
    fun showPrivacyOptionsForm(
        activity: Activity,
        onConsentGatheringCompleteListener: MobileAdsConsentManager.OnConsentGatheringCompleteListener,
    ) {
        // The form reports back through the same listener type used for consent gathering.
        UserMessagingPlatform
            .showPrivacyOptionsForm(activity) { formError ->
                // If the error is present, the form could not be shown.
                onConsentGatheringCompleteListener.consentGatheringComplete(formError)
            }
    }

    /**
     * Check if you are displaying test ads.
     */
    @JvmField
    val isTestAds: Boolean = false
}
