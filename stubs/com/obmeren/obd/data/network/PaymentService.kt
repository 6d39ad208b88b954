// Stand-in for the app's own payment backend, which can't be had here: no server is called. It
// hands out a tracking id for each order and the app's own RUB/BYN rate, and it keeps no purchase,
// since only the gateway's notification of a paid order would record one and the beGateway
// stand-in never reports a payment as paid. So no payment succeeds and no restore finds anything.
package com.obmeren.obd.data.network

import com.fasterxml.jackson.databind.ObjectMapper
import com.obmeren.obd.data.model.network.request.CheckoutData
import com.obmeren.obd.data.model.network.response.CurrencyRate
import com.obmeren.obd.data.model.network.response.TrackingId
import java.util.concurrent.atomic.AtomicLong
import okhttp3.RequestBody

class PaymentService private constructor() {
    private val lastTrackingId = AtomicLong()

    fun toJson(checkoutData: CheckoutData?): String = ObjectMapper().writeValueAsString(checkoutData)

    /** RUB for one BYN: the figure the app keeps itself (RussiaPurchaseViewModel.BEL_RUS_KURS). */
    suspend fun getRateBynRub(): HttpResult<CurrencyRate> = HttpResult.Success(CurrencyRate(26.0004f))

    /** The body is the order encrypted for the backend's key; each order gets its own id. */
    suspend fun getTrackingId(body: RequestBody): HttpResult<TrackingId> =
        HttpResult.Success(TrackingId(lastTrackingId.incrementAndGet()))

    /** No paid order is on record for any e-mail. */
    suspend fun getPurchases(clientApplicationId: String?, email: String): HttpResult<Array<String>> =
        HttpResult.Success(emptyArray())

    companion object {
        private val INSTANCE = PaymentService()

        fun getInstance(): PaymentService = INSTANCE
    }
}
