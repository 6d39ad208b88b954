/*
 * Reads the ECU raw diagnostic file for a brand from the g_apex folder and decodes it, taking the
 * file name, key and salt from EcuRawDiagnosticDataFileReaderSettings, whose delegate must be set
 * beforehand.
 */
package com.obmeren.obd.obdcommands.utils.encrypt.ecurawdiagnistic

import com.obmeren.obd.obdcommands.utils.encrypt.ReadFileManager

private const val G_APEX = "g_apex"

class DtcJsonFileManager {
    private val fileManager = ReadFileManager()
    private fun decodeContentFile(contentFile: String): String {
        return fileManager.decodeContentFile(EcuRawDiagnosticDataFileReaderSettings, contentFile)
    }

    fun getEcuRawDiagnosticDataFileText(brand: String?): String {
        val filename = EcuRawDiagnosticDataFileReaderSettings.dtcDescriptionFileName(brand)
        val filePath = "$G_APEX/$filename"
        val encryptContent = fileManager.readFile(filePath)
        return decodeContentFile(encryptContent)
    }
}
