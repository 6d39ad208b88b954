/*
 * Maps a single character id to a non-CAN ECU raw diagnostic file name through a settable
 * delegate, which also supplies the key and salt.
 */
package com.obmeren.obd.obdcommands.utils.encrypt.ecurawdiagnosticnoncan

import com.obmeren.obd.obdcommands.utils.encrypt.EncryptSetting

object EcuRawDiagnosticDataNoCanFileReaderSettings : EncryptSetting {
    private var delegate: EcuRawDiagnosticDataNonCanFileReaderSettingsDelegate? = null

    @JvmStatic
    fun setDelegate(fileReaderSettingsDelegate: EcuRawDiagnosticDataNonCanFileReaderSettingsDelegate?) {
        delegate = fileReaderSettingsDelegate
    }

    fun dtcDescriptionFileName(character: Char?): String? {
        val id = character?.toString() ?: ""
        // A null character or a missing delegate gives null; otherwise 'A' is passed on as "A".
        return if (delegate == null || id.isEmpty()) null else delegate?.getEcuRawDiagnosticDataNonCanFileName(id)
    }

    override fun getKey(): String? = delegate?.getKey()

    override fun getSalt(): String? = delegate?.getSalt()
}
