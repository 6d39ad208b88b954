/*
 * Loads a trouble-code description file from the app's assets and decrypts it.
 * getDtcDescriptionsFileText falls back to English for unsupported languages, builds an asset path
 * through DtcFileReaderSettings, reads the text, and decrypts it with a key derived from the
 * configured key and salt. DtcFileReaderSettings must have its delegate set first, or decoding
 * throws.
 */
package com.obmeren.obd.obdcommands.utils.encrypt

import com.obmeren.obd.obdcommands.utils.AppContext

private const val O_VASILKI_FOLDER = "o_vasilki"

private const val DEFAULT_LANGUAGE = "en"

internal class FileReaderManager {

    private val supportedLanguages = listOf("de", "en", "es", "pt", "fr", "pl", "ru", "ua")

    fun getDtcDescriptionsFileText(dtcLetter: String, brand: String, language: String): String {
        val filePath = this.getDtcDescriptionFilePath(dtcLetter, brand, this.validateLanguage(language))
        return decodeContentFile(readFile("$O_VASILKI_FOLDER/$filePath"))
    }

    /**
     * Matching ignores case but returns the caller's spelling, so "DE" stays "DE". Anything
     * outside supportedLanguages, such as "it", becomes "en".
     */
    private fun validateLanguage(language: String): String {
        return if (supportedLanguages.any { it.equals(language, ignoreCase = true) }) {
            language
        } else {
            DEFAULT_LANGUAGE
        }
    }

    private fun getDtcDescriptionFilePath(dtcLetter: String, brand: String, language: String): String {
        // English files carry no suffix. For letter "P" and language "de" the requested name is
        // "P_de", which DtcFileReaderSettings lowercases to "p_de". The comparison here is
        // case-sensitive, so "EN" yields "P_EN".
        val languageSuffix = if (language != DEFAULT_LANGUAGE) "_${language}" else ""
        val filePath = DtcFileReaderSettings.dtcDescriptionPath(brand)
        val fileName = DtcFileReaderSettings.dtcDescriptionFileName("${dtcLetter}${languageSuffix}")
        // If either part is missing, the path is empty and readFile receives only the folder name
        // with a trailing slash.
        return if (!filePath.isNullOrEmpty() && !fileName.isNullOrEmpty()) {
            "$filePath/${fileName}"
        } else {
            ""
        }
    }

    private fun readFile(path: String): String {
        // Any failure to open or read is printed and turned into empty text, so a missing file
        // still reaches decodeContentFile.
        return try {
            AppContext.getContext().assets.open(path).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun decodeContentFile(contentFile: String): String {
        val key = DtcFileReaderSettings.dtcDescriptionKey()
        val salt = DtcFileReaderSettings.dtcDescriptionSalt()
        // This check runs even for empty content, so a missing delegate throws
        // NullPointerException on every call.
        if (key.isNullOrEmpty() || salt.isNullOrEmpty()) {
            throw NullPointerException("Decode Dtc description files: Encrypt key or salt is NULL or Empty.")
        }

        val encryptManger = EncryptManger()
        val decodeBytes = encryptManger.decodeBytes(
            encryptManger.genericKey(key.toCharArray(), salt.toByteArray()),
            contentFile
        )

        return decodeBytes.ifEmpty {
            ""
        }
    }
}
