/*
 * Reads which OBD-II PIDs a vehicle supports by sending the availability commands one block at a
 * time through the connection manager, starting from the 01_20 block. Each successful result is
 * merged into one shared map, and the next block is requested only if the map now holds the key
 * for the last PID of the block just read. The chain ends at the E1 block, at the first block
 * whose key is missing, or on any error. In each of these cases, the whole map is posted to the
 * callback on the main thread.
 */
package com.obmeren.obd.data.loader

import android.os.Handler
import android.os.Looper

import androidx.core.os.bundleOf

import com.google.firebase.annotations.concurrent.UiThread
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_01_20
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_21_40
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_41_60
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_61_80
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_81_A0
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_A1_C0
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_C1_E0
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_E1
import com.obmeren.obd.obdcommands.utils.AnalyticsWrapper
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.service.ConnectionManager
import com.obmeren.obd.service.UiObdCommandWrapper

import java.util.HashMap

class AvailablePidsLoader(
    val connectionManager: ConnectionManager,
    val callback: AvailableObd2PidsCallback
) {
    /**
     * Written by cancelLoader and read from result callbacks, so it is volatile. Only onSuccess
     * checks it: after cancellation, no new block is requested, and no completion is posted from a
     * success.
     */
    @Volatile
    private var cancelLoad = false
    private val TAG = AvailablePidsLoader::class.java.simpleName
    /**
     * Collects the PID entries from every block answered so far. The callback receives this map
     * itself, not a snapshot of it.
     */
    private val availablePids: MutableMap<String, Boolean> = HashMap(150)

    /**
     * Builds a fresh listener for each command sent. Because one listener handles every block
     * type, it chooses the next step by checking the runtime type of the finished command.
     */
    private fun createResultListener(): UiObdCommandWrapper.ResultListenerV2 {
        return object : UiObdCommandWrapper.ResultListenerV2 {
            override fun onError(errorMessage: String, command: Command<*, *>) {
                // An error at any block ends the chain and reports whatever earlier blocks have
                // already collected. This path does not check cancelLoad.
                loadCompleted()
            }

            override fun onSuccess(command: Command<*, *>) {
                if (cancelLoad) {
                    return
                }

                // Each branch follows the same pattern: merge the block's entries, then continue
                // only if the block's last PID key is present. For example, if 01_20 returns "20"
                // but 21_40 has no "40", two commands are sent and completion carries the entries
                // from both blocks. Command types not listed here do nothing.
                when (command) {
                    is AvailablePidsCommand_01_20 -> {
                        availablePids.putAll(command.availablePids)

                        // containsKey tests only for presence, so the chain continues even when
                        // the stored value for "20" is false.
                        if (availablePids.containsKey("20")) {
                            connectionManager.startProducer(listOf(
                                UiObdCommandWrapper(
                                    AvailablePidsCommand_21_40(),
                                    createResultListener()
                                )
                            ))
                            // The event is logged right after the next block is handed to the
                            // producer, and it is tagged with the block being left.
                            logAnalyticsEvent("0120")
                        } else {
                            loadCompleted()
                        }
                    }

                    is AvailablePidsCommand_21_40 -> {
                        availablePids.putAll(command.availablePids)

                        if (availablePids.containsKey("40")) {
                            connectionManager.startProducer(listOf(
                                UiObdCommandWrapper(
                                    AvailablePidsCommand_41_60(),
                                    createResultListener()
                                )
                            ))
                            logAnalyticsEvent("0140")
                        } else {
                            loadCompleted()
                        }
                    }

                    is AvailablePidsCommand_41_60 -> {
                        availablePids.putAll(command.availablePids)
                        if (availablePids.containsKey("60")) {
                            connectionManager.startProducer(listOf(
                                UiObdCommandWrapper(
                                    AvailablePidsCommand_61_80(),
                                    createResultListener()
                                )
                            ))
                            logAnalyticsEvent("0160")
                        } else {
                            loadCompleted()
                        }
                    }

                    is AvailablePidsCommand_61_80 -> {
                        availablePids.putAll(command.availablePids)
                        if (availablePids.containsKey("80")) {
                            connectionManager.startProducer(listOf(
                                UiObdCommandWrapper(
                                    AvailablePidsCommand_81_A0(),
                                    createResultListener()
                                )
                            ))
                            logAnalyticsEvent("0180")
                        } else {
                            loadCompleted()
                        }
                    }

                    is AvailablePidsCommand_81_A0 -> {
                        availablePids.putAll(command.availablePids)
                        if (availablePids.containsKey("A0")) {
                            connectionManager.startProducer(listOf(
                                UiObdCommandWrapper(
                                    AvailablePidsCommand_A1_C0(),
                                    createResultListener()
                                )
                            ))
                            logAnalyticsEvent("01A0")
                        } else {
                            loadCompleted()
                        }
                    }

                    is AvailablePidsCommand_A1_C0 -> {
                        availablePids.putAll(command.availablePids)
                        if (availablePids.containsKey("C0")) {
                            connectionManager.startProducer(listOf(
                                UiObdCommandWrapper(
                                    AvailablePidsCommand_C1_E0(),
                                    createResultListener()
                                )
                            ))
                            logAnalyticsEvent("01C0")
                        } else {
                            loadCompleted()
                        }
                    }

                    is AvailablePidsCommand_C1_E0 -> {
                        availablePids.putAll(command.availablePids)
                        if (availablePids.containsKey("E0")) {
                            connectionManager.startProducer(listOf(
                                UiObdCommandWrapper(
                                    AvailablePidsCommand_E1(),
                                    createResultListener()
                                )
                            ))
                            logAnalyticsEvent("01E0")
                        } else {
                            loadCompleted()
                        }
                    }

                    is AvailablePidsCommand_E1 -> {
                        // E1 is the last block, so it completes unconditionally and never checks
                        // for a further key.
                        availablePids.putAll(command.availablePids)

                        loadCompleted()
                    }


                }
            }
        }
    }

    private fun loadCompleted() {
        // Results can arrive off the main thread, so the callback is posted to the main looper to
        // honour its @UiThread contract.
        Handler(Looper.getMainLooper())
            .post { callback.loadCompleted(availablePids) }
    }

    private fun logAnalyticsEvent(command: String) {
        AnalyticsWrapper.logEvent(
            "available_pids_cmd",
            bundleOf("select_content" to command)
        )
    }

    interface AvailableObd2PidsCallback {
        @UiThread
        fun loadCompleted(availablePids: Map<String, Boolean>)
    }

    /**
     * Sets a flag only; the command that is already running still finishes, but its result is then
     * ignored.
     */
    fun cancelLoader() {
        cancelLoad = true
    }

    fun load() {
        // Starts the chain with the first block. Every later request is made from the listener, so
        // a single call to load drives the whole sequence.
        connectionManager.startProducer(listOf(
            UiObdCommandWrapper(
                AvailablePidsCommand_01_20(),
                createResultListener()
            )
        ))

        logAnalyticsEvent("0100")
    }
}
