/*
 * Normalizes entered commands into the literal backslash-n separated form that
 * ConnectionProfileCmdRow splits on; for example "ATZ, ATE0" becomes ATZ\nATE0 once the whitespace
 * is removed.
 */
@file:JvmName("ConnectionProfileCmdRowKt")

package com.obmeren.obd.data.settings.defaultsettings.autoprofile.model

fun parsDynamicConnectionProfileCmdRow(dynamicConnectionProfileCmdRow: String): String {
    return dynamicConnectionProfileCmdRow
        .replace("\n".toRegex(), "\\\\n")
        .replace(",".toRegex(), "\\\\n")
        .replace("\\s+".toRegex(), "")
        .replace("[\\\\n ]{2,}".toRegex(), "\\\\n")
}
