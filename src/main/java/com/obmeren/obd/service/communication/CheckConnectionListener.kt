/*
 * Runs a background thread that periodically queues two OBD jobs through the Callback: an ECU and
 * ignition check, then a connection check command taken from the active auto profile. Both jobs
 * are wrapped with a main-looper Handler and a result listener. The ignition listener rebuilds the
 * Session when the set of responding ECUs changes. The connection listener handles failures in two
 * steps. First it tries a silent reconnection: it pauses the command consumer and replays the
 * session's last connection commands on the socket. If that is impossible or fails twice, it
 * closes Bluetooth, broadcasts a false check result and interrupts the thread.
 */
package com.obmeren.obd.service.communication

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.obmeren.obd.App
import com.obmeren.obd.data.Settings
import com.obmeren.obd.data.database.DBExpressions
import com.obmeren.obd.data.settings.SettingsHelper
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FuelConsumptionTypeForEcuCommand
import com.obmeren.obd.obdcommands.commands.protocol.ObdRawCommand
import com.obmeren.obd.obdcommands.exceptions.ResponseException
import com.obmeren.obd.obdcommands.session.Ecu
import com.obmeren.obd.obdcommands.session.ErrorEcu
import com.obmeren.obd.obdcommands.session.Session
import com.obmeren.obd.obdcommands.utils.CmdLogger
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.obdcommands.v2.MetaData
import com.obmeren.obd.obdcommands.v2.commands.PidCommand
import com.obmeren.obd.obdcommands.v2.model.response.error.DefaultError
import com.obmeren.obd.obdcommands.v2.parser.calculate.pids.CheckConnectionParser
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.service.conectionobd.ObdCommandJob
import com.obmeren.obd.service.conectionobd.ObdService
import com.obmeren.obd.service.conectionobd.ObdSocket
import com.obmeren.obd.util.Log
import java.io.IOException
import java.util.Arrays
import java.util.concurrent.ExecutorService

/**
 * The executor runs the silent reconnection task, so the replay happens on neither the check
 * thread nor the main thread.
 */
class CheckConnectionListener(val executor: ExecutorService) {

    private val TAG = "CheckConnectionListener"

    /**
     * Set by startCheckConnectionListener and interrupted by closeListener and
     * runVisibleReconnection; only the most recently started thread is referenced.
     */
    private var checkConnectionThread: Thread? = null

    /**
     * Lets the listener queue jobs, drop the Bluetooth link and broadcast results without holding
     * the service itself.
     */
    interface Callback {
        fun queueJob(obdCommandJob: ObdCommandJob)
        fun closeBluetoothConnection()
        fun sendBroadcast(intent: Intent)
    }

    /**
     * Interrupting wakes the thread from its sleep, which throws InterruptedException and ends the
     * loop; nothing happens if the thread was never started or has already finished.
     */
    fun closeListener() {
        if (checkConnectionThread != null) {
            if (checkConnectionThread!!.isAlive) {
                checkConnectionThread!!.interrupt()
            }
        }
    }

