/*
 * Wraps native functions that give the file name, key and salt for ECU raw diagnostic data,
 * returning null while NativeLibHelper.hasNativeLibError is set. Key and salt are fetched anew on
 * every call.
 */
package com.obmeren.obd.util.dtc

import com.obmeren.obd.util.NativeLibHelper
import java.util.Locale

class EcuRawDiagnosticDataPath {
    private external fun ecuRawDiagnosticDataFileName(brand: String): String
    private external fun ecuRawDiagnosticDataKey(): String
    private external fun ecuRawDiagnosticDataSalt(): String

    private val ecuRawDiagnosticDataEncryptKey: String?
        get() = if (NativeLibHelper.hasNativeLibError) null else ecuRawDiagnosticDataKey()

    private val ecuRawDiagnosticDataEncryptSalt: String?
        get() = if (NativeLibHelper.hasNativeLibError) null else ecuRawDiagnosticDataSalt()

    fun getEncryptKey(): String? {
        return this.ecuRawDiagnosticDataEncryptKey
    }

    fun getEncryptSalt(): String? {
        return this.ecuRawDiagnosticDataEncryptSalt
    }

    fun getFileName(brand: String?): String? {
        var brand = brand
        if (brand == null) {
            return null
        }

        // Strips all whitespace and lowercases with Locale.ROOT, so the result does not depend on
        // the device language. For example, " Land Rover " becomes "landrover", while a blank
        // brand becomes empty and returns null.
        brand = brand.replace("\\s".toRegex(), "").lowercase(Locale.ROOT)

        return if (brand.isEmpty() || NativeLibHelper.hasNativeLibError) null else ecuRawDiagnosticDataFileName(
            brand
        )
    }
}
