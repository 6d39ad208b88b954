/*
 * Wraps three native functions that give a file name, key and salt for non-CAN ECU raw diagnostic
 * data. Each accessor returns null while NativeLibHelper.hasNativeLibError is set, and the key and
 * salt are fetched from native code on every call. getFileName also returns null for a null or
 * empty id and passes any other id unchanged.
 */
package com.obmeren.obd.util.dtc

import com.obmeren.obd.util.NativeLibHelper

class EcuRawDiagnosticDataNonCanPath {
    private external fun ecuRawDiagnosticDataNonCanFileName(id: String): String
    private external fun ecuRawDiagnosticDataNonCanKey(): String
    private external fun ecuRawDiagnosticDataNonCanSalt(): String

    private val ecuRawDiagnosticDataEncryptKey: String?
        get() = if (NativeLibHelper.hasNativeLibError) null else ecuRawDiagnosticDataNonCanKey()

    private val ecuRawDiagnosticDataEncryptSalt: String?
        get() = if (NativeLibHelper.hasNativeLibError) null else ecuRawDiagnosticDataNonCanSalt()

    fun getEncryptKey(): String? {
        return this.ecuRawDiagnosticDataEncryptKey
    }

    fun getEncryptSalt(): String? {
        return this.ecuRawDiagnosticDataEncryptSalt
    }

    fun getFileName(id: String?): String? {
        return if (id.isNullOrEmpty() || NativeLibHelper.hasNativeLibError) null else ecuRawDiagnosticDataNonCanFileName(
            id
        )
    }
}
