/*
 * Contract for a key and salt pair, both held as strings.
 */
package com.obmeren.obd.util.encode

/**
 * Key and salt of an encrypted asset.
 */
interface EncodeKey {
    val key: String
    val salt: String
}
