/*
 * Holds one process-wide delegate that supplies the active brand, description file paths and
 * names, and the decryption key and salt. Every getter returns null until
 * setDtcDescriptionDelegate is called, and passing null clears the delegate again.
 */
package com.obmeren.obd.obdcommands.utils.encrypt

object DtcFileReaderSettings {

    private var delegate: DtcFileReaderSettingsDelegate? = null


    @JvmStatic
    fun setDtcDescriptionDelegate(fileReaderSettingsDelegate: DtcFileReaderSettingsDelegate?) {
        delegate = fileReaderSettingsDelegate
    }

    fun getActiveBrandName(): String? {
        return delegate?.activeVehicleBrand
    }

    fun dtcDescriptionPath(brand: String): String? {
        return delegate?.getDtcDescriptionFilePath(brand)
    }

    fun dtcDescriptionFileName(dtcLetter: String?): String? {
        // Whitespace is stripped and the text lowercased before the delegate sees it, so " P_de "
        // arrives as "p_de". An empty result skips the delegate and returns null.
        val letter = dtcLetter?.replace(Regex("\\s"), "")?.lowercase() ?: ""
        return if (letter.isNotEmpty()) delegate?.getDtcDescriptionFileName(letter) else null
    }

    fun dtcDescriptionKey(): String? = delegate?.key

    fun dtcDescriptionSalt(): String? = delegate?.salt
}
