/*
 * Loads freeze-frame data from the vehicle through ConnectionManager, using a fresh CommandsLoader
 * for each request. loadDtc sends one FreezeTroubleCodeCommand for a frame, and its results are
 * read through dtcCommandsResultList. loadSupportedPidsCommand runs two stages. First it sends
 * four mode-2 availability commands. Then it maps each ECU's supported PIDs to standard commands,
 * sends those in mode 2, and stores the results grouped by ECU for
 * freezeFrameAvailableCommandList. clearDisposables raises the shared isDispose flag, which every
 * loop in the pipeline checks so a running load stops early. Callers should read results only
 * after their completion Action has run.
 */
package com.obmeren.obd.data.loader

import com.obmeren.obd.model.commandslist.StandardObdCommandsList
import com.obmeren.obd.obdcommands.commands.base.AvailablePidsCommand
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.commands.control.FreezeTroubleCodeCommand
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_01_20
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_21_40
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_41_60
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_61_80
import com.obmeren.obd.service.ConnectionManager
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

class FreezeFrameLoader(val connectionManager: ConnectionManager) {

    /**
     * Kept so clearDisposables can cancel the DTC request and the second stage of the
     * supported-PIDs load.
     */
    private var disposableFFLoader: Disposable? = null
    private var disposableFFSupportedPidsLoader: Disposable? = null
    /**
     * Replaced on each loadDtc or loadSupportedPidsCommand call, so only the latest request's
     * commands stay reachable.
     */
    private var fFLoader: CommandsLoader? = null
    private var fFSupportedPidsLoader: CommandsLoader? = null
    /**
     * ECU id mapped to the mode-2 commands that ECU answered; it stays null until the first
     * supported-PIDs load fully completes.
     */
    private var fFSupportedPidsList: MutableMap<String, MutableList<ObdCommand<*, *>>>? = null

    /**
     * Set to true only by clearDisposables and not set back in this class, so after it is raised
     * every later supported-PIDs pass stops at its first check.
     */
    private var isDispose = false

    fun clearDisposables() {
        // The flag is set before disposing, so loops already running inside a completion callback
        // also stop at their next check.
        isDispose = true
        disposableFFLoader?.dispose()
        disposableFFSupportedPidsLoader?.dispose()

        fFSupportedPidsLoader?.clearDisposables()
    }

    /**
     * Null until loadDtc has run at least once.
     */
    val dtcCommandsResultList: List<ObdCommand<*, *>>?
        get() = fFLoader?.commandsList

    val freezeFrameAvailableCommandList: MutableMap<String, MutableList<ObdCommand<*, *>>>?
        get() = fFSupportedPidsList

    /**
     * Wraps frameId in a single FreezeTroubleCodeCommand; the returned Disposable is also stored
     * so clearDisposables can cancel it.
     */
    fun loadDtc(
        frameId: String?, onError: Consumer<Throwable>, ffDTCLoadAction: Action
    ): Disposable {
        val commandList = mutableListOf<ObdCommand<*, *>>()
        val command = FreezeTroubleCodeCommand(frameId)
        commandList.add(command)

        fFLoader = CommandsLoader(connectionManager)
        disposableFFLoader = fFLoader!!.load(commandList, onError, ffDTCLoadAction)

        return disposableFFLoader!!
    }

    fun loadSupportedPidsCommand(
        frameId: String,
        onError: Consumer<in Throwable>,
        availablePidsLoadAction: Action?
    ): Disposable {
        // Clears the old map in place, because a new one is only assigned when stage two finishes;
        // until then readers see an empty map rather than stale data.
        fFSupportedPidsList?.clear()
        val commandList = getSupportedPidsCommandList(frameId)

        fFSupportedPidsLoader = CommandsLoader(connectionManager)
        return fFSupportedPidsLoader!!.load(
            commandList, onError
        ) {
            // This loader's commandsList holds the availability commands that were answered in
            // stage one.
            val availablePidsList = fFSupportedPidsLoader!!.commandsList
            // An empty scan result still reports completion through availablePidsLoadAction.
            if (availablePidsList.isNullOrEmpty()) {
                availablePidsLoadAction?.run()
                return@load
            }
            // Collects ECU id to candidate commands across all four PID ranges.
            val commandListMap = HashMap<String, MutableList<ObdCommand<*, *>>>()
            for (pid in availablePidsList) {
                if (isDispose) {
                    clearDisposables()
                    return@load
                }
                // Only AvailablePidsCommand results carry a per-ECU dataList; any other command in
                // the list is skipped.
                if (pid is AvailablePidsCommand) {
                    val dataList = pid.dataList
                    if (!dataList.isNullOrEmpty()) {
                        for (model in dataList) {
                            if (isDispose) {
                                clearDisposables()
                                return@load
                            }
                            // New commands go in front of those already collected for the ECU: if
                            // "7E8" holds [A] from range 01-20 and range 21-40 yields [B], the
                            // entry becomes [B, A].
                            createAvailableCommandsList(model.result)?.let {
                                val newList = mutableListOf<ObdCommand<*, *>>().apply {
                                    addAll(it)
                                }
                                commandListMap[model.ecuId]?.let {
                                    newList.addAll(it)
                                }
                                commandListMap.put(model.ecuId, newList)
                            }
                        }
                    }
                }
            }
            // Stops before stage two, so a cancelled load never sends the mode-2 data requests.
            if (isDispose) return@load
            loadCommand(commandListMap, frameId, onError, availablePidsLoadAction)
        }
    }

