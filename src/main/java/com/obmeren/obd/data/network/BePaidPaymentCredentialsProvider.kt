/*
 * Each getter returns a fixed string and reads no state, so callers get the same value on every
 * call.
 */
package com.obmeren.obd.data.network

/**
 * The keys for card payments: the app backend's RSA public key (NetworkEncoder) and the shop's
 * beGateway public key (BePaidClient). Neither key is in this tree and none is made up here: both
 * are empty, so NetworkEncoder encodes nothing and the gateway gets no shop key.
 */
class BePaidPaymentCredentialsProvider {
    fun getBEPublicKey(): String = ""

    fun getStorePublicKey(): String = ""
}
