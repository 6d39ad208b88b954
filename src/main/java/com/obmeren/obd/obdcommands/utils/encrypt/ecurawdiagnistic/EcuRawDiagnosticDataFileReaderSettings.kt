/*
 * Turns a brand into an ECU raw diagnostic file name through a settable delegate, which also
 * provides the key and salt.
 */
package com.obmeren.obd.obdcommands.utils.encrypt.ecurawdiagnistic

import com.obmeren.obd.obdcommands.utils.encrypt.EncryptSetting
import java.util.Locale

object EcuRawDiagnosticDataFileReaderSettings : EncryptSetting {
    private var delegate: EcuRawDiagnosticDataFileReaderSettingsDelegate? = null

    @JvmStatic
    fun setDelegate(fileReaderSettingsDelegate: EcuRawDiagnosticDataFileReaderSettingsDelegate?) {
        delegate = fileReaderSettingsDelegate
    }

    /**
     * The brand is stripped of whitespace and lowercased, so "Land Rover" becomes landrover; empty
     * input or a missing delegate yields null.
     */
    fun dtcDescriptionFileName(brand: String?): String? {
        val sb = when {
            brand.isNullOrEmpty() -> ""
            else -> brand.replace("\\s".toRegex(), "").lowercase(Locale.ROOT)
        }

        return if (delegate == null || sb.isEmpty()) {
            null
        } else {
            delegate?.getEcuRawDiagnosticDataFileName(sb)
        }
    }

    override fun getKey(): String? {
        return delegate?.getKey()
    }

    override fun getSalt(): String? {
        return delegate?.getSalt()
    }

    /**
     * True only when a delegate is set and returns a non-empty name.
     */
    fun isBrandHasDiagnosticFile(brand: String?): Boolean = !dtcDescriptionFileName(brand).isNullOrEmpty()
}
