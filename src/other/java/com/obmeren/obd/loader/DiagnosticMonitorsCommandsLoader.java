/*
 * Runs the on-board monitoring test (OnBoardMonitoringTestCommand) for each requested test ID in
 * turn on an RxJava io thread and collects the raw ECU monitoring results into one list. load
 * disposes the previous subscription, empties the result list and then starts the sequence.
 * setOnNext should be set beforehand to see each command as it is sent, and
 * getEcuMonitoringRawResult is read once onComplete fires. Commands use the ObdSocket streams, or
 * in emulator mode a demo input stream and an output stream that discards its bytes.
 */
package com.obmeren.obd.loader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obmeren.obd.App;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.control.OnBoardMonitoringTestCommand;
import com.obmeren.obd.obdcommands.model.onboardmonitortest.EcuMonitoringRawResult;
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
import java.util.List;

public class DiagnosticMonitorsCommandsLoader {
    /**
     * Emptied at the start of each accepted load; each command then appends its results, in
     * test-ID order.
     */
    private final List<EcuMonitoringRawResult> ecuMonitoringRawResultList;

    @NonNull
    private final CompositeDisposable disposableBag;
    private final ObdSocket socket;
    /**
     * Optional progress hook, called on the io thread with each command before it runs; null skips
     * it.
     */
    private Consumer<OnBoardMonitoringTestCommand> onNextConsumer;

    public DiagnosticMonitorsCommandsLoader(ObdSocket socket) {
        this.socket = socket;
        ecuMonitoringRawResultList = new ArrayList<>();
        disposableBag = new CompositeDisposable();
    }

    /**
     * The earlier subscription is disposed before the argument check, so even a call that throws
     * still stops a load in progress. A null list and an empty list both raise
     * NullPointerException.
     */
    public void load(
            @NonNull List<String> tIds,
            Consumer<? super Throwable> onError,
            Action onComplete) {
        clearDisposables();
        if (tIds == null || tIds.isEmpty()) {
            throw new NullPointerException(DiagnosticMonitorsCommandsLoader.class.getName() +
                    ": TId list is empty");
        }

        ecuMonitoringRawResultList.clear();
        Disposable disposable = startCommand(tIds, onError, onComplete);
        disposableBag.add(disposable);
    }

    public Disposable startCommand(
            List<String> tIds,
            Consumer<? super Throwable> onError,
            Action onComplete) {
        // initCommand's list is emitted as a single item, and flatMap turns it into the commands
        // in tIds order. Both doOnNext steps for one command run on the same io worker, so its
        // result is collected only after run has returned.
        return Observable.fromArray(initCommand(tIds))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<List<OnBoardMonitoringTestCommand>, ObservableSource<? extends OnBoardMonitoringTestCommand>>() {
                    @Override
                    public ObservableSource<? extends OnBoardMonitoringTestCommand> apply(@NonNull List<OnBoardMonitoringTestCommand> commands) throws Exception {

                        return Observable.fromIterable(commands)
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .doOnNext(command -> {
                                    if (onNextConsumer != null) {
                                        onNextConsumer.accept(command);
                                    }
                                    run(command);
                                    try {
                                        // Spaces commands 100 ms apart; if the wait is
                                        // interrupted, the flag is restored and the following
                                        // commands are still sent.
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
    public List<EcuMonitoringRawResult> getEcuMonitoringRawResult() {
        // Returns the live list rather than a copy, and it is filled from the io thread.
        return ecuMonitoringRawResultList;
    }

    public void setOnNext(Consumer<OnBoardMonitoringTestCommand> onNext) {
        this.onNextConsumer = onNext;
    }

    private void getCommandResult(OnBoardMonitoringTestCommand command) {
        // A command whose result list is null adds nothing, so a test ID without results leaves no
        // entries.
        if (command.getEcuMonitoringRawResultList() != null) {
            ecuMonitoringRawResultList.addAll(command.getEcuMonitoringRawResultList());
        }
    }

    private List<OnBoardMonitoringTestCommand> initCommand(List<String> tIds) {
        // Null input gives a null list; load has already rejected null and empty lists before this
        // point.
        if (tIds == null) {
            return null;
        }

        List<OnBoardMonitoringTestCommand> commands = new ArrayList<>(tIds.size());

        for (String tId : tIds) {
            commands.add(new OnBoardMonitoringTestCommand(tId));
        }

        return commands;
    }

    private void run(OnBoardMonitoringTestCommand command) throws IOException, InterruptedException {
        try {
            // A runtime failure in one test is swallowed so the remaining IDs still run.
            // IOException and InterruptedException go to onError and end the sequence.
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
            // The emulator setting is read on each call, and the demo stream index is a random
            // value from 0 to 99.
            return command.getDemoStream((int) (Math.random() * 100));
        }

        return socket.getInputStream();
    }

    private OutputStream getOutputStream() throws IOException {
        if (SettingsHelper.isEmulatorModeEnabled(getContext())) {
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


    private void clearDisposables() {
        disposableBag.clear();
    }
}
