/*
 * Queues a batch of OBD commands on an IO thread and records each queued ObdCommand in a public
 * list. A trailing FinishActionCommand is added after the batch. Each command is wrapped with a
 * no-op listener, so results are not handled here. load disposes of any previous run before
 * starting a new one, and completion invokes the caller's action and clears the tracked
 * subscriptions.
 */
package com.obmeren.obd.data.loader

import android.os.Handler
import android.os.Looper

import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand
import com.obmeren.obd.obdcommands.v2.Command
import com.obmeren.obd.service.ConnectionManager
import com.obmeren.obd.service.UiObdCommandWrapper
import com.obmeren.obd.util.Log
import com.obmeren.obd.util.commands.FinishActionCommand

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 *  Loads list of commands to queue of commands to run
 */
class CommandsLoader(
    val connectionManager: ConnectionManager
) {
    private val TAG = CommandsLoader::class.java.simpleName
    private val _commandsList = mutableListOf<ObdCommand<*, *>>()

    private val disposableBag = CompositeDisposable()

    /**
     * This is a read-only view of the same backing list, so it grows while the IO thread adds
     * commands.
     */
    val commandsList: List<ObdCommand<*, *>> = _commandsList

    private val handler: Handler = Handler(Looper.getMainLooper())

    // No-op listener; command results are not handled here.
    private val stubListener = object : UiObdCommandWrapper.ResultListenerV2 {
        override fun onError(errorMessage: String, command: Command<*, *>) {}
        override fun onSuccess(command: Command<*, *>) {}
    }

    private fun addCommand(command: ObdCommand<*, *>) {
        _commandsList.add(command)
    }

    private fun loadCommandsInternal(
        commands: List<ObdCommand<*, *>>,
        onError: Consumer<in Throwable>,
        action: Action
    ): Disposable {
        // This replaces the process-wide RxJava error handler, not just the handler for this
        // stream.
        RxJavaPlugins.setErrorHandler(onError)
        // Clears the record of the previous batch before the new one is queued.
        _commandsList.clear()

        return Observable
            .fromArray(commands)
            .subscribeOn(Schedulers.io())
            .flatMap { obdCommands ->
                val commands: MutableList<Command<*, *>> = mutableListOf()
                obdCommands.forEach { command ->
                    commands.add(command)
                }
                // Appended after the caller's commands, so it is queued last and marks the end of
                // the batch.
                commands.add(FinishActionCommand())

                Observable.fromIterable(commands).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnNext {
                        // The command is queued synchronously before it is recorded, so
                        // commandsList lists only commands that were already handed to the
                        // connection manager.
                        connectionManager.putCommandSync(
                            UiObdCommandWrapper(
                                it,
                                handler,
                                stubListener
                            )
                        )

                        when (it) {
                            is ObdCommand<*, *> -> addCommand(it)
                            is FinishActionCommand -> Log.d(
                                TAG,
                                "FinishActionCommand is gotten"
                            )
                        }
                    }
            }.doOnComplete(action)
            .doOnComplete {
                // Completion empties the bag that load added this subscription to.
                clearDisposables()
            }.subscribe({}, onError, action)
    }

    fun clearDisposables() {
        disposableBag.clear()
    }

    fun load(
        commands: List<ObdCommand<*, *>>,
        onError: Consumer<in Throwable>,
        action: Action
    ): Disposable {
        // Disposes of any run still in progress, so only one batch is fed to the queue at a time.
        clearDisposables()

        val disposable: Disposable = loadCommandsInternal(commands, onError, action)
        disposableBag.add(disposable)
        return disposable
    }
}
