/*
 * Implemented by the app to supply the key, the salt and a file name for each brand.
 */
package com.obmeren.obd.obdcommands.utils.encrypt.ecurawdiagnistic

interface EcuRawDiagnosticDataFileReaderSettingsDelegate {
    fun getKey(): String
    fun getSalt(): String
    fun getEcuRawDiagnosticDataFileName(brand: String): String
}
