/*
 * Resolves a DTC description file from a code letter, brand and language, reads it under the
 * o_vasilki folder via ReadFileManager and decodes it with DtcFileReaderSettings. The settings
 * delegate must be set first, because the path, file name, key and salt all come from it.
 */
package com.obmeren.obd.obdcommands.utils.encrypt.dtcdescription

import com.obmeren.obd.obdcommands.utils.encrypt.ReadFileManager

private const val O_VASILKI_FOLDER = "o_vasilki"
private const val DEFAULT_LANGUAGE = "en"

class DtcDescriptionFileReaderManager {
    private val fileManager = ReadFileManager()
    private fun decodeContentFile(contentFile: String): String {
        return fileManager.decodeContentFile(DtcFileReaderSettings, contentFile)
    }

    private fun getDtcDescriptionFilePath(
        dtcLetter: String,
        brand: String,
        language: String
    ): String {
        // A language other than the default adds a suffix: P with de gives P_de, while P with en
        // stays P.
        val resultLetter = when {
            (language != DEFAULT_LANGUAGE) -> "${dtcLetter}_${language}"
            else -> dtcLetter
        }
        val pathListString =
            DtcFileReaderSettings.dtcDescriptionPath(brand)
        val filename = DtcFileReaderSettings.dtcDescriptionFileName(resultLetter)
        // If either part is missing, the path is empty rather than partial.
        return if (pathListString.isNullOrEmpty() || filename.isNullOrEmpty()) "" else "$pathListString/$filename"
    }

    private fun validateLanguage(language: String): String {
        val lang = supportedLanguages.firstOrNull { it.equals(language, true) }
        return if (lang == null) DEFAULT_LANGUAGE else language
    }

    private val supportedLanguages = listOf("de", "en", "es", "pt", "fr", "pl", "ru", "ua")
    fun getDtcDescriptionsFileText(dtcLetter: String, brand: String, language: String): String {
        val lang = validateLanguage(language)
        val filePath = getDtcDescriptionFilePath(dtcLetter, brand, lang)
        val encryptContent = fileManager.readFile("$O_VASILKI_FOLDER/$filePath")
        return decodeContentFile(encryptContent)
    }
}
