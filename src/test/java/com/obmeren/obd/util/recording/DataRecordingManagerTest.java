package com.obmeren.obd.util.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.data.loader.db.AutoProfileAsyncQueryHandler;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceHost.class, ServiceHost.StopSelf.class, ServiceHost.RealAsyncQueryHandler.class})
public class DataRecordingManagerTest extends ConnectionRig {

    @Test
    public void whileRecordingIsOnTheChosenParameterIsStoredWithItsTimes() throws Exception {
        server.getVehicle().fix("rpm", 2000);
        setPreference(SettingsHelper.PREF_WIFI_PORT_KEY, String.valueOf(adapterAtRealSpeed()));
        AutoProfile profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        profile.setDataRecordingFlag(1);
        new AutoProfileAsyncQueryHandler(app).updateAutoProfile(profile);
        String rpm = DataRecordingFormatterKt.selectionCommandCreateId(new RPMCommand());
        new RecordingRepository().saveRecordingCommands(app, new RecordingCommandsModel(profile.getId(), new ArrayList<>()), new HashSet<>(List.of(rpm)));

        long start = System.currentTimeMillis();
        manager = newManager();
        manager.connectToVehicle(receiver, false);
        List<RecordingCommandValuesModel>[] stored = new List[1];
        assertTrue(ServiceHost.await(() -> (stored[0] = new DBExpressions(app).getRecordingCommandValues(profile.getId(), 0, Long.MAX_VALUE)) != null
                && stored[0].get(0).getDataList().size() > 1, 30_000));

        RecordingCommandValuesModel recorded = stored[0].get(0);
        assertEquals(rpm, recorded.getIdRecordingCommand());
        for (RecordingValue value : recorded.getDataList()) {
            assertTrue(value.getDate() >= start && value.getDate() <= System.currentTimeMillis());
            assertEquals(2000f, value.getValue(), 1f);
        }
    }

    /**
     * A link to the stand-in that answers each command 40 ms late, as an adapter on a car does; the
     * stand-in itself answers at once, faster than the recording is stored.
     */
    private int adapterAtRealSpeed() throws Exception {
        ServerSocket link = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread relay = new Thread(() -> {
            try (Socket appSide = link.accept(); Socket adapter = new Socket(link.getInetAddress(), server.getPort())) {
                InputStream fromApp = appSide.getInputStream();
                OutputStream toAdapter = adapter.getOutputStream();
                InputStream fromAdapter = adapter.getInputStream();
                OutputStream toApp = appSide.getOutputStream();
                for (int b; (b = fromApp.read()) >= 0; ) {
                    toAdapter.write(b);
                    if (b != '\r') continue;
                    Thread.sleep(40);
                    for (int r; (r = fromAdapter.read()) >= 0; ) {
                        toApp.write(r);
                        if (r == '>') break;
                    }
                }
            } catch (Exception closed) {
                // the test ended
            }
        });
        relay.setDaemon(true);
        relay.start();
        return link.getLocalPort();
    }
}
