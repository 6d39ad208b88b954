/*
 * Supplies the passphrase and salt strings that ReadFileManager turns into the decryption key.
 */
package com.obmeren.obd.obdcommands.utils.encrypt

interface EncryptSetting {
    fun getKey(): String?

    fun getSalt(): String?
}
