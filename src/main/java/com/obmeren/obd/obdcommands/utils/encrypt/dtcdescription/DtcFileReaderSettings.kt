/*
 * Holds a replaceable delegate that supplies file names, folder paths, the active brand, and the
 * key and salt used for decoding; each getter returns null while no delegate is set.
 */
package com.obmeren.obd.obdcommands.utils.encrypt.dtcdescription

import com.obmeren.obd.obdcommands.utils.encrypt.EncryptSetting
import java.util.Locale

object DtcFileReaderSettings : EncryptSetting {

    private var delegate: DtcFileReaderSettingsDelegate? = null

    @JvmStatic
    fun setDelegate(fileReaderSettingsDelegate: DtcFileReaderSettingsDelegate?) {
        delegate = fileReaderSettingsDelegate
    }

    /**
     * Whitespace is stripped and the letter lowercased before lookup, so " P " becomes p; null
     * input, empty input or a missing delegate gives null.
     */
    fun dtcDescriptionFileName(dtcLetter: String?): String? {
        val letter = when {
            dtcLetter.isNullOrEmpty() -> ""
            else -> dtcLetter.replace("\\s".toRegex(), "").lowercase(Locale.ROOT)
        }

        return if (delegate == null || letter.isEmpty()) {
            null
        } else {
            delegate?.getDtcDescriptionFileName(letter)
        }
    }

    fun dtcDescriptionPath(brand: String): String? {
        return delegate?.getDtcDescriptionFilePath(brand)
    }

    fun getActiveBrandName(): String? {
        return delegate?.getActiveVehicleBrand()
    }

    override fun getKey(): String? {
        return delegate?.getKey()
    }

    override fun getSalt(): String? {
        return delegate?.getSalt()
    }
}
