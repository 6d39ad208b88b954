/*
 * Links a language and country pair to one of the DateFormat patterns, with entries grouped by the
 * pattern they share. The language code is public, but the country code is private and reachable
 * from outside only through locale(), which joins the two codes.
 */
package com.obmeren.obd.model.dataformat

import com.obmeren.obd.model.dataformat.DateFormat.format1
import com.obmeren.obd.model.dataformat.DateFormat.format2
import com.obmeren.obd.model.dataformat.DateFormat.format3
import com.obmeren.obd.model.dataformat.DateFormat.format4
import com.obmeren.obd.model.dataformat.DateFormat.format5

/**
 * The same language can appear under several countries with different patterns, so a language code
 * alone does not always pick a single format.
 */
enum class DateFormatByLocation(val lang: String, private val country: String, val format: DateFormat) {
    RU("ru", "RU", format1),
    DE("de", "DE", format1),
    NO("no", "NO", format1),
    RS("sr", "RS", format1),
    FR("fr", "FR", format1),
    CH("sv", "CH", format1),

    US("en", "US", format2),

    /**
     * UK and GB both use "en" but get different patterns: UK gets format3 (DD-MM-YYYY) and GB gets
     * format4 (DD/MM/YYYY).
     */
    UK("en", "UK", format3),
    DK("da", "DK", format3),
    NL("nl", "NL", format3),
    PT("pt", "PT", format3),

    GB("en", "GB", format4),
    BE("nl", "BE", format4),
    BR("pt", "BR", format4),
    IT("it", "IT", format4),
    ES("es", "ES", format4),
    MX("es", "MX", format4),
    AR("es", "AR", format4),
    CO("es", "CO", format4),
    CL("es", "CL", format4),
    PE("es", "PE", format4),
    EC("es", "EC", format4),
    VE("es", "VE", format4),
    DO("es", "DO", format4),
    GT("es", "GT", format4),
    PA("es", "PA", format4),
    CR("es", "CR", format4),
    UY("es", "UY", format4),
    BO("es", "BO", format4),
    PY("es", "PY", format4),
    SV("es", "SV", format4),
    HN("es", "HN", format4),
    TT("es", "TT", format4),
    JM("es", "JM", format4),
    BS("es", "BS", format4),
    NI("es", "NI", format4),
    HT("es", "HT", format4),
    BB("es", "BB", format4),
    SR("es", "SR", format4),
    GY("es", "GY", format4),
    BZ("es", "BZ", format4),
    LC("es", "LC", format4),
    AG("es", "AG", format4),
    GD("es", "GD", format4),
    KN("es", "KN", format4),
    VC("es", "VC", format4),
    DM("es", "DM", format4),

    HU("hu", "HU", format5),
    /**
     * CA pairs "fr" with the year-first format5, while FR uses format1, so French resolves
     * differently by country.
     */
    CA("fr", "CA", format5),
    PL("pl", "PL", format5),
    SK("sk", "SK", format5),
    SI("sl", "SI", format5),
    FI("fi", "FI", format5),
    CZ("cs", "CZ", format5),
    SE("sv", "SE", format5);


    // Returns the locale tag of this entry as "lang_country"
    fun locale(): String {
        // For example, US gives "en_US" and SE gives "sv_SE".
        return "${this.lang}_${this.country}"
    }
}
