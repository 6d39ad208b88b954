package com.obmeren.obd.model.dataformat

/**
 * key is the value getViewFormatByKey matches, format is the label shown to users, and viewFormat
 * is the date pattern, with MM as month.
 */
enum class DateFormat(val key: Int, val format: String, val viewFormat: String) {
    format1(0, "DD.MM.YYYY", "dd.MM.yyyy"),
    format2(1, "MM-DD-YYYY", "MM-dd-yyyy"),
    format3(2, "DD-MM-YYYY", "dd-MM-yyyy"),
    format4(3, "DD/MM/YYYY", "dd/MM/yyyy"),
    format5(4, "YYYY-MM-DD", "yyyy-MM-dd");

    // Companion object for utility methods
    companion object {
        // Falls back to format3 when no format has the given key
        @JvmStatic
        fun getViewFormatByKey(key: Int): String {
            // For example, key 9 matches no entry and yields "dd-MM-yyyy".
            return values().find { it.key == key }?.viewFormat ?: format3.viewFormat
        }
    }
}
