package com.obmeren.obd.util.ads

import android.app.Activity
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.obmeren.obd.util.ads.google.MobileGoogleAdsHelper

/**
 * The [MobileAdsConsentManager] class requests consent information updates
 * using Google User Messaging Platform (UMP) SDK.
 */
class MobileAdsConsentManager(activity: Activity) {
    /**
     * Comes from the UMP SDK, which keeps the consent state from earlier sessions.
     */
    var consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(activity)

    // Describes whether you can edit consent or not (advertising options).
    val isPrivacyOptionsRequired: Boolean
        get() = consentInformation.privacyOptionsRequirementStatus ==
            ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    // Checks if app is ready to request ads.
    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    /**
     * Request a consent information update
     *
     * @param activity
     * @param onConsentInfoUpdateSuccessListener a listener for the consent
     *     information update success
     * @param onConsentInfoUpdateFailureListener a listener for the consent
     *     information update failure
     */
    fun gatherConsent(
        activity: Activity,
        onConsentInfoUpdateSuccessListener: ConsentInformation.OnConsentInfoUpdateSuccessListener,
        onConsentInfoUpdateFailureListener: ConsentInformation.OnConsentInfoUpdateFailureListener,
    ) {
        val params: ConsentRequestParameters

        // Test setup changes request configuration and consent state before the update is
        // requested.
        if (MobileAdsHelper.isTestAds) {
            MobileGoogleAdsHelper.setRequestConfiguration()

            // Clears the stored consent so the consent form can appear again on each run.
            consentInformation.reset()

            // Makes UMP treat the device as if it were in the EEA, so consent is required and the
            // form can be tested.
            val debugSettings = ConsentDebugSettings.Builder(activity)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("F360B4520C2BB0C6A6C845DD9A65F1EA")
                .build()

            params = ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .build()
        } else {
            params = ConsentRequestParameters
                .Builder()
                .build()
        }

        // Exactly one of the two listeners is called when the update finishes.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            onConsentInfoUpdateSuccessListener,
            onConsentInfoUpdateFailureListener,
        )
    }

    /**
     * Interface definition for a callback to be invoked when consent gathering
     * is complete.
     */
    fun interface OnConsentGatheringCompleteListener {
        /**
         * The error is null when the form finished or was not needed.
         */
        fun consentGatheringComplete(error: FormError?)
    }
}
