package com.obmeren.obd.data.model.network.response

/**
 * Roubles for one Belarusian rouble; prices in RUB are divided by it.
 */
data class CurrencyRate(val rate: Float)
