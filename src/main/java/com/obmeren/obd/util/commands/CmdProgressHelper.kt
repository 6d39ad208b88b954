/*
 * Interleaves progress markers with commands: [A, B] becomes [label 1/2, A, label 2/2, B, finish],
 * and an empty list yields only the finish command.
 */
package com.obmeren.obd.util.commands

import com.obmeren.obd.obdcommands.v2.Command

class CmdProgressHelper {

    fun addProgressLabels(inputList: List<Command<*, *>>): List<Command<*, *>> {
        val resultList = mutableListOf<Command<*, *>>()
        for (i in inputList.indices) {
            resultList.add(ProgressLabelCommand(i + 1, inputList.size))
            resultList.add(inputList[i])
        }
        resultList.add(FinishActionCommand())
        return resultList
    }
}
