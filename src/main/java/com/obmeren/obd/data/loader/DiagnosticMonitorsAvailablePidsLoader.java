/*
 * Builds one AvailablePidsCommand_06Mode for each Mode_06PID constant and runs them one after
 * another over the ObdSocket streams on RxJava's io scheduler. After each command runs, its map of
 * available PIDs is merged into a shared map. load cancels any earlier run, starts the chain and
 * keeps its Disposable in a bag, and completion runs the caller's onComplete and empties the bag.
 * The optional onNext consumer sees each command before it is sent. getPids returns the live map,
 * which is filled from an io thread, so read it once the load has completed.
 */
package com.obmeren.obd.data.loader;

import com.obmeren.obd.obdcommands.commands.protocol.AvailablePidsCommand_06Mode;
import com.obmeren.obd.obdcommands.enums.onboardmonitortest.Mode_06PID;
import com.obmeren.obd.service.conectionobd.ObdSocket;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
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
     * Filled by putAll from each command's result, so a later command's entry for the same key
     * overwrites an earlier one. It is never cleared, so entries from a previous load stay in the
     * map.
     */
    private final Map<String, Boolean> availablePidsMap = new HashMap<>(150);
    private final ObdSocket socket;
    private final CompositeDisposable disposableBag;
    /**
     * Null unless setOnNext was called. It is read on the io thread for each command.
     */
    private Consumer<AvailablePidsCommand_06Mode> onNextConsumer;

    public DiagnosticMonitorsAvailablePidsLoader(ObdSocket socket) {
        this.socket = socket;
        disposableBag = new CompositeDisposable();
    }

    public Disposable load(Consumer<? super Throwable> onError,
                           Action onComplete) {

        // Disposes any load still running before a new one starts, so two chains never write to
        // the socket or the map at the same time.
        clearDisposables();
        Disposable disposable = startCommand( onError, onComplete);
        disposableBag.add(disposable);
        return disposable;
    }

    public Disposable startCommand(
            Consumer<? super Throwable> onError,
            Action onComplete) {

        // This replaces RxJava's process-wide handler for undeliverable errors, so it affects all
        // RxJava code in the app, and the last caller's handler wins.
        RxJavaPlugins.setErrorHandler(onError);

        // fromArray receives the List as a single item rather than an array, so it emits the whole
        // list once; flatMap then expands it into one emission per command.
        return Observable.fromArray(initCommand())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<AvailablePidsCommand_06Mode>, ObservableSource<AvailablePidsCommand_06Mode>>() {
                    @Override
                    public ObservableSource<AvailablePidsCommand_06Mode> apply(List<AvailablePidsCommand_06Mode> commandList)
                            throws Throwable {

                        // After observeOn, all commands are handled in list order on one io
                        // worker, so requests go out on the socket strictly one at a time.
                        return Observable.fromIterable(commandList)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .doOnNext(command -> {
                                    if (onNextConsumer != null) {
                                        onNextConsumer.accept(command);
                                    }
                                    // A reply the command cannot use is skipped silently: it
                                    // adds nothing to the map and the next one still runs. A
                                    // failed read or write ends the load in onError.
                                    run(command);
                                    // Each command adds at least 100 ms, so the load lasts at
                                    // least the number of Mode_06PID constants times 100 ms. For
                                    // example, 10 constants take at least one second.
                                    Thread.sleep(100);  // пауза после каждого запроса
                                })
                                .doOnNext(command -> {
                                    // Runs only after run(command) has returned, so the command's
                                    // reply has already been parsed when its result is read.
                                    getCommandResult(command);
                                });
                    }
                })
                .doOnComplete(onComplete)
                .doOnComplete(this::clearDisposables)
                .subscribe(command -> {
                }, onError, onComplete);

    }

    /**
     * Returns the map itself, not a copy, so the caller sees later loads change it.
     */
    public Map<String, Boolean> getPids() {
        return availablePidsMap;
    }

    public void setOnNext(Consumer<AvailablePidsCommand_06Mode> availablePidsCommandConsumer) {
        this.onNextConsumer = availablePidsCommandConsumer;
    }

    /**
     * Disposes the given subscription and then clears everything in the bag.
     */
    public void clearDisposables(Disposable disposable) {
        disposable.dispose();
        clearDisposables();
    }

    private void clearDisposables() {
        disposableBag.clear();
    }

    /**
     * A command whose result is null contributes nothing.
     */
    private void getCommandResult(AvailablePidsCommand_06Mode command) {
        if (command.getAvailablePids() != null) {
            availablePidsMap.putAll(command.getAvailablePids());
        }
    }

    private void run(AvailablePidsCommand_06Mode command) throws IOException, InterruptedException {
        try {
            // The socket's streams are fetched again for every command. An IOException from the
            // socket passes straight out of the doOnNext step.
            command.run(getInputStream(), getOutputStream());
        } catch (RuntimeException e) {
            //no implementation
        }
    }


    private InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    private OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    /**
     * Creates one command per enum constant, in declaration order, which is the order they are
     * sent.
     */
    private List<AvailablePidsCommand_06Mode> initCommand() {

        List<AvailablePidsCommand_06Mode> commandList = new ArrayList<>(Mode_06PID.values().length);
        for (Mode_06PID value : Mode_06PID.values()) {
            commandList.add(new AvailablePidsCommand_06Mode(value.getValue()));
        }
        return commandList;
    }
}
