/*
 * Implemented by the app to supply the key, the salt and a file name for each id.
 */
package com.obmeren.obd.obdcommands.utils.encrypt.ecurawdiagnosticnoncan

interface EcuRawDiagnosticDataNonCanFileReaderSettingsDelegate {
    fun getKey(): String
    fun getSalt(): String
    fun getEcuRawDiagnosticDataNonCanFileName(id: String): String
}
