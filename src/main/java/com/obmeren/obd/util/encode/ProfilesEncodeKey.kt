/*
 * Implements EncodeKey with key and salt taken from native functions each time either property is
 * read.
 */
package com.obmeren.obd.util.encode

class ProfilesEncodeKey : EncodeKey {

    override val key: String
        get() = encryptionKey()

    override val salt: String
        get() = encryptionSalt()

    private external fun encryptionKey(): String
    private external fun encryptionSalt(): String

}
