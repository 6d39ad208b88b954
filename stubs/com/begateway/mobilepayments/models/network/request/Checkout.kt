// Stand-in for the beGateway payment SDK, which no registry here serves: the checkout a payment is
// asked for. No payment is ever made.
package com.begateway.mobilepayments.models.network.request

class AdditionalData {
    private val customFields = mutableMapOf<String, String>()

    fun addCustomField(key: String, value: String) {
        customFields[key] = value
    }
}

class Order(
    private val additionalData: AdditionalData?,
    private val amount: Long,
    private val currency: String,
    private val description: String?,
    private val id: String?,
)

enum class Language { RUSSIAN }

class SaveCardPolicy(private val isSaveCard: Boolean)

class Settings(
    private val returnUrl: String?,
    private val notificationUrl: String?,
    private val autoReturn: Int?,
    private val language: Language?,
    private val saveCardPolicy: SaveCardPolicy?,
)

class Customer(private val email: String?)

enum class TransactionType { PAYMENT }

class Checkout(
    private val capture: Boolean,
    private val order: Order,
    private val settings: Settings,
    private val customer: Customer?,
    private val transactionType: TransactionType,
)

class TokenCheckoutData(private val checkout: Checkout)
