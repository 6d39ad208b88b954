/*
 * Keeps one app-wide active vehicle profile and its recording command list, loaded lazily from
 * settings and the database. getActiveVehicleProfile matches the stored active id against the
 * loaded profile and falls back first to the first database row, then to a newly saved default
 * profile. selectProfile stores the id, reloads the recording commands and then publishes on two
 * PublishSubjects, the recording subject first and the profile subject second. Subscriptions made
 * through the two add methods are all kept in one CompositeDisposable. getRecordingCommands
 * returns null until some profile has been selected, and saveRecordingCommands needs that model to
 * be loaded first.
 */
package com.obmeren.obd.model.autoprofile;

import android.content.Context;

import com.obmeren.obd.App;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.service.AlarmTripLogs;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.recording.repository.RecordingCommandsModel;
import com.obmeren.obd.util.recording.repository.RecordingRepository;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashSet;

public class ActiveVehicleProfile {
    private static ActiveVehicleProfile instance;
    /**
     * Holds every subscription returned by addConsumer and
     * addRecordingCommandChangeSubjectConsumer; CompositeDisposable.remove also disposes what it
     * removes, so either remove method ends a subscription of either kind.
     */
    private final CompositeDisposable mDisposableBag = new CompositeDisposable();
    /**
     * A PublishSubject replays nothing, so a consumer added after a selection only sees later
     * changes and must read getActiveVehicleProfile for the current one.
     */
    private final PublishSubject<AutoProfile> activeProfileChangeSubject = PublishSubject.create();
    private final PublishSubject<AutoProfile> recordingCommandChangeSubject = PublishSubject.create();
    private AutoProfile mVehicleProfile;
    private RecordingCommandsModel recordingCommandsModel;

    private ActiveVehicleProfile() {
    }

    /**
     * Created on the first call; no locking is done around the null check.
     */
    public static ActiveVehicleProfile getInstance() {
        if (instance == null) instance = new ActiveVehicleProfile();
        return instance;
    }

    /**
     * If the stored id is "5" and the loaded profile's id is "5", it returns at once with no
     * database read and no event; any other id reloads from the database and reselects.
     */
    private void loadActiveAutoProfile() {
        App app = App.getInstance();
        String idActiveProfile = Settings.getInstance(app).getActiveAutoProfile();
        // Already loaded profile matches the stored active id
        if (mVehicleProfile != null && mVehicleProfile.getId() != null && mVehicleProfile.getId().equals(idActiveProfile)) return;
        DBExpressions dbExpressions = new DBExpressions(app);
        AutoProfile autoProfile = dbExpressions.getAutoProfile(idActiveProfile);
        if (autoProfile == null) {
            autoProfile = loadFirstAutoProfile(dbExpressions, "Not found active AutoProfile by id = " + idActiveProfile + " in db.");
        }
        selectProfile(autoProfile);
    }

    /**
     * The error message grows along the fallback chain, so a failed save of the default profile
     * logs the whole reason it was reached.
     */
    private AutoProfile loadFirstAutoProfile(DBExpressions dbExpressions, String errorMessage) {
        AutoProfile autoProfile = dbExpressions.getFirstAutoProfile();
        if (autoProfile == null) {
            autoProfile = createDefaultProfile(dbExpressions, errorMessage + "\n Not found first row in db.");
        }
        return autoProfile;
    }

    /**
     * A missing repository result becomes an empty model for the same profile id, so after any
     * selection getRecordingCommands is not null.
     */
    private RecordingCommandsModel loadRecordingCommands(String profileId) {
        RecordingRepository recordingRepository = new RecordingRepository();
        RecordingCommandsModel recordingCommandsModel = recordingRepository.getRecordingCommands(App.getInstance(), profileId);
        if (recordingCommandsModel == null) {
            return new RecordingCommandsModel(profileId, new ArrayList<>());
        } else {
            return recordingCommandsModel;
        }
    }

    /**
     * Called only from setActiveVehicleProfile, and only when the profile has isSaveTrip set.
     */
    private void onAlarm() {
        new AlarmTripLogs().scheduleRepeatingRTCNotification(6, 00);
    }

