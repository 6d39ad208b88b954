/*
 * Holds the trouble codes of one freeze frame and, per ECU id, the commands available for it.
 * Command lists sit in a read-only map that addAvailableCommandList swaps for a copy holding the
 * new entry, and getAvailableCommand reads from that map.
 */
package com.obmeren.obd.model.freezeframe

import com.obmeren.obd.model.troubles.dtchistory.model.DtcModel
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand

class FreezeFrameData(val frameId: String) {
    var dtcList: List<DtcModel> = ArrayList()

    /**
     * Starts with a "Nan" entry holding an empty list, so toString reports a count of 1 before
     * anything is added.
     */
    var availableCommandList: Map<String, List<ObdCommand<*, *>>?> = mapOf("Nan" to ArrayList())

    private fun isExistsAvailableCommand(ecuId: String): Boolean {
        return availableCommandList.containsKey(ecuId) && availableCommandList[ecuId] != null
    }

    fun addAvailableCommandList(ecuId: String, commands: List<ObdCommand<*, *>>) {
        // Adding an ecuId that is already present replaces its list rather than merging the two
        // lists.
        availableCommandList = availableCommandList.plus(ecuId to commands)
    }

    /**
     * Returns a fresh empty list when the id is missing or is mapped to null.
     */
    fun getAvailableCommand(ecuId: String): List<ObdCommand<*, *>> {
        if (isExistsAvailableCommand(ecuId)){
            return availableCommandList[ecuId]?.let {
                return@let  it
            } ?: ArrayList<ObdCommand<*, *>>()
        }

        return ArrayList()
    }

    override fun toString(): String {
        return "$frameId dtc count: ${dtcList.size} availableCommandList count: ${availableCommandList.size}"
    }
}