    /**
     * Stage two switches every candidate to mode 2 for frameId and records which ECU asked for it
     * in ffModelList, so results can be grouped again later.
     */
    private fun loadCommand(
        commandsMap: Map<String, MutableList<ObdCommand<*, *>>?>?,
        frameId: String,
        onError: Consumer<in Throwable>,
        availablePidsLoadAction: Action?
    ) {
        // If no ECU reported a supported PID, completion is signalled at once and
        // freezeFrameAvailableCommandList stays as cleared.
        if (commandsMap.isNullOrEmpty()) {
            availablePidsLoadAction?.run()
            return
        }
        val commandSet = mutableSetOf<ObdCommand<*, *>>()
        val ffModelList = mutableListOf<FreezeFrameCommandsModel>()
        for ((key, value) in commandsMap) {
            value?.forEach { command ->
                command.switchToMode2(frameId)
                commandSet.add(command)
                val ffModel = FreezeFrameCommandsModel(key, command)
                ffModelList.add(ffModel)
            }
        }
        if (isDispose) {
            clearDisposables()
            return
        }

        // Its Disposable is stored in disposableFFSupportedPidsLoader so clearDisposables can
        // cancel this stage.
        val fFAvailablePidsLoader = CommandsLoader(connectionManager)
        disposableFFSupportedPidsLoader = fFAvailablePidsLoader.load(
            commandSet.toList(), onError
        ) {
            fFSupportedPidsList = sortedCommandByEcu(
                ffModelList, fFAvailablePidsLoader.commandsList
            )
            availablePidsLoadAction?.run()
        }
    }

    /**
     * Turns a PID-to-flag map into standard commands. For each PID flagged true, whitespace is
     * stripped and the hex is parsed: " 0C " becomes "0C" and then 12, which matches any standard
     * command whose commandPID also parses to 12. It returns null for empty input or after
     * disposal, and an empty list when no PID matches.
     */
    private fun createAvailableCommandsList(availablePids: Map<String, Boolean>?): MutableList<ObdCommand<*, *>>? {
        if (availablePids.isNullOrEmpty()) {
            return null
        }

        val listAvailableCommands: MutableList<ObdCommand<*, *>> = ArrayList()
        for ((pid, value) in availablePids) {
            if (isDispose) {
                clearDisposables()
                return null
            }
            val isSupported = value
            if (isSupported) {
                val commandId = pid.replace("\\s".toRegex(), "").toInt(16)
                // A new StandardObdCommandsList is built for each supported PID, so every ECU and
                // range gets its own command instances.
                val availableCommands = StandardObdCommandsList()
                for (command in availableCommands) {
                    val cmd_pid = command.commandPID.toInt(16)
                    if (cmd_pid == commandId) {
                        listAvailableCommands.add(command
                        )
                    }
                }
            }
        }
        return listAvailableCommands
    }

    /**
     * Builds the availability commands for the ranges 01-20, 21-40, 41-60 and 61-80, each switched
     * to mode 2 for frameId.
     */
    private fun getSupportedPidsCommandList(frameId: String): MutableList<ObdCommand<*, *>> {
        val commandList = mutableListOf<ObdCommand<*, *>>()
        var command: ObdCommand<*, *> = AvailablePidsCommand_01_20()
        command.switchToMode2(frameId)
        commandList.add(command)

        command = AvailablePidsCommand_21_40()
        command.switchToMode2(frameId)
        commandList.add(command)

        command = AvailablePidsCommand_41_60()
        command.switchToMode2(frameId)
        commandList.add(command)

        command = AvailablePidsCommand_61_80()
        command.switchToMode2(frameId)
        commandList.add(command)

        return commandList
    }

    /**
     * Pairs each result with every ffModelList entry that has the same command id, and adds the
     * result to that entry's ECU. A result whose id was requested for two ECUs therefore lands
     * under both. It returns an empty map if disposal happens midway.
     */
    private fun sortedCommandByEcu(
        freezeFrameModelList: MutableList<FreezeFrameCommandsModel>?,
        commandsResultList: List<ObdCommand<*, *>>
    ): MutableMap<String, MutableList<ObdCommand<*, *>>> {
        val commandsByEcus = HashMap<String, MutableList<ObdCommand<*, *>>>()
        for (command in commandsResultList) {
            freezeFrameModelList?.forEach {
                if (isDispose) {
                    clearDisposables()
                    return hashMapOf()
                }
                if (it.command.id == command.id) {
                    // The set drops the result if the ECU's list already holds an equal command;
                    // the new result goes ahead of the existing ones.
                    val commands = mutableSetOf<ObdCommand<*, *>>()
                    commands.add(command)

                    if (commandsByEcus.containsKey(it.ecuId)) {
                        commandsByEcus[it.ecuId]?.let { it1 -> commands.addAll(it1) }
                    }
                    commandsByEcus[it.ecuId] = commands.toMutableList()
                }
            }
        }

        return commandsByEcus
    }

    /**
     * Links a mode-2 command to the ECU whose availability answer produced it.
     */
    class FreezeFrameCommandsModel(val ecuId: String, val command: ObdCommand<*, *>)
}
