/*
 * Tracks a driving trip while the OBD connection is up and stores its statistics for the active
 * vehicle profile. On connect, checkTrip loads the last stored trip and compares the time since it
 * ended with the profile's idle limit, either to continue that trip or to start a new one. The
 * trip command list is then built, seeded with the previous trip's totals when the trip continues.
 * The init observer creates and saves the trip record when it first emits, and the update observer
 * rewrites that record from the current command results on each emission. Changing the active
 * profile or disconnecting disposes these subscriptions and drops the command list.
 */
package com.obmeren.obd.util.tripstatistics;

import android.content.Context;
import android.os.Handler;

import com.obmeren.obd.App;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.data.loader.db.TripAsyncQueryHandler;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.trip.TripBuilder;
import com.obmeren.obd.model.trip.TripCommands;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.obdcommands.commands.base.obdcommand.ObdCommand;
import com.obmeren.obd.obdcommands.commands.tripcommands.TripInfo;
import com.obmeren.obd.obdcommands.commands.tripcommands.commands.TripCommandResult;
import com.obmeren.obd.obdcommands.commands.tripcommands.commands.TripCommandType;
import com.obmeren.obd.obdcommands.v2.Command;
import com.obmeren.obd.service.UiObdCommandWrapper;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.format.TripDateFormatterKt;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class TripStatisticsManager {

    private static final String TAG = "com.obmeren.obd.util.tripstatistics.TripStatisticsManager";

    /**
     * Creates the single shared instance on first call, so the constructor, and with it the
     * profile-change subscription, runs only once.
     */
    public static TripStatisticsManager getInstance() {
        if (instance == null) {
            instance = new TripStatisticsManager();
        }
        return instance;
    }

    private static TripStatisticsManager instance;
    private boolean isConnected;

    private Listener listener = null;
    private TripModel tripModel = null;
    private long idleTime = 0;
    private long startTime;
    private final CompositeDisposable disposableBag = new CompositeDisposable();
    private final Disposable activeVehicleProfileChangeDisposable;

    /**
     * Commands whose results feed the trip model; this is null from a disconnect or profile change
     * until connected or getTripStatisticCommands builds it again.
     */
    private List<ObdCommand> tripStatisticCommands;
    private final Handler handler = new Handler();

    private TripStatisticsManager() {
        activeVehicleProfileChangeDisposable = ActiveVehicleProfile.getInstance().addConsumer(
                new Consumer<AutoProfile>() {
                    @Override
                    public void accept(AutoProfile autoProfile) throws Throwable {
                        // Switching vehicle cancels the running statistics subscriptions, forgets
                        // the current trip and drops the commands, so the next connect rebuilds
                        // them for the new profile.
                        disposableBag.clear();
                        newTrip();
                        if (tripStatisticCommands != null) {
                            tripStatisticCommands.clear();
                            tripStatisticCommands = null;
                        }
                        TripInfo.getInstance().resetCommands();
                    }
                }
        );
    }

    public void init(Listener listener) {
        this.listener = listener;
    }

    public void connected(Context context) {
        isConnected = true;
        // checkTrip must run first, because it sets tripModel, idleTime and startTime, which
        // createTripCommandList reads.
        checkTrip(context);
        createTripCommandList(startTime);
        if (listener != null) {
            listener.startTrip();
        }
    }

    public void disconnected(Context context) {
        // Subscriptions are cleared even when already disconnected, but completeTrip fires only on
        // a real connected-to-disconnected change, so repeated calls report it once.
        disposableBag.clear();
        if (!isConnected) {
            return;
        }
        isConnected = false;
        if (tripStatisticCommands != null) {
            tripStatisticCommands.clear();
            tripStatisticCommands = null;
        }
        if (listener != null) {
            listener.completeTrip();
        }
    }

    private void checkTrip(Context context) {
        try {
            this.loadLastTripTime(context);
            long currentTime = System.currentTimeMillis();
            // With no stored trip lastTripTime is 0, so idleTime equals the current epoch
            // milliseconds, which is far above any normal limit, and newTrip is chosen.
            long lastTripTime = tripModel == null
                    ? 0
                    : TripDateFormatterKt.reformatViewDateTimeToMilliseconds(tripModel.getDateTo());
            idleTime = currentTime - lastTripTime;

            long maxTripTime = ActiveVehicleProfile
                    .getInstance()
                    .getActiveVehicleProfile()
                    .getMaxTripIdle();
            // The idle limit is in minutes. For example, a limit of 30 allows 1,800,000 ms, so a
            // trip that ended 20 minutes ago (1,200,000 ms) is continued.
            if (maxTripTime * 60_000 >= idleTime) {
                // continue previous trip
                continueTrip(context);
            } else {
                // create new trip
                newTrip();
            }
        } catch (ParseException e) {
            // If a date fails to parse, the trip state keeps whatever was set before the
            // exception.
            e.printStackTrace();
        }
    }

    private void loadLastTripTime(Context context) throws ParseException {
        // The database is queried only when no trip is cached, so a trip from an earlier
        // connection in the same session is reused.
        if (tripModel == null) {
            AutoProfile activeAutoProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
            tripModel = new DBExpressions(context).getLastTrip(activeAutoProfile.getId());
        }
    }

    private void continueTrip(Context context) throws ParseException {
        // Re-reads the trip by id to get its latest stored values; if the trip is gone, a new trip
        // is started instead.
        TripModel prevTrip = new DBExpressions(context).getTrip(tripModel.getId());
        tripModel = prevTrip;
        if (prevTrip == null) {
            newTrip();
        } else {
            long lastTripTime = TripDateFormatterKt.reformatViewDateTimeToMilliseconds(
                    prevTrip.getDateTo());
            // If the re-read end time matches the cached one, this equals the time sampled in
            // checkTrip; for example, an end time of 10:00 with 20 minutes idle gives 10:20.
            startTime = lastTripTime + idleTime;
        }
    }

    private void newTrip() {
        tripModel = null;
        startTime = System.currentTimeMillis();
    }

    private void createTripCommandList(long startTime) {
        this.startTime = startTime;
        // A continued trip seeds the commands with its stored trip time plus idleTime, distance,
        // fuel consumption and max speed, so the idle gap counts as trip time.
        if (tripModel == null) {
            tripStatisticCommands = new TripCommands(this.startTime);
        } else {
            tripStatisticCommands = new TripCommands(
                    this.startTime,
                    tripModel.getTripTime() + idleTime,
                    tripModel.getTrip(),
                    tripModel.getFuelConsumption(),
                    tripModel.getMaxSpeed()
            );
        }
    }

    /**
     * Turns both epoch times into the display date format and picks each statistic by command
     * type. A statistic whose type is absent from the list stays 0, and when a type appears twice
     * the last one wins.
     */
    private TripModel parseCommandResultsToTripModel(String tripId,
                                                     AutoProfile activeAuto,
                                                     long dateFrom,
                                                     long dateTo,
                                                     List<ObdCommand> tripStatisticCommands) {

        String timeFrom = TripDateFormatterKt.reformatMillisecondDateToViewDate(dateFrom);
        String timeTo = TripDateFormatterKt.reformatMillisecondDateToViewDate(dateTo);

        float distance = 0;
        float fuelConsumption = 0;
        float averageFuelConsumption = 0;
        float averageSpeed = 0;
        float maxSpeed = 0;
        float tripCost = 0;

        // Distance comes from the command itself, the other values from TripCommandResult by type.
        for (ObdCommand command : tripStatisticCommands) {
            TripCommandType type = TripCommandType.getTripCommandType(command);

            switch (type) {
                case tripDistanceCommand:
                    distance = command.getPerformCalculationsNumericResult();
                    break;
                case tripFuelConsumptionCommand:
                    fuelConsumption = TripCommandResult.getPerformCalculationsNumericResult(type);
                    break;
                case averageTripFuelConsumptionCommand:
                    averageFuelConsumption = TripCommandResult.getPerformCalculationsNumericResult(type);
                    break;
                case averageTripSpeedCommand:
                    averageSpeed = TripCommandResult.getPerformCalculationsNumericResult(type);
                    break;
                case maxSpeedCommand:
                    maxSpeed = TripCommandResult.getPerformCalculationsNumericResult(type);
                    break;
                case tripFuelCostCommand:
                    tripCost = TripCommandResult.getPerformCalculationsNumericResult(type);
                    break;
                default:
                    break;
            }
        }

        return TripBuilder.innitModel(
                tripId,
                activeAuto.getId(),
                timeFrom,
                timeTo,
                fuelConsumption,
                distance,
                tripCost,
                averageFuelConsumption,
                averageSpeed,
                maxSpeed);
    }

    /**
     * Returns the trip's start as epoch milliseconds, or 0 when no trip is held.
     */
    public long getTripDateFrom() {
        return tripModel == null
                ? 0
                : TripDateFormatterKt.reformatViewDateTimeToMilliseconds(tripModel.getDateFrom());
    }

    public Observer<String> getInitTripStatisticsObserver(Context context) {

        return new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposableBag.add(d);
            }

            @Override
            public void onNext(String message) {
                AutoProfile activeAutoProfile = ActiveVehicleProfile.getInstance()
                        .getActiveVehicleProfile();
                // With no trip yet, this emission creates and saves the record. Otherwise
                // tripModel is only recomputed in memory, using the stored start date and the
                // current time, with no database write.
                if (tripModel == null) {
                    saveTripStatistics(context);
                } else {
                    long firstStartTime = TripDateFormatterKt.reformatViewDateTimeToMilliseconds(
                            tripModel.getDateFrom());
                    tripModel = parseCommandResultsToTripModel(
                            tripModel.getId(),
                            activeAutoProfile,
                            firstStartTime,
                            System.currentTimeMillis(),
                            tripStatisticCommands
                    );
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    private void saveTripStatistics(Context context) {
        AutoProfile activeAutoProfile = ActiveVehicleProfile.getInstance()
                .getActiveVehicleProfile();

        // Profiles with trip saving turned off never get a record, so tripModel stays null and the
        // update observer does nothing.
        if (!activeAutoProfile.isSaveTrip()) {
            return;
        }
        if (tripModel == null) {
            // Logs and then throws when the commands are missing, as after a profile change or
            // disconnect has cleared them before this emission.
            if (tripStatisticCommands == null) {
                String message = "Current time: " + System.currentTimeMillis()
                        + "\n#saveTripStatistics exception! Trip statistic commands is null. StartTime=" + startTime
                        + "\nSelected auto id: " + activeAutoProfile.getId();
                Log.recordException(TAG, message, new NullPointerException(message));
                throw new NullPointerException(message);
            }
            tripModel = parseCommandResultsToTripModel(
                    TripModel.ID_NULL,
                    activeAutoProfile,
                    startTime,
                    System.currentTimeMillis(),
                    tripStatisticCommands
            );
            DBExpressions db = new DBExpressions(context);
            // The database assigns the id; keeping it on tripModel lets later updates write to the
            // same record.
            String tripId = db.saveTrip(tripModel);
            tripModel.setId(tripId);
        }
    }

    public Observer<String> getUpdateStatisticsObserverAsync(Context context) {

        return new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposableBag.add(d);
            }

            @Override
            public void onNext(String message) {
                // Updates are skipped until the init observer has created or loaded a trip.
                if (tripModel != null) {
                    TripStatisticsManager.this.updateTripStatistics(context, tripModel);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    private void updateTripStatistics(Context context, TripModel lastTrip) {
        DBExpressions db = new DBExpressions(context);
        AutoProfile activeAuto = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        if (!activeAuto.isSaveTrip()) {
            return;
        }

        if (lastTrip != null) {
            try {
                // The start date stays as stored while the end date moves to now, so each update
                // extends the same record. The NullPointerException thrown below is caught here
                // and only printed.
                long firstStartTime = TripDateFormatterKt.reformatViewDateTimeToMilliseconds(
                        lastTrip.getDateFrom());
                if (tripStatisticCommands == null) {
                    String message = "Current time: " + System.currentTimeMillis()
                            + "\n#updateTripStatistics exception! Trip statistic commands is null. StartTime=" + startTime
                            + ", firstStartTime = " + firstStartTime
                            + "\nSelected auto id: " + activeAuto.getId();
                    Log.recordException(TAG, message, new NullPointerException(message));
                    throw new NullPointerException(message);
                }
                TripModel model = parseCommandResultsToTripModel(
                        lastTrip.getId(),
                        activeAuto,
                        firstStartTime,
                        System.currentTimeMillis(),
                        tripStatisticCommands
                );
                db.updateTrip(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<ObdCommand> getTripStatisticCommands() {
        // Re-runs checkTrip with the application context so the continue-or-new decision is
        // current, then builds the commands only if none exist.
        checkTrip(App.getInstance().getBaseContext());
        if (tripStatisticCommands == null) {
            createTripCommandList(System.currentTimeMillis());
        }
        // Each entry is replaced by what TripCommandResult.getCommand returns for it, and the
        // field's own list is returned rather than a new one.
        for (int i = 0; i < tripStatisticCommands.size(); ++i) {
            ObdCommand command = TripCommandResult.getCommand(tripStatisticCommands.get(i));
            tripStatisticCommands.set(i, command);
        }
        return tripStatisticCommands;
    }

    /**
     * Wraps each command with a result listener that does nothing. The command list must already
     * be built, for example by connected or getTripStatisticCommands.
     */
    public List<UiObdCommandWrapper> getStatisticCommandWrappers() {
        List<UiObdCommandWrapper> result = new ArrayList<>();
        UiObdCommandWrapper.ResultListenerV2 dummyListener = new UiObdCommandWrapper.ResultListenerV2() {
            @Override
            public void onSuccess(Command command) {
            }

            @Override
            public void onError(String errorMessage, Command command) {
            }
        };

        for (Command command : tripStatisticCommands) {
            result.add(
                    new UiObdCommandWrapper(command, handler, dummyListener)
            );
        }

        return result;
    }

    /**
     * Passes the given id straight to TripAsyncQueryHandler.removeTrip.
     */
    public void removeTripStatistics(Context context, String autoID) {
        TripAsyncQueryHandler db = new TripAsyncQueryHandler(context);
        db.removeTrip(autoID);
    }

    /**
     * Callback told when a connection starts a trip and when a disconnection completes it.
     */
    public interface Listener {
        void startTrip();

        void completeTrip();
    }
}
