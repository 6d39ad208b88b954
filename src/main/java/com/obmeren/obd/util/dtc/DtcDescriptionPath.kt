/*
 * Gives Kotlin access to four native functions for DTC description file names, paths, salt and
 * key. Once NativeLibHelper.hasNativeLibError is set, every wrapper returns null instead of
 * calling native code. getFileName and getPath also return null for a null argument. encryptKey
 * and encryptSalt have no backing field, so each read calls into native code again.
 */
package com.obmeren.obd.util.dtc

import com.obmeren.obd.util.NativeLibHelper

class DtcDescriptionPath {
    private external fun dtcDescriptionFileName(code: String): String
    private external fun dtcDescriptionPath(brand: String): String
    private external fun dtcDescriptionEncryptSalt(): String
    private external fun dtcDescriptionEncryptKey(): String

    private fun getDtcDescriptionEncryptKey(): String? =
        if (NativeLibHelper.hasNativeLibError) null else dtcDescriptionEncryptKey()

    private fun getDtcDescriptionEncryptSalt(): String? =
        if (NativeLibHelper.hasNativeLibError) null else dtcDescriptionEncryptSalt()

    private fun getDtcDescriptionFileName(dtc: String?): String? {
        return if (dtc == null || NativeLibHelper.hasNativeLibError) null else dtcDescriptionFileName(
            dtc
        )
    }

    private fun getDtcDescriptionPath(brand: String?): String? {
        return if (brand == null || NativeLibHelper.hasNativeLibError) null else dtcDescriptionPath(
            brand
        )
    }

    val encryptKey: String?
        get() = this.getDtcDescriptionEncryptKey()

    val encryptSalt: String?
        get() = this.getDtcDescriptionEncryptSalt()

    fun getFileName(dtc: String?): String? {
        return this.getDtcDescriptionFileName(dtc)
    }

    fun getPath(brand: String?): String? {
        return this.getDtcDescriptionPath(brand)
    }
}