    /**
     * The order matters: the id is persisted and the commands are reloaded before the profile
     * change is published, so consumers that query this object see the new state.
     */
    private synchronized void selectProfile(AutoProfile autoProfile) {
        mVehicleProfile = autoProfile;
        Context appContext = App.getInstance().getApplicationContext();
        Settings.getInstance(appContext).setActiveAutoProfile(mVehicleProfile.getId());
        setRecordingCommandsModel(loadRecordingCommands(mVehicleProfile.getId()));
        activeProfileChangeSubject.onNext(mVehicleProfile);
    }

    private void setRecordingCommandsModel(RecordingCommandsModel recordingCommandsModel) {
        this.recordingCommandsModel = recordingCommandsModel;
        recordingCommandChangeSubject.onNext(mVehicleProfile);
    }

    public Disposable addConsumer(Consumer<AutoProfile> consumer) {
        Disposable disposable = activeProfileChangeSubject.subscribe(consumer);
        mDisposableBag.add(disposable);
        return disposable;
    }

    public Disposable addRecordingCommandChangeSubjectConsumer(Consumer<AutoProfile> consumer) {
        Disposable disposable = recordingCommandChangeSubject.subscribe(consumer);
        mDisposableBag.add(disposable);
        return disposable;
    }

    /**
     * A null or empty row id is only logged to Crashlytics; the profile is still returned, and it
     * then carries that id.
     */
    public AutoProfile createDefaultProfile(DBExpressions dbExpressions, String errorMessage) {
        DefaultVehicleProfile defaultProfile = new DefaultVehicleProfile();
        AutoProfile autoProfile = defaultProfile.getDefaultAutoProfileWithObdStandard();
        String rowID = dbExpressions.saveAutoProfile(autoProfile, null);
        if (rowID == null || rowID.isEmpty()) {
            Log.logCrashlyticsException(new IllegalArgumentException(errorMessage + "\n Insert exception! RowId is null or empty. Can't save default auto profile to db."));
        }
        autoProfile.setId(rowID);
        return autoProfile;
    }

    /**
     * Each call rereads the stored id from settings and may query the database if it differs from
     * the loaded profile.
     */
    public AutoProfile getActiveVehicleProfile() {
        loadActiveAutoProfile();
        return mVehicleProfile;
    }

    public RecordingCommandsModel getRecordingCommands() {
        return recordingCommandsModel;
    }

    /**
     * Only checks for the profile; nothing is loaded, selected or published, and an empty stored
     * id answers false without touching the database.
     */
    public boolean isExistsProfile() {
        Context appContext = App.getInstance().getBaseContext();
        String idActiveProfile = Settings.getInstance(appContext).getActiveAutoProfile();
        if (idActiveProfile.isEmpty()) return false;
        DBExpressions dbExpressions = new DBExpressions(appContext);
        AutoProfile autoProfile = dbExpressions.getAutoProfile(idActiveProfile);
        return autoProfile != null;
    }

    public void removeDisposable(Disposable disposable) {
        mDisposableBag.remove(disposable);
    }

    public void removeRecordingCommandChangeSubjectDisposable(Disposable disposable) {
        mDisposableBag.remove(disposable);
    }

    /**
     * After saving, the model is reloaded for the same profile id, so recording-command consumers
     * get an event with the active profile.
     */
    public void saveRecordingCommands(HashSet<String> commandIds) {
        RecordingRepository recordingRepository = new RecordingRepository();
        recordingRepository.saveRecordingCommands(App.getInstance().getBaseContext(), recordingCommandsModel, commandIds);
        setRecordingCommandsModel(loadRecordingCommands(recordingCommandsModel.getAutoProfileId()));
    }

    /**
     * A null profile or a null or empty id raises an exception that the catch below prints, so the
     * caller gets no error and the active profile stays unchanged.
     */
    public void setActiveVehicleProfile(AutoProfile autoProfile) {
        try {
            if (autoProfile == null) {
                throw new NullPointerException("Try to save Null to Active vehicle profile");
            }
            if (autoProfile.getId() == null || autoProfile.getId().isEmpty()) {
                throw new IllegalArgumentException("Active vehicle profile id = " + autoProfile.getId());
            }
            Context appContext = App.getInstance().getApplicationContext();
            Settings.getInstance(appContext).setActiveAutoProfile(autoProfile.getId());
            if (autoProfile.isSaveTrip()) onAlarm();
            selectProfile(autoProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
