/*
 * Links the payment service with Settings. The network calls encode their input with
 * NetworkEncoder before passing it to the service. The save and clear methods write the
 * owned-edition flags and the purchase email into Settings. The Array<String> returned by
 * getPurchases fits the array form of savePurchase. clearSavedPurchases undoes the flags that
 * either savePurchase form sets.
 */
package com.obmeren.obd.data.repository

import com.obmeren.obd.App
import com.obmeren.obd.data.Settings
import com.obmeren.obd.data.model.network.request.CheckoutData
import com.obmeren.obd.data.model.network.response.CurrencyRate
import com.obmeren.obd.data.model.network.response.TrackingId
import com.obmeren.obd.data.network.HttpResult
import com.obmeren.obd.data.network.PaymentService
import com.obmeren.obd.util.encode.NetworkEncoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class PaymentRepository {
    private val service = PaymentService.getInstance()

    fun clearPurchaseEmail() {
        Settings.getInstance(App.getInstance()).rusPurchasesEmail = ""
    }

    /**
     * Resets both flags that savePurchase can set, back to the free state with no diagnostics
     * edition.
     */
    fun clearSavedPurchases() {
        Settings.getInstance(App.getInstance()).setIsRusAppFree(true)
        Settings.getInstance(App.getInstance()).isRusDiagnosticsEditionOwned = false
    }

    suspend fun getPurchases(
        clientApplicationId: String?,
        email: String?
    ): HttpResult<Array<String>> {
        // A null email is not skipped; it is sent as an encoded empty string.
        val encodedEmail = NetworkEncoder.encode(email.orEmpty())
        return service.getPurchases(clientApplicationId, encodedEmail)
    }

    suspend fun getRateBynRub(): HttpResult<CurrencyRate> {
        return service.getRateBynRub()
    }

    suspend fun getTrackingId(checkoutData: CheckoutData?): HttpResult<TrackingId> {
        // The checkout data is turned into JSON, then encoded, then sent as a text/plain body, so
        // the service gets the encoded text rather than raw JSON.
        val json = service.toJson(checkoutData)
        val encodeString = NetworkEncoder.encode(json)
        val body = encodeString.toRequestBody("text/plain".toMediaTypeOrNull())
        return service.getTrackingId(body)
    }

    fun savePurchase(productId: String) {
        // Either full product ID clears the free flag, and the diagnostics ID sets its owned flag;
        // any other ID leaves Settings unchanged.
        when (productId) {
            "full_and_diagnostics_app_edition", "full_app_version" -> {
                Settings.getInstance(App.getInstance()).setIsRusAppFree(false)
            }

            "diagnostics_app_edition" -> Settings.getInstance(App.getInstance())
                .isRusDiagnosticsEditionOwned = true
        }
    }

    fun savePurchase(productIdArray: Array<out String?>) {
        // Full versions take precedence: an array holding both a full ID and the diagnostics ID
        // only clears the free flag and leaves the diagnostics flag as it was.
        if (productIdArray.contains("full_app_version") ||
            productIdArray.contains("full_and_diagnostics_app_edition")
        ) {
            Settings.getInstance(App.getInstance()).setIsRusAppFree(false)
        } else if (productIdArray.contains("diagnostics_app_edition")) {
            Settings.getInstance(App.getInstance()).isRusDiagnosticsEditionOwned = true
        }
    }

    fun savePurchaseEmail(email: String) {
        Settings.getInstance(App.getInstance()).rusPurchasesEmail = email
    }
}
