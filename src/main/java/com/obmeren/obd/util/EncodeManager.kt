/*
 * Decrypts Base64 AES data and derives AES keys from a passphrase and salt with PBKDF2. Key and
 * salt strings come from an EncodeKey, but only if the native library loaded at construction.
 */
package com.obmeren.obd.util

import android.util.Base64

import com.obmeren.obd.util.encode.EncodeKey

import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class EncodeManager {

    private val ENCRYPTION_ALGORITHM = "PBKDF2WithHmacSHA1"
    private val ALGORITHM = "AES"
    private val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    private var hasNativeLibError: Boolean = false

    init {
        try {
            System.loadLibrary("native-lib")
        } catch (error: UnsatisfiedLinkError) {
            hasNativeLibError = true
        }
    }

    /**
     * Base64 flag 0 is the default alphabet. Decryption uses CBC with an all-zero IV sized to the
     * cipher block, which is 16 bytes for AES. The key must be 16, 24 or 32 bytes or init throws.
     */
    @Throws(Exception::class)
    fun decodeFile(key: ByteArray?, fileData: ByteArray): String {
        val secretKey = Base64.decode(fileData, 0)
        val skeySpec = SecretKeySpec(key, ALGORITHM)

        val cipher = Cipher.getInstance(TRANSFORMATION)
        val iv = ByteArray(cipher.blockSize)
        val ivParameterSpec = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec)

        return String(cipher.doFinal(secretKey))
    }

    /**
     * 1000 PBKDF2 iterations and a 256-bit length give a 32-byte key, which is a valid AES-256 key
     * for decodeFile.
     */
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun generateKey(passphraseOrPin: CharArray?, salt: ByteArray?): ByteArray {
        val factory: SecretKeyFactory = SecretKeyFactory.getInstance(ENCRYPTION_ALGORITHM)
        val spec = PBEKeySpec(passphraseOrPin, salt, 1000, 256)
        return factory.generateSecret(spec).encoded
    }

    /**
     * Both getters throw UnsatisfiedLinkError when the native library failed to load in init.
     */
    fun getKey(encodeKey: EncodeKey): String {
        if (hasNativeLibError) throw UnsatisfiedLinkError()
        return encodeKey.key
    }

    fun getSalt(encodeKey: EncodeKey): String {
        if (hasNativeLibError) throw UnsatisfiedLinkError()
        return encodeKey.salt
    }

}
