/*
 * Splits a command string on a literal backslash-n, CRLF, CR or LF and drops trailing empty rows.
 * countCmd counts the rows that remain, empty interior rows included, while cmdRow joins only the
 * non-empty rows, each ending in a newline.
 */
package com.obmeren.obd.data.settings.defaultsettings.autoprofile.model

class ConnectionProfileCmdRow(connectionProfileString: String) {
    val cmdRow: String
    val countCmd: Int

    init {
        val emptyRegex = "\\\\n|\r\n|\r|\n".toRegex()
        val splitConnectionProfileCmdRow = connectionProfileString.split(emptyRegex)

        // Remove empty rows if they are after the last CMD
        val prepareArrayString = splitConnectionProfileCmdRow.dropLastWhile { it.isEmpty() }.toTypedArray()
        countCmd = prepareArrayString.size

        cmdRow = prepareArrayString.fold(StringBuilder()) { acc, element ->
            if (element.isNotEmpty()) {
                acc.append(element).append("\n")
            }
            acc
        }.toString()
    }
}
