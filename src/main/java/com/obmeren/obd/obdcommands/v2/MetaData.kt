/*
 * Holds a command's identifying fields; clone builds a new instance with identical values.
 */
package com.obmeren.obd.obdcommands.v2

class MetaData(
    val id: String = "", val pid: String = "", val cmdName: String = "",
    val cmdNameRes: Int = -1, val mnemonicName: String = ""
) {
    fun clone(): MetaData {
        return MetaData(id, pid, cmdName, cmdNameRes, mnemonicName)
    }
}
