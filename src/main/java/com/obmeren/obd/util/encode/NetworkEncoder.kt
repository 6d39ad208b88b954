/*
 * RSA-encrypts strings with a public key loaded once from the credentials provider and returns
 * them as single-line base64. encode passes its input and that cached key to encryptData, which
 * decodes the key as URL-safe base64 X.509, encrypts with PKCS#1 v1.5 padding and base64-encodes
 * the result. decryptData mirrors this with a PKCS#8 private key. Both print and swallow the
 * listed crypto exceptions, so a failure comes back as an empty string.
 */
package com.obmeren.obd.util.encode

import android.util.Base64
import com.obmeren.obd.data.network.BePaidPaymentCredentialsProvider
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object NetworkEncoder {


    /**
     * Read once, when the object is first accessed, and shared by every encode call.
     */
    private val pubKey: String = BePaidPaymentCredentialsProvider().getBEPublicKey()

    /**
     * This method takes a base64 encoded RSA encrypted string and a
     * base64 encoded PKCS#8 RSA private key as input and returns the
     * decrypted string without line breaks.
     */

    private fun decryptData(encryptedData: String, privateKey: String): String {
        // Stays empty if a caught exception fires, so the result is then an empty string. The key
        // is decoded as URL-safe base64 but the ciphertext with DEFAULT, so callers must supply
        // each in its own alphabet.
        var decryptedBytes = ByteArray(0)
        try {
            val privateBytes = Base64.decode(privateKey, Base64.URL_SAFE or Base64.NO_WRAP)
            val keySpec = PKCS8EncodedKeySpec(privateBytes)
            val kf = KeyFactory.getInstance("RSA")
            val pk = kf.generatePrivate(keySpec)
            val c = Cipher.getInstance("RSA/ECB/PKCS1PADDING")
            c.init(Cipher.DECRYPT_MODE, pk)
            val encryptedBytes = Base64.decode(encryptedData, Base64.DEFAULT)
            decryptedBytes = c.doFinal(encryptedBytes)


        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeySpecException) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        }

        // On Android, String(bytes) decodes as UTF-8; newlines are stripped from the plaintext
        // itself.
        return String(decryptedBytes).replace("\n","")

    }

    /**
     * This method takes a string and a base64 encoded X.509 RSA public key
     * as input and returns the base64 encoded RSA encrypted version of the
     * string without line breaks, or an empty string on failure.
     */

    private fun encryptData(data: String, publicKey: String): String {
        var encoded = ""
        try {
            val publicBytes = Base64.decode(publicKey, Base64.URL_SAFE or Base64.NO_WRAP)
            val keySpec = X509EncodedKeySpec(publicBytes)
            val keyFactory = KeyFactory.getInstance("RSA")
            val pubKey = keyFactory.generatePublic(keySpec)
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, pubKey)
            // PKCS#1 v1.5 caps input at the key size minus 11 bytes, e.g. 256 − 11 = 245 bytes for
            // a 2048-bit key; longer input raises IllegalBlockSizeException, caught below, giving
            // an empty string.
            val encryptedBytes = cipher.doFinal(data.toByteArray())
            encoded = Base64.encodeToString(encryptedBytes, Base64.DEFAULT)


        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeySpecException) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        }

        // Base64.DEFAULT wraps output every 76 characters; removing the newlines yields a single
        // line.
        return encoded.replace("\n","")
    }

    fun encode(string: String): String {
        return encryptData(string, pubKey)
    }
}
