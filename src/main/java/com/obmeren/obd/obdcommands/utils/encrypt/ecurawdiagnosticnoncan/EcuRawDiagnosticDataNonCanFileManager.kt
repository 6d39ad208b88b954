/*
 * Reads the non-CAN ECU raw diagnostic file for a character id from the g_csgo folder and decodes
 * it, with the file name, key and salt all taken from EcuRawDiagnosticDataNoCanFileReaderSettings.
 */
package com.obmeren.obd.obdcommands.utils.encrypt.ecurawdiagnosticnoncan

import com.obmeren.obd.obdcommands.utils.encrypt.ReadFileManager

private const val G_CSGO = "g_csgo"

class EcuRawDiagnosticDataNonCanFileManager {
    private val fileManager = ReadFileManager()
    private fun decodeContentFile(contentFile: String): String {
        return fileManager.decodeContentFile(EcuRawDiagnosticDataNoCanFileReaderSettings, contentFile)
    }

    fun getEcuRawDiagnosticDataFileText(id: Char): String {
        val filename = EcuRawDiagnosticDataNoCanFileReaderSettings.dtcDescriptionFileName(id)
        val filePath = "$G_CSGO/$filename"
        val encryptContent = fileManager.readFile(filePath)
        return decodeContentFile(encryptContent)
    }
}
