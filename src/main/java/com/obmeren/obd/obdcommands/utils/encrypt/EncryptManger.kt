/*
 * Decrypts Base64 text with AES in CBC mode with PKCS5 padding. The key comes from genericKey,
 * which derives it from a passphrase and salt with PBKDF2 and HMAC-SHA1. ReadFileManager feeds
 * genericKey's result straight into decodeBytes.
 */
package com.obmeren.obd.obdcommands.utils.encrypt

import android.util.Base64
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

class EncryptManger {

    companion object {
        const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
        const val ALGORITHM = "AES"
        const val ENCRYPTION_ALGORITHM = "PBKDF2WithHmacSHA1"
    }

    /**
     * Throws if the Base64 is malformed, if the key length is not a valid AES size, or if the
     * padding does not check out after decryption. The result is the plaintext read as UTF-8.
     */
    @Throws(Exception::class)
    fun decodeBytes(key: ByteArray?, text: String?): String {
        val decodedString: String
        val contentBytes = Base64.decode(text, Base64.DEFAULT)
        val secretKey = SecretKeySpec(key, ALGORITHM)

        val cipher = Cipher.getInstance(TRANSFORMATION)
        val keyBytes = ByteArray(cipher.getBlockSize())
        val ivParameterSpec = IvParameterSpec(keyBytes)

        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec)
        decodedString = String(cipher.doFinal(contentBytes), Charsets.UTF_8)

        return decodedString
    }

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun genericKey(passphraseOrPin: CharArray, salt: ByteArray): ByteArray {
        val iterations = 1000
        // Yields 32 bytes (256 bits), so decodeBytes runs AES-256 with this key.
        val outputKeyLength = 256
        val secretKeyFactory = SecretKeyFactory.getInstance(ENCRYPTION_ALGORITHM)
        val keySpec = PBEKeySpec(passphraseOrPin, salt, iterations, outputKeyLength)
        val secretKey = secretKeyFactory.generateSecret(keySpec)

        return secretKey.encoded
    }

}
