/*
 * Mutable product data: Int title and description default to -1, and both prices default to 0f.
 */
package com.obmeren.obd.ui.model.purchases

data class RussiaPurchaseProduct(
    var title: Int = -1,
    var description: Int = -1,
    var priceByn: Float = 0f,
    var priceRub: Float = 0f,
    var email: String = ""
)
