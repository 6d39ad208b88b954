/*
 * Reads text files from the app's assets and decrypts content using the passphrase and salt from
 * an EncryptSetting.
 */
package com.obmeren.obd.obdcommands.utils.encrypt

import com.obmeren.obd.obdcommands.utils.AppContext

class ReadFileManager {

    /**
     * A null or empty key or salt throws NullPointerException before any crypto runs. The salt's
     * bytes are taken as UTF-8, Kotlin's default for toByteArray.
     */
    fun decodeContentFile(setting: EncryptSetting, contentFile: String): String {
        val key = setting.getKey()
        val salt = setting.getSalt()
        if (key.isNullOrEmpty() || salt.isNullOrEmpty()) {
            val message = "Decode Dtc description files: Encrypt key or salt is NULL or Empty."
            throw NullPointerException(message)
        }

        val encryption = EncryptManger()
        val config = encryption.genericKey(key.toCharArray(), salt.toByteArray())
        var decryptedContent = encryption.decodeBytes(config, contentFile)
        if (decryptedContent.isEmpty()) {
            decryptedContent = ""
        }
        return decryptedContent
    }

    fun readFile(path: String): String {

        // Any failure, such as a missing asset, is printed and turned into empty text instead of
        // being thrown.
        return try {
             AppContext.getContext().assets.open(path).bufferedReader().use {
                 it.readText()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
