// Stand-in for the beGateway payment SDK, which no registry here serves: no payment gateway is
// reached and no card form is shown, so every payment reports FAILED to the listeners on the main
// thread, without a token.
package com.begateway.mobilepayments.sdk

import android.os.Handler
import android.os.Looper
import com.begateway.mobilepayments.models.network.request.TokenCheckoutData
import com.begateway.mobilepayments.models.network.response.BeGatewayResponse
import com.begateway.mobilepayments.models.network.response.ResponseStatus

interface OnResultListener {
    fun onTokenReady(token: String)

    fun onPaymentFinished(beGatewayResponse: BeGatewayResponse, cardToken: String?)
}

class PaymentSdk internal constructor() {
    private val listeners = mutableListOf<OnResultListener>()

    fun addCallBackListener(listener: OnResultListener) {
        listeners.add(listener)
    }

    fun getPaymentToken(tokenCheckoutData: TokenCheckoutData) {
        val response = BeGatewayResponse(ResponseStatus.FAILED)
        Handler(Looper.getMainLooper()).post {
            listeners.toList().forEach { it.onPaymentFinished(response, null) }
        }
    }
}

/** The settings name the gateway and the card form, neither of which exists here. */
class PaymentSdkBuilder {
    fun setDebugMode(isDebugMode: Boolean) = this

    fun setPublicKey(publicKey: String?) = this

    fun setCardNumberFieldVisibility(isVisible: Boolean) = this

    fun setCardCVCFieldVisibility(isVisible: Boolean) = this

    fun setCardDateFieldVisibility(isVisible: Boolean) = this

    fun setCardHolderFieldVisibility(isVisible: Boolean) = this

    fun setEndpoint(endpoint: String) = this

    fun build() = PaymentSdk()
}
