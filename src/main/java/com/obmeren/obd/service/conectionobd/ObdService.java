/*
 * Runs as an Android service that owns the OBD adapter socket and sends all traffic to it through
 * a one-slot blocking queue. A producer thread loops over the UI, trip-statistics and recording
 * command lists, plus one cache-reset command per pass, and wraps each command as a job. A
 * consumer thread takes the jobs one at a time, runs them on the socket streams and reports each
 * outcome through the job. When the start intent asks for a notification, the service goes
 * foreground and onConnected picks up the shared socket, starts trip statistics and recording, and
 * starts a thread that checks the link every so often. A failed check either replays the saved
 * init commands while the consumer is paused through two volatile flags, or closes the link and
 * broadcasts the failure.
 */
package com.obmeren.obd.service.conectionobd;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.obdcommands.commands.ResetCacheCommand;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.fuel.obdservice01.FuelConsumptionTypeForEcuCommand;
import com.obmeren.obd.obdcommands.commands.multirequest.MultiRequestManager;
import com.obmeren.obd.obdcommands.commands.multirequest.ObdMultiRequestCommand;
import com.obmeren.obd.obdcommands.commands.protocol.ObdRawCommand;
import com.obmeren.obd.obdcommands.enums.FuelConsumptionType;
import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.exceptions.MisunderstoodCommandException;
import com.obmeren.obd.obdcommands.exceptions.NegativeResponseException;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.CmdLogger;
import com.obmeren.obd.obdcommands.v2.Command;
import com.obmeren.obd.service.ConnectionCancelReceiver;
import com.obmeren.obd.service.UiObdCommandWrapper;
import com.obmeren.obd.ui.activity.MainActivity;
import com.obmeren.obd.util.FirebaseEvent;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.recording.DataRecordingManager;
import com.obmeren.obd.util.recording.RecordLogger;
import com.obmeren.obd.util.tripstatistics.TripStatisticsManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ObdService extends Service {

    /**
     * Broadcast action sent by runVisibleReconnection, always with KEY_CHECK_CONNECTION_RESULT set
     * to false, when the link can't be brought back silently.
     */
    public static String ACTION_CHECK_CONNECTION = "com.obmeren.obd.service.obdservice.checkconnection";
    public static String KEY_CHECK_CONNECTION_RESULT = "KEY_CHECK_CONNECTION_RESULT";
    private static final String TAG = "ObdService";
    /**
     * Static, so isRunning() answers without a bound instance; set true in onCreate and false in
     * onDestroy.
     */
    private static boolean isRunning = false;
    /**
     * Null until onConnected reads the shared ObdSocket. While it is null, queueJob drops jobs,
     * and the background and recording lists are cleared. closeBluetoothConnection sets it back to
     * null.
     */
    private ObdSocket socket;

    /**
     * Main-looper handler given to every wrapper the service builds itself.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBinder binder = new ObdServiceBinder();

    /**
     * Set from trip start and completion callbacks while the producer thread reads it, hence
     * volatile; null means no trip commands.
     */
    private volatile List<UiObdCommandWrapper> backgroundCommandList;
    /**
     * Replaced by DataRecordingManager change events and by trip start and completion; null means
     * nothing is recorded.
     */
    private volatile List<UiObdCommandWrapper> recordingCommandList;

    /**
     * Holds the same list object that was passed to startProducerInfinitely, so runUiCommandList's
     * clear() empties the caller's list too.
     */
    private volatile List<UiObdCommandWrapper> uiCommandList;
    private volatile List<UiObdCommandWrapper> multiRequestCommandList;

    // Blocking queue used to put and consume commands.
    private final BlockingQueue<ObdCommandJob> queue = new LinkedBlockingQueue<>(1);
    /**
     * Bumped by queueJob before each put, so ids start at 1 and follow the order in which jobs
     * reach queueJob; a job that never got an id was not queued.
     */
    protected Long queueCounter = 0L;

    // When true, the producers stop queueing UI commands.
    protected volatile boolean isStopProducer = true;

    /**
     * Handshake with the silent reconnection task: it sets doPauseConsumer, then waits until the
     * consumer sets isConsumerPaused before it writes raw commands to the socket. This way its
     * commands never interleave with a queued job.
     */
    private volatile boolean doPauseConsumer = false;
    private volatile boolean isConsumerPaused = false;

    /**
     * Discards results; used for the cache-reset command, whose outcome nobody reads.
     */
    private final UiObdCommandWrapper.ResultListenerV2 stubResultListener = new UiObdCommandWrapper.ResultListenerV2() {
        @Override
        public void onSuccess(Command blindCommand) {
        }

        @Override
        public void onError(String err, Command blindCommand) {
        }
    };

    /**
     * executeQueue catches its own InterruptedException and restores the flag, so the thread
     * normally ends through the loop check in executeQueue.
     */
    private final Thread consumerThread = new Thread() {

        @Override
        public void run() {
            try {
                executeQueue();
            } catch (InterruptedException e) {
                e.printStackTrace();
                consumerThread.interrupt();
            }
        }

    };

    /**
     * One pass queues the UI list, then the background list, then the recording list, then a cache
     * reset. Because queueJob blocks on the one-slot queue, a pass lasts about as long as the
     * consumer needs to run its jobs.
     */
    private final Thread producerThread = new Thread() {

        @Override
        public void run() {
            try {
                while (!Thread.interrupted()) {
                    runUiMultiRequestCommandList();

                    runUiCommandList();

                    runBackgroundCommandList();

                    runRecordingCommandList();

                    runResetCache();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Single thread, so startProducer batches and silent reconnection tasks run one after another,
     * never at once; onDestroy shuts it down.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Replaced by each startCheckConnectionListener call; interrupted by closeBluetoothConnection
     * and runVisibleReconnection to end its loop.
     */
    private Thread checkConnectionThread;

    private final TripStatisticsManager tripStatisticsManager = TripStatisticsManager.getInstance();
    /**
     * Gets the current time after each full pass over the UI or background list;
     * addTripStatisticsObserver samples it.
     */
    private final Subject<String> tripStatisticSubject = PublishSubject.create();

    private final DataRecordingManager dataRecordingManager = new DataRecordingManager();


    /**
     * Starts the producer and consumer threads and listens for trip start and completion.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "#onCreate()");

        isRunning = true;

        // Empty lists until a trip starts; uiCommandList stays null until startProducerInfinitely
        // is called.
        backgroundCommandList = new ArrayList<>();
        recordingCommandList = new ArrayList<>();

        producerThread.start();
        consumerThread.start();
        // startTrip loads the statistic wrappers and starts recording. completeTrip nulls both
        // lists, so the producer skips them from its next pass on.
        tripStatisticsManager.init(new TripStatisticsManager.Listener() {
            @Override
            public void startTrip() {
                setBackgroundCommandList(tripStatisticsManager.getStatisticCommandWrappers());
                startDataRecording();
            }

            @Override
            public void completeTrip() {
                setBackgroundCommandList(null);
                stopDataRecording();
            }
        });

        Log.d(TAG, "onCreate: consumerThread.start()");
    }

    private void startDataRecording() {
        // Each change to the recording commands swaps in a freshly built list; the call below sets
        // the current list at once, without waiting for a change.
        dataRecordingManager.addRecordingCommandChangeSubjectConsumer(element -> {
            setRecordingCommandList(dataRecordingManager.getCommandWrappers(getBaseContext()));
        });

        this.setRecordingCommandList(dataRecordingManager.getCommandWrappers(getBaseContext()));
    }

    private void stopDataRecording() {
        // A null list makes runRecordingCommandList return at its first check.
        this.setRecordingCommandList(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system redelivers an intent, the service drops any foreground notice and asks
        // to stay sticky, but does not call onConnected again.
        if ((flags & ObdService.START_FLAG_REDELIVERY) == ObdService.START_FLAG_REDELIVERY) {
            stopForeground(true);
            return ObdService.START_STICKY;
        }

        if (intent != null) {
            // Does nothing while no socket is set, as on a first start; otherwise it replaces the
            // id-1 notice that startForeground posts below.
            updateNotification(intent);
            try {
                if (intent.getBooleanExtra("actionGetNotification", false)) {
                    Notification notif = getNotification(intent);
                    // Goes foreground before onConnected, which may throw if no socket is shared
                    // yet.
                    startForeground(1, notif);
                    onConnected();
                }
            } catch (NullPointerException e) {
                String st = "ObdService: commandflags = " + flags + "startId = " + startId + "\n" + e;
                Log.logCrashlyticsException(new NullPointerException(st));

                stopSelf();
            }
        }

        FirebaseEvent.logEvent(FirebaseEvent.LogEvent.app_is_connected);
        // Asks the system to redeliver this intent after the process is killed; the redelivery
        // branch above handles that case.
        return ObdService.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "#onBind(intent = [" + intent + "])");
        // Clients call getService() on this binder to reach this instance directly.
        return binder;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        // A stopped service ends its connection and its threads, which would otherwise keep
        // polling.
        closeBluetoothConnection();
        producerThread.interrupt();
        consumerThread.interrupt();
        // shutdownNow interrupts a running producer batch or reconnection task and drops any that
        // have not started.
        executor.shutdownNow();

        super.onDestroy();
    }

    public static boolean isRunning() {
        return isRunning;
    }

    /**
     * Groups the commands of all active lists into multi-request commands.
     */
    private void createMultiRequestCommandList() {
        List<UiObdCommandWrapper> commandWrappers = new ArrayList<>();

        if (uiCommandList != null)
            commandWrappers.addAll(uiCommandList);

        if (backgroundCommandList != null)
            commandWrappers.addAll(backgroundCommandList);

        if (recordingCommandList != null)
            commandWrappers.addAll(recordingCommandList);

        if (commandWrappers.isEmpty())
            return;

        List<ObdCommand> commands = new ArrayList<>();
        for (UiObdCommandWrapper obsObdCommandWrapper : commandWrappers) {
            commands.add((ObdCommand) obsObdCommandWrapper.getCommand());
        }

        MultiRequestManager multiRequestManager = new MultiRequestManager();
        multiRequestManager.setCommandPids(commands);

        List<ObdMultiRequestCommand> multiCommands = multiRequestManager.getObdMultiRequestCommands(6);
        multiRequestCommandList = new ArrayList<>(multiCommands.size());
        for (ObdMultiRequestCommand multiCommand : multiCommands) {
            multiRequestCommandList.add(new UiObdCommandWrapper(multiCommand, handler, stubResultListener));
        }
    }

    /**
     * Stopped or missing list: the list is emptied, so restarting with the same list object queues
     * nothing until it is refilled.
     */
    private void runUiCommandList() throws InterruptedException {
        if (isStopProducer || uiCommandList == null) {
            if (uiCommandList != null)
                uiCommandList.clear();
            return;
        }

        for (UiObdCommandWrapper obdCommandWrapper : uiCommandList) {
            // Checked for each item, so stopProducer takes effect after at most one more job, not
            // after the whole list.
            if (isStopProducer)
                break;

            // interrupted() clears the flag, so it is turned into an exception; the producer loop
            // in run() catches it and ends.
            if (Thread.interrupted())
                throw new InterruptedException();

            queueJob(new ObdCommandJob(obdCommandWrapper));
        }

        // Stamp for the trip statistics observers, sent only after the whole list went through
        // without a stop.
        tripStatisticSubject.onNext(String.valueOf(System.currentTimeMillis()));
    }

    private void runBackgroundCommandList() throws InterruptedException {
        // Trip commands are only sent when the active vehicle profile saves trips; otherwise the
        // list is left untouched.
        if (!ActiveVehicleProfile.getInstance().getActiveVehicleProfile().isSaveTrip()) {
            return;
        }

        if (backgroundCommandList == null || backgroundCommandList.isEmpty())
            return;

        // Without a socket the pending trip commands are cleared, so they are not replayed on a
        // later connection.
        if (socket == null) {
            if (backgroundCommandList != null)
                backgroundCommandList.clear();
            return;
        }

        for (UiObdCommandWrapper backgroundObdCommandWrapper : backgroundCommandList) {

            if (Thread.interrupted())
                throw new InterruptedException();

            queueJob(new ObdCommandJob(backgroundObdCommandWrapper));
        }

        tripStatisticSubject.onNext(String.valueOf(System.currentTimeMillis()));
    }

    private void runRecordingCommandList() throws InterruptedException {
        if (recordingCommandList == null || recordingCommandList.isEmpty())
            return;

        if (socket == null) {
            if (recordingCommandList != null)
                recordingCommandList.clear();
            return;
        }

        for (UiObdCommandWrapper backgroundObdCommandWrapper : recordingCommandList) {
            if (Thread.interrupted())
                throw new InterruptedException();
            // Checked for each command, so switching recording off in the profile stops the rest
            // of the current pass.
            if (ActiveVehicleProfile.getInstance().getActiveVehicleProfile().isDataRecording()) {
                queueJob(new ObdCommandJob(backgroundObdCommandWrapper));
            }
        }
    }

    private void runResetCache() {
        // A new reset command per pass, queued even when every list is empty; its result goes to
        // the stub listener.
        UiObdCommandWrapper resetCacheCommand = new UiObdCommandWrapper(new ResetCacheCommand(), handler, stubResultListener);
        queueJob(new ObdCommandJob(resetCacheCommand));
    }


    private void startCheckConnectionListener() {
        // Local main-looper handler that hides the field of the same name; both post to the main
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        checkConnectionThread = new Thread() {
            @Override
            public void run() {
                UiObdCommandWrapper.ResultListenerV2 resultConnectionListener = new UiObdCommandWrapper.ResultListenerV2() {
                    @Override
                    public void onSuccess(Command blindCommand) {
                    }

                    @Override
                    public void onError(String s, Command blindCommand) {
                        // The silent path is taken only for an ObdCommand that has a response
                        // exception while the session still holds its last init command list. The
                        // catch blocks in checkConnectionAvailability pass a null command, so that
                        // failure always takes the visible path.
                        if (blindCommand instanceof ObdCommand && ((ObdCommand) blindCommand).getResponseException() != null
                                && Session.getInstance() != null
                                && Session.getInstance().getLastConnectionCmdList() != null) {
                            Log.d("ObdService", "Silent reconnection");

                            Handler h = handler;

                            //run reconnection in executor
                            Runnable reconnectionRun = () -> {
                                try {
                                    Log.d("ObdService", "Start silent reconnection task");
                                    // Polls every 200 ms until the consumer confirms the pause, so
                                    // the raw commands below have the socket to themselves.
                                    doPauseConsumer = true;
                                    while (!isConsumerPaused) {
                                        Thread.sleep(200);
                                    }
                                    String lastConnectionCmdList = Session.getInstance()
                                            .getLastConnectionCmdList();

                                    // The saved list is comma-separated. Empty entries are skipped
                                    // in runSilentConnection, so "A,,B" sends A then B.
                                    String[] cmdList = lastConnectionCmdList.split(",");
                                    // One retry. A second failure reaches the outer catch, and the
                                    // visible reconnection runs on the main thread.
                                    try {
                                        runSilentConnection(cmdList);
                                    } catch (Exception e1) {
                                        Log.logCrashlyticsException(new Throwable("Silent reconnection failed, 1 attempt: " + e1.getMessage()));

                                        runSilentConnection(cmdList);
                                    }
                                } catch (Exception e1) {
                                    Log.logCrashlyticsException(new Throwable("Silent reconnection failed, 2 attempt: " + e1.getMessage()));
                                    // In this lambda, this is the enclosing listener, so its
                                    // runVisibleReconnection is posted.
                                    h.post(this::runVisibleReconnection);
                                } finally {
                                    // Resumes the consumer whether the replay worked or not.
                                    doPauseConsumer = false;
                                }
                            };

                            executor.execute(reconnectionRun);

                        } else {
                            runVisibleReconnection();
                        }
                    }

                    // Writes straight to the socket streams, past the queue, which is why the
                    // consumer has to be paused first. A reset is sent before the saved commands
                    // are replayed in order.
                    private void runSilentConnection(String[] cmdList) throws IOException, InterruptedException {
                        ObdRawCommand resetObdCommand = new ObdRawCommand("AT Z");
                        resetObdCommand.run(socket.getInputStream(), socket.getOutputStream());

                        for (String cmd : cmdList) {
                            if (!cmd.isEmpty()) {
                                ObdRawCommand obdCommand = new ObdRawCommand(cmd);
                                obdCommand.run(socket.getInputStream(),
                                        socket.getOutputStream());
                            }
                        }

                    }

                    // Closes the link (foreground notice dropped, socket cleared), tells receivers
                    // the check failed, then ends the check loop.
                    private void runVisibleReconnection() {
                        Log.d("ObdService", "#runVisibleReconnection()");
                        closeBluetoothConnection();

                        Intent intent = new Intent(ACTION_CHECK_CONNECTION);
                        intent.putExtra(KEY_CHECK_CONNECTION_RESULT, false);
                        sendBroadcast(intent);
                        checkConnectionThread.interrupt();
                    }

                };
                // Compares the ECUs the adapter reports with the session's ECUs. When they differ,
                // the session is rebuilt with the same protocol, the new ECUs and their fuel
                // consumption types.
                UiObdCommandWrapper.ResultListenerV2 fuelTypeListener = new UiObdCommandWrapper.ResultListenerV2() {

                    @Override
                    public void onSuccess(Command blindCommand) {
                        if (blindCommand instanceof FuelConsumptionTypeForEcuCommand) {
                            if (Session.getInstance() == null) {
                                return;
                            }
                            FuelConsumptionTypeForEcuCommand fuelCommand = (FuelConsumptionTypeForEcuCommand) blindCommand;
                            Map<String, FuelConsumptionType> ftmap = fuelCommand.getEcuTypes();

                            Ecu[] availableEcuArray = fuelCommand.getEcuByTypes();
                            Ecu[] sessionEcuArray = Session.getInstance().getEcuArray();
                            Comparator<Ecu> compareByName = new Comparator<Ecu>() {
                                @Override
                                public int compare(Ecu o1, Ecu o2) {
                                    return o1.getName().compareTo(o2.getName());
                                }
                            };

                            // Both arrays are sorted by name, so the same ECUs listed in another
                            // order compare equal element by element.
                            Arrays.sort(availableEcuArray, compareByName);
                            Arrays.sort(sessionEcuArray, compareByName);

                            if (!Arrays.equals(availableEcuArray, sessionEcuArray)) {
                                // Whole seconds since the epoch, e.g. 5999 ms gives "5".
                                String time = Long.toString(System.currentTimeMillis() / 1000L);
                                // The protocol is read before clean() so it can be handed to the
                                // new session.
                                ObdProtocol prNum = Session.getInstance().getProtocol();
                                Session.clean();
                                Session session = Session.init(getBaseContext(), time, prNum, availableEcuArray);
                                Session.getInstance().setFuelConsumptionTypeMap(ftmap);
                                CmdLogger.log(getBaseContext(), "Session initialized: " + session.toString());
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMessage, Command blindCommand) {

                    }
                };
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        // The period is read from settings before every wait, so a changed setting
                        // applies from the next cycle on.
                        Thread.sleep(SettingsHelper.getCheckConnectionPeriod(getApplicationContext()));
                        // The flag pauses both checks but keeps the thread alive, so clearing it
                        // resumes checking without a reconnect.
                        if (!forceStopCheckConnectionTask) {

                            // Queued before the connection check, so on the consumer it runs
                            // first.
                            checkStateIgnitionVehicle(handler, fuelTypeListener);

                            checkConnectionAvailability(handler, resultConnectionListener);
                        }
                    }
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                    // Interruption from closeBluetoothConnection or runVisibleReconnection ends
                    // the loop here.
                    checkConnectionThread.interrupt();
                }

            }
        };

        checkConnectionThread.start();
    }


    /**
     * Static and volatile, so any thread can pause or resume the connection checks of the running
     * service.
     */
    public volatile static boolean forceStopCheckConnectionTask = false;

    /**
     * Needs ObdSocket to hold a socket already; otherwise it throws before any trip, recording or
     * checking work starts.
     */
    private void onConnected() throws NullPointerException {
        socket = ObdSocket.getSocket();
        if (socket == null) {
            throw new NullPointerException("Socket is null.");
        }

        tripStatisticsManager.connected(getBaseContext());
        addTripStatisticsObserver();


        dataRecordingManager.startRecord();

        // Started last, once the socket and trip statistics are set, because its checks are
        // dropped without a socket.
        startCheckConnectionListener();
    }

    /**
     * Queues each command of the passed list once on the executor. Stops early when
     * the producer is stopped.
     *
     * @param commandJobs list of commands
     */
    public void startProducer(final List<UiObdCommandWrapper> commandJobs) {
        // Shared with runUiCommandList, so this also restarts the infinite UI list if one is set.
        isStopProducer = false;

        Runnable r = new Runnable() {

            @Override
            public void run() {
                // Copied when the task starts on the executor, so changes the caller makes to the
                // list after that do not disturb this loop.
                List<UiObdCommandWrapper> commandJobsCopy = new ArrayList<>(commandJobs);
                for (UiObdCommandWrapper pidCommandJob : commandJobsCopy) {
                    if (isStopProducer)
                        break;
                    queueJob(new ObdCommandJob(pidCommandJob));
                }
            }
        };

        executor.execute(r);

    }

    /**
     * The producer reads the new reference on its next pass; a pass already underway finishes with
     * the old list. Null disables trip commands.
     */
    public void setBackgroundCommandList(final List<UiObdCommandWrapper> commandJobs) {
        backgroundCommandList = commandJobs;
    }

    public void setRecordingCommandList(final List<UiObdCommandWrapper> commandJobs) {
        recordingCommandList = commandJobs;
    }

    /**
     * Runs one command for the calling thread: queues it (waiting while the queue is full) and
     * returns once the consumer has run it, so the caller can read its result.
     */
    public void putCommandSync(UiObdCommandWrapper commandWrapper) {
        CountDownLatch done = new CountDownLatch(1);
        // onResult is called by the consumer after every job it took, whether the job succeeded or
        // failed, so the latch is always released. It must not be called on the consumer thread,
        // which would then wait for itself.
        ObdCommandJob job = new ObdCommandJob(commandWrapper) {
            @Override
            public void onResult() {
                super.onResult();
                done.countDown();
            }
        };
        queueJob(job);
        // A job that the queue did not take (no socket, interrupted wait) is never run.
        if (job.getId() == null || job.getState() == ObdCommandJob.ObdCommandJobState.QUEUE_ERROR) return;
        try {
            done.await();
        } catch (InterruptedException e) {
            // The interrupt is restored, and the method returns without the result.
            Thread.currentThread().interrupt();
        }
    }

    public void startProducerInfinitely(final List<UiObdCommandWrapper> commandJobs) {
        // The producer picks up the new list on its next pass and repeats it until stopProducer.
        uiCommandList = commandJobs;
        isStopProducer = false;
    }

    public void stopProducer() {
        // Also cuts short a startProducer batch; runUiCommandList empties the UI list on its next
        // pass.
        isStopProducer = true;
    }

    /**
     * This method sets a unique id to a {@link ObdCommandJob} and adds it to the queue.
     *
     * @param job to add to the queue.
     */
    public void queueJob(ObdCommandJob job) {
        // A job dropped here keeps a null id and its state, which is how putCommandSync tells that
        // it was never queued.
        if (socket == null)
            return;

        queueCounter++;
        // Example: after 41 jobs were queued, this one gets id 42.
        job.setId(queueCounter);
        try {
            // The queue holds one job, so put blocks until the consumer has taken the previous
            // one; this paces every producer to the adapter.
            queue.put(job);
        } catch (InterruptedException e) {
            job.setState(ObdCommandJob.ObdCommandJobState.QUEUE_ERROR);
            // The interrupt is kept, so the producer thread of a destroyed service stops.
            Thread.currentThread().interrupt();
            Log.logCrashlyticsException(e);
            Log.e(TAG, "Failed to queue job.");
        }

    }

    /**
     * Used to check the connection
     */
    public void checkConnectionAvailability(Handler handler, UiObdCommandWrapper.ResultListenerV2 connectionListener) {
        if (socket == null) return;
        try {

            // The check command text comes from the active vehicle profile's enhanced profile in
            // the database. Any failure while loading it lands in the catch and is passed to the
            // listener.
            String cmd = new DBExpressions(getBaseContext()).getAutoProfile(Settings.getInstance(getBaseContext()).getActiveAutoProfile()).getmEnhancedProfile().getCheckConnectionCommand();
            ObdRawCommand com = new ObdRawCommand(cmd);

            UiObdCommandWrapper commandJob = new UiObdCommandWrapper(com, handler, connectionListener);

            // Only queued here; the listener hears the outcome after the consumer has run it.
            queueJob(new ObdCommandJob(commandJob));
        } catch (Exception e) {
            Log.logCrashlyticsException(e);
            Log.e(TAG, "Failed to run command. -> " + e.getMessage());
            connectionListener.onError(e.getMessage(), null);
        }
    }

    public void checkStateIgnitionVehicle(Handler handler, UiObdCommandWrapper.ResultListenerV2 fuelTypeListener) {
        if (socket == null) return;

        try {
            // Its result lets fuelTypeListener spot an ECU set that changed since the session was
            // built.
            FuelConsumptionTypeForEcuCommand fuelCommand = new FuelConsumptionTypeForEcuCommand();
            UiObdCommandWrapper commandJob = new UiObdCommandWrapper(fuelCommand, handler, fuelTypeListener);

            queueJob(new ObdCommandJob(commandJob));
        } catch (Exception e) {
            Log.logCrashlyticsException(e);
            Log.e(TAG, "Failed to run command. -> " + e.getMessage());
            fuelTypeListener.onError(e.getMessage(), null);
        }
    }

    /**
     * Takes the {@link ObdCommandJob}s out of the queue one by one and runs them.
     */
    private void executeQueue() throws InterruptedException {
        while (!Thread.currentThread().isInterrupted()) {
            ObdCommandJob job = null;
            try {
                // While a pause is asked for, the consumer reports it and polls every 200 ms
                // without taking jobs. A queued job waits, and a blocked producer stays blocked.
                if (doPauseConsumer) {
                    isConsumerPaused = true;
                    Thread.sleep(200);
                    continue;
                } else {
                    isConsumerPaused = false;
                }

                // Blocks until a job is queued; interruption ends here through the catch below.
                job = queue.take();

                // Only NEW jobs run; any other job is reported but still gets its onResult below.
                if (job.getState().equals(ObdCommandJob.ObdCommandJobState.NEW)) {
                    job.setState(ObdCommandJob.ObdCommandJobState.RUNNING);

                    // The socket can be cleared by closeBluetoothConnection between queueing and
                    // running, so it is checked again here.
                    if (socket != null) {
                        boolean isExecuted = false;
                        boolean isRetried = false;
                        // A job that throws MisunderstoodCommandException is retried once. A
                        // second one fails the job through the catch blocks below.
                        while (!isExecuted) {
                            try {
                                job.run(socket.getInputStream(), socket.getOutputStream());
                                isExecuted = true;
                            } catch (MisunderstoodCommandException mu) {
                                Log.w(TAG, "#executeQueue()", mu);
                                if (isRetried)
                                    throw mu;
                                isRetried = true;
                            }
                        }
                    } else {
                        job.setState(ObdCommandJob.ObdCommandJobState.EXECUTION_ERROR, "Can't run command on a closed socket.");
                        Log.logCrashlyticsException(new Throwable("Can't run command on a closed socket."));
                        Log.e(TAG, "Can't run command on a closed socket.");
                        // Read each 0.1 sec
                        Thread.sleep(100);
                    }
                } else {
                    // log not new job
                    Log.logCrashlyticsException(new Throwable("Job state was not new, so it shouldn't be in queue. BUG ALERT!"));
                }
            } catch (InterruptedException e) {
                // Restoring the flag makes the while check end the loop after this job's onResult.
                Log.logCrashlyticsException(e);
                Thread.currentThread().interrupt();
            }
            //not supported command etc. not critical
            catch (NegativeResponseException ex) {
                Log.logCrashlyticsException(ex);
                if (job != null) {
                    // A negative reply from the vehicle marks the job NOT_SUPPORTED; the loop goes
                    // on.
                    job.setState(ObdCommandJob.ObdCommandJobState.NOT_SUPPORTED, "Not supported command!");
                }
            }
            //read/write error
            catch (IOException io) {
                Log.logCrashlyticsException(io);
                if (job != null) {
                    // A message such as "Broken pipe (Write failed)" gives BROKEN_PIPE; any other
                    // IO message, or a null one, gives EXECUTION_ERROR.
                    if (io.getMessage() != null && io.getMessage().contains("Broken pipe")) {
                        job.setState(ObdCommandJob.ObdCommandJobState.BROKEN_PIPE, io.getMessage());
                    } else {
                        job.setState(ObdCommandJob.ObdCommandJobState.EXECUTION_ERROR, io.getMessage());
                    }
                }
                Log.e(TAG, "IO error. -> " + io.getMessage());
            } catch (Exception e) {
                Log.logCrashlyticsException(e);
                if (job != null) {
                    // Catches everything else, including a second MisunderstoodCommandException,
                    // as EXECUTION_ERROR with the exception message.
                    job.setState(ObdCommandJob.ObdCommandJobState.EXECUTION_ERROR, e.getMessage());
                }
                Log.e(TAG, "Failed to run command. -> " + e.getMessage());
            }

            if (job != null) {
                // Runs after every job taken, whatever the outcome, so listeners and
                // putCommandSync waiters always hear back.
                job.onResult();
            }
        }
    }

    private void writeRecordLogs(String logText) {
        RecordLogger.log(App.getInstance().getApplicationContext(), logText);
    }

    /**
     * @param contentTitle      title
     * @param contentText       short description
     * @param icon              app icon
     * @param isOngoing         true if ongoing
     * @param isMakeVibrate     true to make notice with vibration
     * @param activityClassName class that will be opened by clicking notification
     * @param activityBundle    extras for the opened activity
     * @return notification ready to notify or to start service foreground
     */
    private Notification getNotification(String contentTitle, String contentText, int icon, boolean isOngoing,
                                         boolean isMakeVibrate, String activityClassName, Bundle activityBundle) {
        // MainActivity is kept when the name is null, unknown, or not an Activity class, since
        // each of these throws in the try below.
        Class<? extends Activity> activityClass = MainActivity.class;

        try {
            activityClass = Class.forName(activityClassName).asSubclass(Activity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* PendingIntent showing the activity when the notification is clicked */
        Intent notificationIntent = new Intent(this, activityClass);
        if(activityBundle != null)
            notificationIntent.putExtras(activityBundle);

        // The back stack holds the activity's declared parents, so back leads up from it. Request
        // code 1 and FLAG_IMMUTABLE apply.
        PendingIntent contentIntent = TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(notificationIntent)
                .getPendingIntent(1, PendingIntent.FLAG_IMMUTABLE);

        Intent disconnectIntent = new Intent(this, ConnectionCancelReceiver.class);
        disconnectIntent.setAction("com.obmeren.obd.connection.service.cancel");
        // The notification's disconnect button sends this broadcast to ConnectionCancelReceiver.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, disconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder b = new NotificationCompat.Builder(this);
        b.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(icon)
                .setColor(ContextCompat.getColor(this, R.color.item_green))
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .addAction(R.mipmap.ic_launcher, getResources()
                        .getString(R.string.txt_bnt_main_replace_to_disconnect), pIntent);

        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist from API 26 on, and a notification needs one there to be shown.
            b.setChannelId("com.obmeren.obd.connection");
        }

        // An ongoing notice can't be swiped away; any other closes itself when tapped.
        if (isOngoing) {
            b.setOngoing(true);
        } else {
            b.setAutoCancel(true);
        }

        if (isMakeVibrate) {
            b.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        return b.build();
    }

    private Notification getNotification(Intent intent) {
        String contentTitle = intent.getStringExtra("contentTitle");
        String contentText = intent.getStringExtra("contentText");
        // Defaults when extras are missing: icon -1, ongoing true, vibrate true; absent strings
        // are passed on as null.
        int icon = intent.getIntExtra("icon", -1);
        boolean isOngoing = intent.getBooleanExtra("ongoing", true);
        boolean isVibrate = intent.getBooleanExtra("vibrate", true);
        String activityClassName = intent.getStringExtra("activityClassName");
        Bundle activityClassBundle = intent.getBundleExtra("activityBundle");
        return getNotification(contentTitle, contentText, icon, isOngoing, isVibrate, activityClassName, activityClassBundle);
    }

    private void updateNotification(Intent intent) {
        if (socket != null) {
            NotificationManager mNotificationManager = (NotificationManager) App.getInstance().getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if(mNotificationManager != null)
                mNotificationManager.notify(1, getNotification(intent));
        }
    }


    public void closeBluetoothConnection() {
        // Trip statistics and recording are ended before the socket goes, even when no socket is
        // set.
        stopForeground(true);

        tripStatisticsManager.disconnected(getBaseContext());
        dataRecordingManager.completeRecord();

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException | IllegalStateException e) {
                Log.w(TAG, e.getMessage());
            }
            socket = null;
            // The shared holder is cleared too, so a later onConnected can't reuse this closed
            // socket.
            ObdSocket.setSocket(null);

            if (checkConnectionThread != null && checkConnectionThread.isAlive()) {
                checkConnectionThread.interrupt();
            }
        }
    }

    private void addTripStatisticsObserver() {
        // Only the latest stamp in each 500 ms window reaches the init observer on the main
        // thread; e.g. ten passes within 500 ms give one call.
        tripStatisticSubject
                .sample(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tripStatisticsManager.getInitTripStatisticsObserver(getBaseContext()));

        // Every 2 s the latest stamp goes to the async statistics update on a computation thread,
        // away from the main thread.
        tripStatisticSubject
                .sample(2, TimeUnit.SECONDS)
                .observeOn(Schedulers.computation())
                .subscribe(tripStatisticsManager.getUpdateStatisticsObserverAsync(getBaseContext()));
    }

    private void runUiMultiRequestCommandList() throws InterruptedException {
    }


    /**
     * Returns this very service instance, so bound clients call its public methods directly.
     */
    public class ObdServiceBinder extends Binder {

        public ObdService getService() {
            return ObdService.this;
        }

    }
}
