package com.obmeren.obd.util.billing.bepaid

/**
 * One card payment: the backend's tracking id, the price in BYN, the text shown to the buyer, the
 * product and the buyer's e-mail.
 */
data class BePaidOrder(
    val trackingId: Long,
    val priceByn: Float,
    val description: String,
    val productId: String,
    val email: String
)
