/*
 * Keeps sent commands in lists: addNewCmdList opens a list, addCmd appends to the newest one, and
 * getCmdList joins all non-empty commands with commas.
 */
package com.obmeren.obd.service.connectiontovehicle

class ConnectionCmdsHistory {
    private val mainCmdQueue = mutableListOf<MutableList<String>>()

    fun dropLastCmdList() {
        mainCmdQueue.removeLastOrNull()
    }

    fun addNewCmdList() {
        val lastQueue = mainCmdQueue.lastOrNull()
        // An empty last list is reused, so repeated calls add no further empty lists.
        if (lastQueue == null || lastQueue.isNotEmpty()) {
            mainCmdQueue.add(mutableListOf())
        }
    }

    fun addCmd(cmd: String) {
        // Before the first addNewCmdList, the command is silently dropped.
        mainCmdQueue.lastOrNull()?.add(cmd)
    }

    fun getCmdList(): String {
        val result = StringBuilder()
        for (queue in mainCmdQueue) {
            for (cmd in queue) {
                if (cmd.isNotEmpty()) {
                    result.append(cmd).append(",")
                }
            }
        }
        return result.removeSuffix(",").toString()
    }
}
