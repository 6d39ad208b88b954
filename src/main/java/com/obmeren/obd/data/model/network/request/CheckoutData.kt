package com.obmeren.obd.data.model.network.request

/**
 * The order that the app backend turns into a tracking id: the app that sells, the buyer's e-mail
 * and the product.
 */
data class CheckoutData(
    val clientApplicationId: String,
    val email: String,
    val productId: String
)
