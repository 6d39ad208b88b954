/*
 * Tests data recording end to end. Rpm and speed are fixed on the rig's vehicle, recording is
 * turned on in the active profile, and the two parameters are chosen through RecordingRepository.
 * The test then connects and polls the database until each parameter holds at least two seconds of
 * values. It checks every value's time and reading, and that the main looper still runs posted
 * work promptly.
 */
package com.obmeren.obd.util.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.data.loader.db.AutoProfileAsyncQueryHandler;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.obdcommands.commands.control.obdservice01.SpeedCommand;
import com.obmeren.obd.obdcommands.commands.engine.obdservice01.RPMCommand;
import com.obmeren.obd.service.ConnectionRig;
import com.obmeren.obd.service.ServiceHost;
import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel;
import com.obmeren.obd.util.recording.repository.RecordingCommandsModel;
import com.obmeren.obd.util.recording.repository.RecordingRepository;
import com.obmeren.obd.util.recording.repository.RecordingValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceHost.class, ServiceHost.StopSelf.class, ServiceHost.RealAsyncQueryHandler.class})
public class DataRecordingManagerTest extends ConnectionRig {

    @Test
    public void whileRecordingIsOnTheChosenParametersAreStoredWithTheirTimesAndTheAppKeepsUp() throws Exception {
        // Fixed readings make every recorded value predictable, so each is compared with its fixed
        // value within a tolerance of 1.
        server.getVehicle().fix("rpm", 2000);
        server.getVehicle().fix("speed", 60);
        AutoProfile profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        profile.setDataRecordingFlag(1);
        // The flag is written through AutoProfileAsyncQueryHandler as well as set on the in-memory
        // profile.
        new AutoProfileAsyncQueryHandler(app).updateAutoProfile(profile);
        // The ids from selectionCommandCreateId are the keys the values come back under, matched
        // through getIdRecordingCommand below.
        String rpm = DataRecordingFormatterKt.selectionCommandCreateId(new RPMCommand());
        String speed = DataRecordingFormatterKt.selectionCommandCreateId(new SpeedCommand());
        new RecordingRepository().saveRecordingCommands(app, new RecordingCommandsModel(profile.getId(), new ArrayList<>()), new HashSet<>(List.of(rpm, speed)));

        long start = System.currentTimeMillis();
        manager = newManager();
        manager.connectToVehicle(receiver, false);
        // The one-element array lets the lambda keep the last list read, since a lambda cannot
        // assign a local. The poll, for up to 30 s, needs exactly two commands, each spanning at
        // least 2000 ms from first to last value. For example, values at t and t+2100 pass.
        List<RecordingCommandValuesModel>[] stored = new List[1];
        // two seconds of driving recorded for each parameter
        assertTrue(ServiceHost.await(() -> (stored[0] = new DBExpressions(app).getRecordingCommandValues(profile.getId(), 0, Long.MAX_VALUE)) != null
                && stored[0].size() == 2 && stored[0].stream().allMatch(values -> values.getDataList().get(values.getDataList().size() - 1).getDate()
                - values.getDataList().get(0).getDate() >= 2000), 30_000));

        // Every stored value must lie between the time taken before connecting and now, and within
        // 1 of its parameter's fixed reading.
        Map<String, Float> expected = Map.of(rpm, 2000f, speed, 60f);
        for (RecordingCommandValuesModel recorded : stored[0]) {
            for (RecordingValue value : recorded.getDataList()) {
                assertTrue(value.getDate() >= start && value.getDate() <= System.currentTimeMillis());
                assertEquals(expected.get(recorded.getIdRecordingCommand()), value.getValue(), 1f);
            }
        }
        // the main thread keeps up with the recording: what is posted to it now runs at once
        boolean[] ran = new boolean[1];
        // A post to the main looper must run within 500 ms while recording goes on.
        new Handler(Looper.getMainLooper()).post(() -> ran[0] = true);
        assertTrue(ServiceHost.await(() -> ran[0], 500));
    }
}
