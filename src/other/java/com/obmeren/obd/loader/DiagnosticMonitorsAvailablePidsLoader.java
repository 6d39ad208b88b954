/*
 * Finds which mode 06 on-board monitor IDs the vehicle supports. It sends one
 * AvailablePidsCommand_06Mode per Mode_06PID value, one after another on an RxJava io thread, and
 * merges each command's reported map into availablePidsMap. load cancels any sequence it started
 * earlier before starting a new one. setOnNext should be called before load to see each command as
 * it is sent, and getPids is read once onComplete has fired. Commands use the ObdSocket streams,
 * or in emulator mode a demo input stream and an output stream that discards its bytes.
 */
package com.obmeren.obd.loader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obmeren.obd.App;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_06Mode;
import com.obmeren.obd.obdcommands.enums.Mode_06PID;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.settings.SettingsHelper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiagnosticMonitorsAvailablePidsLoader {
    /**
     * Collects the available-PID entries from every command. load does not clear it, so a later
     * load adds to, and overwrites, entries left by an earlier one.
     */
    private final Map<String, Boolean> availablePidsMap;

    /**
     * Holds the subscription started by load; it is cleared before each new load and again when a
     * sequence completes.
     */
    @NonNull
    private final CompositeDisposable disposableBag;
    private final ObdSocket socket;
    /**
     * Optional progress hook, called on the io thread with each command just before that command
     * is sent; null means no callback.
     */
    private Consumer<AvailablePidsCommand_06Mode> onNextConsumer;

    public DiagnosticMonitorsAvailablePidsLoader(ObdSocket socket) {
        this.socket = socket;
        availablePidsMap = new HashMap<>(150);
        disposableBag = new CompositeDisposable();
    }

    /**
     * Clearing first disposes a load still in progress, so a new load started here does not run
     * alongside an earlier one.
     */
    public void load(Consumer<? super Throwable> onError,
                     Action onComplete) {
        clearDisposables();
        Disposable disposable = startCommand(onError, onComplete);
        disposableBag.add(disposable);
    }

    public Disposable startCommand(Consumer<? super Throwable> onError,
                                   Action onComplete) {
        // fromArray receives the whole list as one item, and flatMap expands it into the commands
        // in list order. The inner observeOn runs both doOnNext steps for each command on one io
        // worker, so run returns before that command's result is read.
        return Observable.fromArray(initCommand())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<AvailablePidsCommand_06Mode>, ObservableSource<? extends AvailablePidsCommand_06Mode>>() {
                    @Override
                    public ObservableSource<? extends AvailablePidsCommand_06Mode> apply(@NonNull List<AvailablePidsCommand_06Mode> commands) throws Exception {

                        return Observable.fromIterable(commands)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .doOnNext(command -> {
                                    if (onNextConsumer != null) {
                                        onNextConsumer.accept(command);
                                    }
                                    run(command);
                                    try {
                                        // Waits 100 ms between commands; an interrupt ends the
                                        // wait early and sets the thread's interrupt flag again.
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        Thread.currentThread().interrupt();
                                    }
                                })
                                .doOnNext(command -> getCommandResult(command));
                    }

                })
                .doOnComplete(onComplete)
                .doOnComplete(this::clearDisposables)
                .subscribe(command -> {

                }, onError, onComplete);

    }

    @NonNull
    public Map<String, Boolean> getPids() {
        return availablePidsMap;
    }

    public void setOnNext(Consumer<AvailablePidsCommand_06Mode> onNext) {
        this.onNextConsumer = onNext;
    }

    private void clearDisposables() {
        disposableBag.clear();
    }

    /**
     * A command whose getAvailablePids returns null adds nothing to the map.
     */
    private void getCommandResult(AvailablePidsCommand_06Mode command) {
        if (command.getAvailablePids() != null) {
            availablePidsMap.putAll(command.getAvailablePids());
        }
    }

    /**
     * A RuntimeException from one command is swallowed so the sequence moves on to the next PID.
     * IOException and InterruptedException escape to onError and stop the load.
     */
    private void run(AvailablePidsCommand_06Mode command) throws IOException, InterruptedException {
        try {
            command.run(
                    getInputStream(command),
                    getOutputStream()
            );
        } catch (RuntimeException ex) {
            //do nothing
        }
    }

    private InputStream getInputStream(ObdCommand command) throws IOException {
        if (SettingsHelper.isEmulatorModeEnabled(getContext())) {
            // The emulator setting is read on every call. The demo index is Math.random() * 100
            // truncated to int, so it ranges from 0 to 99.
            return command.getDemoStream((int) (Math.random() * 100));
        }

        return socket.getInputStream();
    }

    private OutputStream getOutputStream() throws IOException {
        if (SettingsHelper.isEmulatorModeEnabled(getContext())) {
            // In emulator mode, bytes written by the command go nowhere.
            return new OutputStream() {
                @Override
                public void write(int b) {
                }
            };
        }

        return socket.getOutputStream();
    }

    private Context getContext() {
        return App.getInstance().getBaseContext();
    }

    /**
     * Builds the commands in Mode_06PID declaration order, which is also the order in which they
     * are sent.
     */
    private List<AvailablePidsCommand_06Mode> initCommand() {
        List<AvailablePidsCommand_06Mode> commands = new ArrayList<>(Mode_06PID.values().length);

        for (Mode_06PID pid : Mode_06PID.values()) {
            commands.add(new AvailablePidsCommand_06Mode(pid.getValue()));
        }

        return commands;
    }
}
