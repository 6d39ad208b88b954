/*
 * Keeps commands in groups. addNewCmdList opens a new group, addCmd appends to the newest group,
 * and getCmdList joins every non-empty command across all groups into one comma-separated string.
 */
package com.obmeren.obd.service.connection

class ConnectionCmdsHistory {
    private val mainCmdQueue = mutableListOf<MutableList<String>>() //command queue
    fun addCmd(cmd: String) {
        // A command added before any group has been opened is dropped.
        mainCmdQueue.lastOrNull()?.add(cmd)
    }

    fun addNewCmdList() {
        // Opens a new group only if there is none yet or the last one has entries, so empty groups
        // never pile up.
        if (mainCmdQueue.lastOrNull() == null || mainCmdQueue.last().isNotEmpty()) {
            mainCmdQueue.add(mutableListOf())
        }
    }

    fun dropLastCmdList() {
        mainCmdQueue.removeLastOrNull()
    }

    fun getCmdList(): String {
        val sb = java.lang.StringBuilder()
        mainCmdQueue.forEach { cmdList ->
            cmdList.forEach { cmd ->
                if (cmd.isNotEmpty()) sb.append(cmd).append(",")
            }
        }
        // Removes the comma after the last command, so groups [A, B] and [C] give "A,B,C".
        val cmdListString = sb.removeSuffix(",")
        return cmdListString.toString()
    }
}
