/*
 * Starts a bePaid card payment for one order. pay converts the BYN price to cents, builds a
 * checkout from the order, settings and customer data, and asks a freshly built PaymentSdk for a
 * payment token. pay returns nothing; the outcome can only reach the OnResultListener passed to
 * the constructor, which every new SDK registers. getErrorMessage turns one of five failure
 * statuses from that callback into a string resource id.
 */
package com.obmeren.obd.util.billing.bepaid

import com.begateway.mobilepayments.models.network.request.AdditionalData
import com.begateway.mobilepayments.models.network.request.Checkout
import com.begateway.mobilepayments.models.network.request.Customer
import com.begateway.mobilepayments.models.network.request.Language
import com.begateway.mobilepayments.models.network.request.Order
import com.begateway.mobilepayments.models.network.request.SaveCardPolicy
import com.begateway.mobilepayments.models.network.request.Settings
import com.begateway.mobilepayments.models.network.request.TokenCheckoutData
import com.begateway.mobilepayments.models.network.request.TransactionType
import com.begateway.mobilepayments.models.network.response.ResponseStatus
import com.begateway.mobilepayments.sdk.OnResultListener
import com.begateway.mobilepayments.sdk.PaymentSdk
import com.begateway.mobilepayments.sdk.PaymentSdkBuilder
import com.obmeren.obd.R
import com.obmeren.obd.data.network.BePaidPaymentCredentialsProvider

class BePaidClient(
    private val resultCallback: OnResultListener
) {

    companion object {
        /**
         * Only the five listed statuses have a message. Any other status throws
         * IllegalArgumentException, so callers must check the status first.
         */
        fun getErrorMessage(status: ResponseStatus): Int {
            return when (status) {
                ResponseStatus.CANCELED -> R.string.rus_pay_result_status_canceled
                ResponseStatus.ERROR -> R.string.rus_pay_result_status_error
                ResponseStatus.FAILED -> R.string.rus_pay_result_status_failed
                ResponseStatus.INCOMPLETE -> R.string.rus_pay_result_status_incomplete
                ResponseStatus.TIME_OUT -> R.string.rus_pay_result_status_timeout
                else -> {
                    throw IllegalArgumentException()
                }
            }
        }

        val IS_TEST_PAYMENTS = false
    }

    private val PAYMENT_ENDPOINT = "https://checkout.bepaid.by/ctp/api/"
    private val BE_NOTIFICATION_ENDPOINT = "https://obd-backend.example/notification"

    private val STORE_PUBLICK_KEY = BePaidPaymentCredentialsProvider().getStorePublicKey()

    private var sdk: PaymentSdk? = null

    /**
     * Builds a new SDK on every call with the store public key and all four card fields shown. It
     * registers resultCallback on it and stores it in sdk, replacing any earlier instance.
     */
    private fun initPaymentSdk(): PaymentSdk {
        val builder = PaymentSdkBuilder()
        builder.setDebugMode(false)
        builder.setPublicKey(STORE_PUBLICK_KEY)
        builder.setCardNumberFieldVisibility(true)
        builder.setCardCVCFieldVisibility(true)
        builder.setCardDateFieldVisibility(true)
        builder.setCardHolderFieldVisibility(true)
        builder.setEndpoint(PAYMENT_ENDPOINT)

        val sdk = builder.build()
        sdk.addCallBackListener(resultCallback)
        this@BePaidClient.sdk = sdk
        return sdk
    }

    suspend fun pay(order: BePaidOrder) {
        // Rounding absorbs floating-point error: a price such as 19.99 can land a hair off 1999
        // after multiplying, and Math.round still yields 1999 cents as a Long.
        val cents = Math.round(order.priceByn * 100.0) // from BYN to BYN cent
        val sdk = initPaymentSdk()
        val additionalData = AdditionalData()
        additionalData.addCustomField("product_id", order.productId)

        // The order id is the tracking id as text, and product_id travels as a custom field, so
        // both are sent along with the payment.
        val orderData = Order(
            additionalData = additionalData,
            amount = cents,
            currency = "BYN",
            description = order.description,
            id = order.trackingId.toString()
        )

        val settings = Settings(
            returnUrl = "http://stuburl.com",
            notificationUrl = BE_NOTIFICATION_ENDPOINT,
            autoReturn = 0,
            language = Language.RUSSIAN,
            saveCardPolicy = SaveCardPolicy(false)
        )

        val customer = Customer(
            email = order.email
        )

        val checkout = Checkout(
            capture = IS_TEST_PAYMENTS,
            order = orderData,
            settings = settings,
            customer = customer,
            transactionType = TransactionType.PAYMENT
        )

        val tokenCheckoutData = TokenCheckoutData(checkout)

        // Nothing is returned here; any result has to come through the listener registered in
        // initPaymentSdk, the only link back to the caller.
        sdk.getPaymentToken(tokenCheckoutData = tokenCheckoutData)
    }
}
