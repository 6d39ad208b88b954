/*
 * Reads freeze-frame data from a vehicle over an ObdSocket in two separate flows. loadDtc sends
 * one FreezeTroubleCodeCommand for a frame and keeps its CommandsLoader, so
 * getDtcCommandsResultList can read the results afterwards. loadAvailablePidsCommand runs a chain
 * of two loads. It first sends the four available-PID range queries and turns each ECU's
 * PID-availability answers into matching standard commands. It then sends all of those for the
 * same frame and groups the answers by ECU into freezeFrameAvailableCommandList. Results are only
 * meaningful once the matching onEnd has run, and a new call replaces the state the getters read.
 */
package com.obmeren.obd.loader

import com.obmeren.obd.model.commandslist.StandardObdCommandsList
import com.obmeren.obd.obdcommands.commands.base.AvailablePidsCommand
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.commands.control.FreezeTroubleCodeCommand
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_01_20
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_21_40
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_41_60
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_61_80
import com.obmeren.obd.service.conectionobd.ObdSocket
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

class FreezeFrameLoader(var socket: ObdSocket?) {

    /**
     * Replaced on every loadDtc call. It is null until the first call, which makes
     * getDtcCommandsResultList return null.
     */
    private var freezeFrameDtcLoader: CommandsLoader? = null
    /**
     * Maps an ECU id to the commands answered for the frame. It is written only when the second
     * load in the chain completes.
     */
    private var freezeFrameAvailableCommandList: MutableMap<String, List<ObdCommand>>? = null

    fun loadDtc(
        frameId: String?,
        onError: Consumer<in Throwable>?,
        onEnd: Action?
    ) {
        val commands: MutableList<ObdCommand> = ArrayList()
        val freezeFrameDtcCommand = FreezeTroubleCodeCommand(frameId)
        commands.add(freezeFrameDtcCommand)
        freezeFrameDtcLoader = CommandsLoader(socket)
        freezeFrameDtcLoader!!.load(commands, onError, onEnd)
    }

    fun loadAvailablePidsCommand(
        frameId: String,
        onError: Consumer<in Throwable>,
        onEnd: Action?
    ) {
        // Emptied up front so that a chain ending early (no range answers, or an empty ECU map)
        // leaves an empty map instead of the previous frame's data. It stays null if no earlier
        // chain has finished.
        freezeFrameAvailableCommandList?.clear()

        val commands = getAvailablePidsCommandList(frameId)
        val loader = CommandsLoader(socket)
        // The result list is read inside the completion action, after this loader has finished
        // with these commands.
        loader.load(commands, onError) {
            val commandsResultList = loader.commandsResultList
            if (commandsResultList.isNullOrEmpty()) {
                onEnd?.run()
                return@load
            }

            val availableCommandsMap = HashMap<String, MutableList<ObdCommand>>()

            for (resultCommand in commandsResultList) {
                // Results that are not AvailablePidsCommand are skipped.
                if (resultCommand is AvailablePidsCommand) {
                    val availableCommand: AvailablePidsCommand = resultCommand

                    if (availableCommand.dataList != null) {
                        for (model in availableCommand.dataList) {
                            // создаем список доступных для ECU команд
                            val newCommandsList = createAvailableCommandsList(model.result)

                            // An ECU whose PID flags are all false gets an empty list rather than
                            // null, so it still becomes a key in the map.
                            if (newCommandsList != null) {
                                // список доступных для ECU команд
                                val commands: MutableList<ObdCommand> = ArrayList(newCommandsList)

                                // ищем список команд для ECU и добавляем к новому созданному
                                val oldCommands = availableCommandsMap[model.ecuId]

                                // The four range queries answer separately for each ECU, so this
                                // merges an ECU's commands from every range into one list.
                                if (oldCommands != null) {
                                    commands.addAll(oldCommands)
                                }

                                // добавляем в map ключ ID ECU и список команд
                                availableCommandsMap[model.ecuId] = commands
                            }
                        }
                    }
                }
            }

            // теперь надо найти параметры которые актуальны для Freeze frame с определенным
            // ID и добавить к найденным командам ID фрейма
            loadCommand(availableCommandsMap, frameId, onError, onEnd)
        }
    }

