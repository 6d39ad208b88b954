/*
 * Implements EncodeKey with key and salt strings fetched from native functions on every property
 * read.
 */
package com.obmeren.obd.util.encode

class DtcEncodeKey : EncodeKey {

    override val key: String
        get() = encryptionDtcKey()

    override val salt: String
        get() = encryptionDtcSalt()

    private external fun encryptionDtcKey(): String
    private external fun encryptionDtcSalt(): String

}
