package com.obmeren.obd.obdcommands.provider

import com.obmeren.obd.obdcommands.R
import com.obmeren.obd.obdcommands.session.Session
import com.obmeren.obd.obdcommands.utils.Logger
import com.obmeren.obd.obdcommands.utils.encrypt.dtcdescription.DtcDescriptionFileReaderManager
import com.obmeren.obd.obdcommands.utils.encrypt.dtcdescription.DtcFileReaderSettings
import java.io.IOException
import java.util.Locale
import java.util.Scanner

/**
 * Descriptions cached per code category letter and brand; once a key is present its file is never
 * read again, even if it gave no entries.
 */
object DtcDescriptionProvider {

    val OBD_BRAND: String = "OBD"
    val mainDtcDescriptionsCache: MutableMap<String, MutableMap<String, String>> = mutableMapOf()


    /**
     * Code must be non-empty: substring(0, 1) throws on an empty string.
     */
    private fun getCodeDescription(code: String, brand: String): String? {
        val session = Session.getInstance()
        if (session == null) {
            Logger.log("#getCodeDescription() -> Warning! Session is null")
            return null
        }
        val lang =  Session.getInstance().appContext.getString(R.string.lang)
        // Cached per code category letter and brand
        val key = "${code.substring(0, 1)}_$brand"

        if (!mainDtcDescriptionsCache.containsKey(key)) {
            val dtcFileReaderManager = DtcDescriptionFileReaderManager()
            val fileText =  dtcFileReaderManager.getDtcDescriptionsFileText(code.substring(0, 1), brand, lang)

            try {
                val text = Scanner(fileText)
                // The map is stored before parsing, so a read that fails midway leaves whatever
                // lines were parsed cached under this key.
                mainDtcDescriptionsCache[key] = mutableMapOf()
                while (text.hasNextLine()) {
                    val line = text.nextLine()
                    // Each line: 5-char code, one separator char, then the description
                    if (line.length > 5) {
                        // "P0300 Misfire" maps "P0300" to "Misfire"; a line of exactly six
                        // characters maps to an empty description.
                        mainDtcDescriptionsCache[key]!![line.substring(0, 5)] = line.substring(6)
                    }
                }
            } catch (e: IOException) {
                Logger.log("#getCodeDescription() throws: " + e.message)
            }
        }

        return mainDtcDescriptionsCache[key]?.get(code)
    }

    fun getCodeDescription(code: String): String? {
        return getCodeDescription(code, OBD_BRAND)
    }

    /**
     * Holds the OBD entry and the active brand's entry when each is found, or is empty when
     * neither is.
     */
    fun getCodeDescriptionByBrands(code: String): Map<String, String> {

        val descriptionsByBrand = mutableMapOf<String, String>()

        val descriptionOBD = getCodeDescription(code, OBD_BRAND)
        if (descriptionOBD != null) {
            descriptionsByBrand[OBD_BRAND] = descriptionOBD
        }

        if (DtcFileReaderSettings.getActiveBrandName() == null) {
            return descriptionsByBrand
        }
        val descriptionByBrand = getCodeDescription(code, DtcFileReaderSettings.getActiveBrandName()!!)
        if (descriptionByBrand != null) {
            // Brand key and description get a title-cased first letter, e.g. "abc" becomes "Abc".
            val brand = DtcFileReaderSettings.getActiveBrandName()!!
                .replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.getDefault())
                    else it.toString()
                }

            val description = descriptionByBrand
                .replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.getDefault())
                    else it.toString()
                }

            descriptionsByBrand[brand] = description
        }

        return descriptionsByBrand
    }

}