    fun startCheckConnectionListener(
            socket: ObdSocket,
            callback: Callback,
            obdServicePauseConsumerDelegate: ObdServicePauseConsumerDelegate
    ) {
        // Errors are posted to this main-thread handler, and the handler is also passed to each
        // UiObdCommandWrapper.
        val handler = Handler(Looper.getMainLooper())
        checkConnectionThread = object : Thread() {
            override fun run() {
                val resultListener =
                        ConnectionCheckResultListener(
                                handler,
                                this@CheckConnectionListener,
                                obdServicePauseConsumerDelegate,
                                socket,
                                callback
                        )
                // Both listeners are created once per thread and reused on every cycle.
                val ignitionCheckResultListener = IgnitionCheckResultListener()
                try {
                    while (!Thread.currentThread().isInterrupted) {
                        // The period is read again on each pass, so a changed setting applies from
                        // the next cycle.
                        sleep(SettingsHelper.getCheckConnectionPeriod(App.getInstance()).toLong())
                        // While the flag is set, the thread keeps sleeping but queues nothing.
                        if (ObdService.forceStopCheckConnectionTask) {
                            continue
                        }
                        // The ignition check is queued before the connection check on each cycle.
                        checkStateIgnitionVehicle(handler, ignitionCheckResultListener, callback)
                        checkConnectionAvailability(handler, resultListener, callback)
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    // Catching InterruptedException cleared the interrupt status; this sets it
                    // again, although the loop has already ended.
                    checkConnectionThread?.interrupt()
                }

            }
        }
        checkConnectionThread?.start()
    }

    /**
     * The check command comes from the active profile, and any failure while building or queuing
     * it is reported to resultListener.onError. That error then follows the same reconnection path
     * as a failed check.
     */
    private fun checkConnectionAvailability(
            socket: Handler,
            resultListener: UiObdCommandWrapper.ResultListenerV2,
            callback: Callback
    ) {
        try {
            val autoProfileName = Settings.getInstance(App.getInstance()).activeAutoProfile
            val autoProfile = DBExpressions(App.getInstance())
                    .getAutoProfile(autoProfileName)
            val checkCmd = autoProfile.getmEnhancedProfile().checkConnectionCommand
            // If the profile has no check command, the !! throws, and the exception lands in the
            // catch below.
            val metaData = MetaData("CHECK_CONNECTION", checkCmd!!, "", -1, "")

            val command = PidCommand(
                    metaData,
                    Session.getInstance().protocol,
                    CheckConnectionParser()
            )

            callback.queueJob(
                    ObdCommandJob(
                            UiObdCommandWrapper(command, socket, resultListener)
                    )
            )
        } catch (e: Exception) {
            Log.logCrashlyticsException(e)
            Log.e(TAG, "Failed to run command. -> " + e.message)

            // onError is posted to the handler, so reconnection handling starts on the main
            // thread.
            socket.post { resultListener.onError(e.message, null) }
        }
    }

    /**
     * Failures here go to IgnitionCheckResultListener, which ignores them, so they never trigger a
     * reconnection.
     */
    private fun checkStateIgnitionVehicle(
            socket: Handler,
            resultListener: UiObdCommandWrapper.ResultListenerV2,
            callback: Callback
    ) {

        try {
            val command = FuelConsumptionTypeForEcuCommand()
            callback.queueJob(
                    ObdCommandJob(
                            UiObdCommandWrapper(command, socket, resultListener)
                    )
            )
        } catch (e: Exception) {
            Log.logCrashlyticsException(e)
            Log.e(TAG, "Failed to run command. -> " + e.message)
            socket.post { resultListener.onError(e.message, null) }
        }
    }

    private class IgnitionCheckResultListener : UiObdCommandWrapper.ResultListenerV2 {
        override fun onError(errorMessage: String, command: Command<*, *>?) {
            // Failures of the ignition check are ignored
        }

        override fun onSuccess(command: Command<*, *>?) {
            if (command is FuelConsumptionTypeForEcuCommand) {
                if (Session.getInstance() == null) {
                    return
                }
                val ecuTypes = command.getEcuTypes()
                val ecuByTypes = command.getEcuByTypes()
                val ecuArray = Session.getInstance().ecuArray

                // Both arrays are sorted in place by ECU name so that order does not affect the
                // comparison; for example, [B, A] and [A, B] both become [A, B]. The sort also
                // reorders the session's own ecuArray.
                val comparator: Comparator<Ecu> =
                        Comparator { o1, o2 -> o1.name.compareTo(o2.name) }

                Arrays.sort(ecuByTypes, comparator)
                Arrays.sort(ecuArray, comparator)

                // A changed set of responding ECUs starts a new session
                if (!Arrays.equals(ecuByTypes, ecuArray)) {
                    // The new session name is the current time in whole seconds since the epoch,
                    // written as a decimal string.
                    val time = System.currentTimeMillis() / 1000
                    val session = time.toString()
                    // The protocol is read before Session.clean() and passed to Session.init, so
                    // the new session keeps the same protocol.
                    val protocol = Session.getInstance().protocol
                    Session.clean()
                    val initialized =
                            Session.init(App.getInstance(), session, protocol, ecuByTypes)
                    Session.getInstance().setFuelConsumptionTypeMap(ecuTypes)
                    CmdLogger.log(App.getInstance(), "Session initialized: $initialized")
                }
            }
        }
    }

    private class ConnectionCheckResultListener(
            private val handler: Handler,
            private val connectionListener: CheckConnectionListener,
            private val obdServicePauseConsumerDelegate: ObdServicePauseConsumerDelegate,
            private val socket: ObdSocket,
            private val callback: Callback
    ) : UiObdCommandWrapper.ResultListenerV2 {


        /**
         * Without a session or a stored list of connection commands, nothing can be replayed, so
         * the visible path is taken at once.
         */
        override fun onError(errorMessage: String, command: Command<*, *>?) {
            if ((Session.getInstance() == null) || Session.getInstance()
                            .lastConnectionCmdList == null
            ) {
                runVisibleReconnection()
                return
            }
            // Replay the last connection commands on the executor, two attempts at most
            Log.d(connectionListener.TAG, "Silent reconnection")
            connectionListener.executor.execute(Runnable {
                try {
                    Log.d(connectionListener.TAG, "Start silent reconnection task")
                    // The task asks the consumer to pause, then polls every 200 ms until the
                    // delegate reports that it is paused. Only then are raw commands written to
                    // the socket.
                    obdServicePauseConsumerDelegate.setPause(true)
                    while (!obdServicePauseConsumerDelegate.isPaused()) {
                        Thread.sleep(200L)
                    }
                    // A trailing comma produces no entry; for example, "ATE0,ATSP0," gives
                    // ["ATE0", "ATSP0"]. Empty entries in the middle are skipped in
                    // runSilentConnection.
                    val commands = Session.getInstance().lastConnectionCmdList
                            .split(",".toRegex())
                            .dropLastWhile(String::isEmpty)
                            .toTypedArray()

                    try {
                        runSilentConnection(commands)
                    } catch (e: Exception) {
                        // The first failure is only logged and the replay runs again; an exception
                        // from this second attempt reaches the outer catch.
                        Log.logCrashlyticsException(Throwable("Silent reconnection failed, 1 attempt: " + e.message))
                        runSilentConnection(commands)
                    }
                } catch (e: Exception) {
                    Log.logCrashlyticsException(Throwable("Silent reconnection failed, 2 attempt: " + e.message))
                    handler.post {
                        runVisibleReconnection()
                    }
                } finally {
                    // The consumer is resumed whether the replay succeeded or failed.
                    obdServicePauseConsumerDelegate.setPause(false)
                }
            })

        }

        /**
         * Each ErrorEcu posts its own onError. Other ECUs count as a success if any of them
         * returned a result. Only when none did and at least one reported an error is onError
         * posted once, with the last error seen. For example, if ECU A returns a result and ECU B
         * an error, no error is raised.
         */
        override fun onSuccess(command: Command<*, *>) {
            var responseFound = false
            var responseError: Throwable? = null
            val pid = command as PidCommand
            pid.responseV2.ecuList.forEach { ecu ->
                if ((ecu is ErrorEcu)) {
                    handler.post {
                        val error = (command as PidCommand).responseV2.getError(ecu)
                        val message = (error as DefaultError).exception.message
                        onError(message!!, command)
                    }
                    return@forEach
                }

                val result = pid.responseV2.getResult(ecu)
                if ((result != null)) responseFound = true

                val error = pid.responseV2.getError(ecu)
                // Each later error overwrites the earlier one, so only the last is kept.
                if ((error != null)) responseError = (error as DefaultError).exception
            }
            if (!responseFound && responseError !== null) {
                handler.post {
                    // The stored exception is cast to ResponseException before its message is
                    // read.
                    val message = (responseError as ResponseException).message
                    onError(message!!, command)
                }
            }
        }

        @Throws(IOException::class, InterruptedException::class)
        private fun runSilentConnection(rawCmdArray: Array<String>) {
            // The adapter is reset with AT Z before the saved commands are replayed in their
            // stored order.
            ObdRawCommand("AT Z").run(socket.inputStream, socket.outputStream)

            for (s in rawCmdArray) {
                val rawCmd = s
                if (rawCmd.isEmpty()) continue
                ObdRawCommand(rawCmd).run(socket.inputStream, socket.outputStream)
            }
        }

        /**
         * After closing Bluetooth and broadcasting a false result, the check thread is
         * interrupted, which stops further periodic checks.
         */
        private fun runVisibleReconnection() {
            Log.d(connectionListener.TAG, "#runVisibleReconnection()")
            callback.closeBluetoothConnection()
            val intent = Intent(ObdService.ACTION_CHECK_CONNECTION)
            intent.putExtra(ObdService.KEY_CHECK_CONNECTION_RESULT, false)
            callback.sendBroadcast(intent)

            connectionListener.checkConnectionThread?.interrupt()
        }


    }
}
