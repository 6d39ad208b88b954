/*
 * Runs a list of OBD commands one by one on an RxJava io thread and adds each command, after it
 * has run, to a result list. load drops any earlier subscription before starting, so only one run
 * at a time is kept. Each command reads from the socket, or from a demo stream when emulator mode
 * is on. The caller learns of the end through onFinish and of failures through onError.
 */
package com.obmeren.obd.loader;

import android.content.Context;

import com.obmeren.obd.App;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.settings.SettingsHelper;

import io.reactivex.rxjava3.core.Observable;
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
import java.util.List;

public class CommandsLoader {
    private final ObdSocket socket;
    private final CompositeDisposable disposableBag;
    private List<ObdCommand> commandsResultList;

    public CommandsLoader(ObdSocket socket) {
        this.socket = socket;
        disposableBag = new CompositeDisposable();
    }

    public void load(List<ObdCommand> commandList, Consumer<? super Throwable> onError, Action onFinish) {
        clearDisposables();
        Disposable disposable = startCommand(commandList, onError, onFinish);
        disposableBag.add(disposable);
    }

    public Disposable startCommand(List<ObdCommand> commandList, Consumer<? super Throwable> onError, Action onFinish) {
        // The result list is replaced on each start and filled from the io thread, so
        // getCommandsResultList is complete only after onFinish.
        commandsResultList = new ArrayList<>(commandList.size());
        // fromArray emits the whole list as a single item, which flatMap expands into one emission
        // per command.
        return Observable.fromArray(commandList)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .flatMap(new Function<List<ObdCommand>, Observable<ObdCommand>>() {
                    @Override
                    public Observable<ObdCommand> apply(List<ObdCommand> commands) {
                        return Observable.fromIterable(commands)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .doOnNext(obdCommand -> {
                                    // Each command is run and appended in list order before the
                                    // next one is emitted, with a 100 ms gap after each run.
                                    run(obdCommand);
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        // Restores the interrupt flag instead of failing the
                                        // stream.
                                        Thread.currentThread().interrupt();
                                    }
                                })
                                .doOnNext(obdCommand -> getCommandResult(obdCommand));
                    }
                })
                .doOnComplete(onFinish)
                .doOnComplete(this::clearDisposables)
                .subscribe(obdCommands -> {
                }, onError, onFinish);
    }

    public List<ObdCommand> getCommandsResultList() {
        return commandsResultList;
    }

    private void clearDisposables() {
        disposableBag.clear();
    }

    private void getCommandResult(ObdCommand obdCommand) {
        commandsResultList.add(obdCommand);
    }

    private void run(ObdCommand obdCommand) {
        try {
            // A command whose run throws is still added to the results, in whatever state run left
            // it.
            obdCommand.run(getInputStream(obdCommand), getOutputStream());
        } catch (Exception e) {

        }
    }

    private InputStream getInputStream(ObdCommand obdCommand) throws IOException {
        if (SettingsHelper.isEmulatorModeEnabled(getContext())) {
            double random = Math.random();
            // random * 100, truncated, picks a demo index from 0 to 99.
            return obdCommand.getDemoStream((int) (random * 100));
        }
        return socket.getInputStream();
    }

    private OutputStream getOutputStream() throws IOException {
        if (SettingsHelper.isEmulatorModeEnabled(getContext())) {
            return new OutputStream() {
                @Override
                public void write(int oneByte) {
                    // do nothing
                }
            };
        }
        return socket.getOutputStream();
    }

    private Context getContext() {
        // Settings are read through the application singleton, so no Context has to be passed in.
        return App.getInstance().getBaseContext();
    }
}