    /**
     * Second stage of the chain. It gives every command the frame id and remembers each command
     * with its ECU, so that results, which come back as one flat list, can be regrouped. An empty
     * map ends the chain at once without touching freezeFrameAvailableCommandList.
     */
    private fun loadCommand(
        commands: Map<String, List<ObdCommand>>?,
        frameId: String,
        onError: Consumer<in Throwable>,
        onEnd: Action?
    ) {
        if (commands.isNullOrEmpty()) {
            onEnd?.run()
            return
        }

        // The set is what gets sent. The model list keeps one entry per ECU and command, and
        // sortedCommandByEcu uses it to regroup the answers.
        val allCommandsSet: MutableSet<ObdCommand> = HashSet()
        val freezeFrameCommands = ArrayList<FreezeFrameCommandsModel>()
        for ((ecuId, value) in commands) {
            if (value == null) continue

            // для каждой команды переключаем Freeze frame ID и добавляем в общий список
            for (command in value) {
                command.switchToMode2(frameId)
                allCommandsSet.add(command)
                freezeFrameCommands.add(FreezeFrameCommandsModel(ecuId, command))
            }
        }

        val loader = CommandsLoader(socket)
        loader.load(ArrayList(allCommandsSet), onError) {
            val commandsResultList = loader.commandsResultList
            freezeFrameAvailableCommandList = sortedCommandByEcu(freezeFrameCommands, commandsResultList)
            onEnd?.run()
        }
    }

    /**
     * Matches results back to ECUs by command id, checking every result against every model. A
     * result goes under every ECU that requested a command with the same id: if ECUs A and B both
     * asked for id X, the one X answer appears in both lists. Each ECU's list is rebuilt through a
     * HashSet, so its order is not kept.
     */
    private fun sortedCommandByEcu(freezeFrameCommands: ArrayList<FreezeFrameCommandsModel>, commandsResultList: List<ObdCommand>): MutableMap<String, List<ObdCommand>> {
        val commandsResultMap = HashMap<String, List<ObdCommand>>()
        for (resultCommand in commandsResultList) {
            for (commandsModel in freezeFrameCommands) {
                if (commandsModel.command.id == resultCommand.id) {
                    val commandsSet = HashSet<ObdCommand>()
                    commandsSet.add(resultCommand)
                    val ecuId = commandsModel.ecuId
                    if (commandsResultMap.containsKey(ecuId)) {
                        val clusterCommandsList = commandsResultMap[ecuId]
                        if (clusterCommandsList != null) {
                            commandsSet.addAll(clusterCommandsList)
                        }
                    }
                    commandsResultMap[ecuId] = commandsSet.toList()
                }
            }
        }
        return commandsResultMap
    }

    fun getFreezeFrameAvailableCommandList(): MutableMap<String, List<ObdCommand>>? {
        return freezeFrameAvailableCommandList
    }

    fun getDtcCommandsResultList(): List<ObdCommand>? {
        return if (freezeFrameDtcLoader == null) null else freezeFrameDtcLoader!!.commandsResultList
    }

    /**
     * Turns one ECU's PID-availability map into commands. Each key whose flag is true is stripped
     * of whitespace, read as hex, and compared with the hex commandPID of every standard command.
     * For example, key "0 C" becomes "0C", which is 12, and every standard command whose
     * commandPID parses to 12 is added. Returns null only for a null or empty map.
     */
    private fun createAvailableCommandsList(
        commandByPidMap: Map<String, Boolean?>?
    ): List<ObdCommand>? {
        if (commandByPidMap.isNullOrEmpty()) {
            return null
        }

        val commandList = ArrayList<ObdCommand>()
        for (entry in commandByPidMap.entries) {
            val command = entry.key

            // get boolean is PID available
            if (!entry.value!!) continue

            val commandPidId = command.replace("\\s".toRegex(), "").toInt(16)
            val allCommands = StandardObdCommandsList()
            for (allCmd in allCommands) {
                val currCommandId = allCmd.commandPID.toInt(16)
                if (currCommandId == commandPidId) {
                    commandList.add(allCmd)
                }
            }
        }
        return commandList
    }

    /**
     * Only these four range queries are sent, each switched to mode 2 for the frame.
     */
    private fun getAvailablePidsCommandList(frameId: String): List<ObdCommand> {
        val commandList = ArrayList<ObdCommand>()
        var availableCmd: ObdCommand = AvailablePidsCommand_01_20()
        availableCmd.switchToMode2(frameId)
        commandList.add(availableCmd)

        availableCmd = AvailablePidsCommand_21_40()
        availableCmd.switchToMode2(frameId)
        commandList.add(availableCmd)

        availableCmd = AvailablePidsCommand_41_60()
        availableCmd.switchToMode2(frameId)
        commandList.add(availableCmd)

        availableCmd = AvailablePidsCommand_61_80()
        availableCmd.switchToMode2(frameId)
        commandList.add(availableCmd)

        return commandList
    }

    /**
     * Pairs a command with the ECU id it was found for. The same command id can appear in several
     * of these, one per ECU.
     */
    class FreezeFrameCommandsModel(
        val ecuId: String,
        val command: ObdCommand
    )
}
