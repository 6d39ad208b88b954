/*
 * Runs one OnBoardMonitoringTestCommand per TID string over the ObdSocket streams, in list order
 * on RxJava's io scheduler, and appends each command's raw ECU results to a shared list. load
 * cancels any earlier run, rejects a null or empty TID list, starts the chain and keeps its
 * Disposable in a bag. Completion runs the caller's onComplete and empties the bag. The optional
 * onNext consumer sees each command before it is sent. getEcuMonitoringRawResult returns the live
 * list, which is filled from an io thread, so read it after completion.
 */
package com.obmeren.obd.data.loader;

import com.obmeren.obd.obdcommands.commands.control.OnBoardMonitoringTestCommand;
import com.obmeren.obd.obdcommands.model.onboardmonitortest.EcuMonitoringRawResult;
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
import java.util.List;

public class DiagnosticMonitorsCommandsLoader {

    private Consumer<OnBoardMonitoringTestCommand> onNextConsumer;
    /**
     * Only ever appended to and never cleared, so results from repeated loads build up, and a TID
     * loaded twice appears twice.
     */
    private final List<EcuMonitoringRawResult> ecuMonitoringRawResultList = new ArrayList<>();
    private final ObdSocket socket;
    private final CompositeDisposable disposableBag;

    public DiagnosticMonitorsCommandsLoader(ObdSocket socket) {
        this.socket = socket;
        disposableBag = new CompositeDisposable();
    }

    public Disposable load(List<String> tIdList,
                           Consumer<? super Throwable> onError,
                           Action onComplete) {

        // This runs before the argument check, so even a call that is rejected still cancels a
        // load in progress.
        clearDisposables();

        if (tIdList == null || tIdList.isEmpty()) {
            // A null list and an empty list both throw here, in the caller's thread, before any
            // request is sent.
            throw new NullPointerException(DiagnosticMonitorsCommandsLoader.class.getName() + ": TId list is empty");
        }

        Disposable disposable = startCommand(tIdList, onError, onComplete);
        disposableBag.add(disposable);
        return disposable;
    }

    public Disposable startCommand(
            List<String> tIdList,
            Consumer<? super Throwable> onError,
            Action onComplete) {

        // This replaces RxJava's process-wide handler for undeliverable errors, so it affects all
        // RxJava code in the app, and the last caller's handler wins.
        RxJavaPlugins.setErrorHandler(onError);

        // fromArray receives the List as a single item, so it emits the whole list once; flatMap
        // then turns it into one emission per TID command.
        return Observable.fromArray(initCommand(tIdList))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<OnBoardMonitoringTestCommand>, ObservableSource<OnBoardMonitoringTestCommand>>() {
                    @Override
                    public ObservableSource<OnBoardMonitoringTestCommand> apply(List<OnBoardMonitoringTestCommand> commandList)
                            throws Throwable {

                        // After observeOn, the commands are handled one by one on a single io
                        // worker, so requests never overlap on the socket.
                        return Observable.fromIterable(commandList)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .doOnNext(command -> {
                                    if (onNextConsumer != null) {
                                        onNextConsumer.accept(command);
                                    }
                                    // A reply the command cannot use is skipped, so that TID
                                    // simply adds no results; a failed read or write ends the
                                    // load in onError.
                                    run(command);
                                    // Each TID adds at least 100 ms. For example, five TIDs take
                                    // at least half a second plus the time spent on the link.
                                    Thread.sleep(100);// пауза после каждого запроса
                                })
                                .doOnNext(command -> {
                                    // Runs only after run(command) has returned, so the reply has
                                    // been parsed before its results are collected.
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
     * Returns the list itself, not a copy.
     */
    public List<EcuMonitoringRawResult> getEcuMonitoringRawResult() {
        return ecuMonitoringRawResultList;
    }

    public void setOnNext(Consumer<OnBoardMonitoringTestCommand> onBoardMonitoringTestCommandConsumer) {
        this.onNextConsumer = onBoardMonitoringTestCommandConsumer;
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

    private void getCommandResult(OnBoardMonitoringTestCommand monitorTestCommand) {
        // A command whose result list is null adds nothing.
        if (monitorTestCommand.getEcuMonitoringRawResultList() != null) {
            ecuMonitoringRawResultList.addAll(monitorTestCommand.getEcuMonitoringRawResultList());
        }
    }

    private List<OnBoardMonitoringTestCommand> initCommand(List<String> tIdList) {

        // startCommand is public and does not repeat load's empty-list check, so this guard is the
        // only null handling on that path.
        if (tIdList == null) return null;

        List<OnBoardMonitoringTestCommand> commandList = new ArrayList<>(tIdList.size());

        // Creates one command per TID in list order, and duplicate TIDs produce duplicate
        // requests.
        for (String tId : tIdList) {
            commandList.add(new OnBoardMonitoringTestCommand(tId));
        }
        return commandList;
    }

    private void run(OnBoardMonitoringTestCommand command) throws IOException, InterruptedException {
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
}
