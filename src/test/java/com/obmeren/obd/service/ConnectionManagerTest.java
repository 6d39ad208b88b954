/*
 * Drives ConnectionManager against the ELM327 server set up by ConnectionRig and checks what the
 * connection job reports: the progress steps, the final result bundle, the Session it fills and
 * the settings it stores. Cases cover Wi-Fi, Bluetooth, a refused socket, a car that never
 * answers, a stored protocol that must be replaced, an adapter that goes silent, and a failed
 * command followed by a good one. Each test starts the job through connect() and then waits with
 * ServiceHost.await, which runs the main looper while the job works on its own thread.
 */
package com.obmeren.obd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.obdcommands.commands.protocol.ObdRawCommand;
import com.obmeren.obd.obdcommands.enums.FuelConsumptionType;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.v2.Command;
import com.obmeren.obd.service.conectionobd.ObdService;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.service.connection.ConnectToVehicleService;
import com.obmeren.obd.service.connection.bluetooth.BluetoothManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceHost.class, ServiceHost.StopSelf.class})
public class ConnectionManagerTest extends ConnectionRig {

    // The manager goes into the shared field so that the assertions and stopAll can reach it. Its
    // reports arrive through receiver, which fills progress and result.
    private void connect() {
        manager = newManager();
        manager.connectToVehicle(receiver, false);
    }

    // True once the receiver has stored the final bundle; false after 30 s without one.
    private boolean awaitResult() throws InterruptedException {
        return ServiceHost.await(() -> result != null, 30_000);
    }

    @Test
    public void connectsOverWifiThenDisconnects() throws Exception {
        connect();
        assertTrue(ServiceHost.await(() -> manager.isConnected(), 30_000));
        // PARAM_RESULT 0 is what a successful run reports; the failure tests below expect 1.
        assertEquals(0, result.getInt("PARAM_RESULT"));
        // socket, reset, protocol search from the stored protocol (AUTO), headers, DPN, check
        assertEquals(List.of(1, 2, 40, 45, 51, 85, 90, 95, 100), progress);
        Session session = Session.getInstance();
        // The session keeps the commands of this connection: ATSP0 selects automatic protocol
        // search, 0100 probes the car, and ATH1 turns headers on.
        assertEquals("ATSP0,0100,ATH1", session.getLastConnectionCmdList());
        // With headers on, two ECUs answered, 7E8 and 7E9, and the session's array keeps them in
        // that order.
        assertEquals("[7E8, 7E9]", Arrays.toString(Arrays.stream(session.getEcuArray()).map(Ecu::getId).toArray()));
        assertEquals(FuelConsumptionType.MAF, session.getFuelConsumptionTypeMap().get("7E8"));
        assertTrue(ObdService.isRunning());

        manager.disconnect();
        // Disconnect completes through main-looper work, so the test waits for the socket and the
        // connection service to stop rather than asserting at once.
        assertTrue(ServiceHost.await(() -> !manager.isSocketConnected() && !ConnectToVehicleService.isRunning(), 5_000));
    }

    @Test
    public void bluetoothConnectsThroughTheRfcommSocketItOpens() throws Exception {
        // Grants the connect permission, enables the adapter and bonds a device at a fixed
        // address, giving the manager a device it can open. The preferences then select Bluetooth
        // and that address.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        setPreference(SettingsHelper.CONNECTION_LIST_KEY, SettingsHelper.CONNECTION_TYPE_BLUETOOTH);
        setPreference(SettingsHelper.BLUETOOTH_LIST_KEY, device.getAddress());
        connect();

        // The shadow RFCOMM socket the app opens is joined to the stand-in, as the radio would.
        BluetoothSocket[] opened = new BluetoothSocket[1];
        // mBtSocket is BluetoothManager's static field for the socket it opened. Polling it shows
        // when the job's thread has created its RFCOMM socket.
        assertTrue(ServiceHost.await(() -> (opened[0] = ReflectionHelpers.getStaticField(BluetoothManager.class, "mBtSocket")) != null, 5_000));
        ShadowBluetoothSocket radio = shadowOf(opened[0]);
        // A plain TCP socket to the ELM327 server acts as the radio link. The two pump threads
        // copy what the app writes into the server, and the server's replies into the shadow
        // socket's input.
        Socket adapterLink = new Socket("127.0.0.1", server.getPort());
        pump(radio.getOutputStreamSink(), adapterLink.getOutputStream());
        pump(adapterLink.getInputStream(), radio.getInputStreamFeeder());

        assertTrue(ServiceHost.await(() -> manager.isConnected(), 30_000));
        assertEquals(1, (int) progress.get(0)); // the secure socket type first
        assertEquals(device.getAddress(), Settings.getInstance(app).getLastConnectedBtDeviceAddress());
        assertEquals("SECURE", Settings.getInstance(app).getLastConnectedBtConnectionType());
        assertEquals(2, Session.getInstance().getEcuArray().length);
        adapterLink.close();
    }

    // Copies bytes from in to out on a daemon thread until in reports end of stream (-1) or the
    // thread is interrupted while it sleeps. Because it is a daemon, it does not keep the JVM
    // alive after the tests.
    private static void pump(InputStream in, OutputStream out) {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[256];
            while (true) {
                try {
                    int n = in.read(buffer);
                    if (n < 0) return;
                    out.write(buffer, 0, n);
                    // Flushing after each chunk hands a reply on at once, so the app never waits
                    // behind a buffered partial answer.
                    out.flush();
                } catch (IOException e) {
                    // a pipe whose writing thread ended: wait for the next one
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Test
    public void aRefusedAdapterReportsTheWifiFailure() throws Exception {
        // A refusing server turns the socket away, so afterwards no ObdSocket remains.
        server.setRefusing(true);
        connect();
        assertTrue(awaitResult());
        assertEquals(1, result.getInt("PARAM_RESULT"));
        assertEquals(16, result.getInt("PARAM_RESULT_MSG_WHAT"));
        assertNull(ObdSocket.getSocket());
    }

    @Test
    public void unableToConnectOnEveryProtocolReportsUtce() throws Exception {
        // With ignition off, no protocol gets an answer, so both the search from stored protocol 6
        // and the automatic search fail.
        server.getVehicle().setIgnition(false);
        Settings.getInstance(app).setObdProtocol("6");
        connect();
        assertTrue(awaitResult());
        assertEquals(1, result.getInt("PARAM_RESULT"));
        assertEquals(12, result.getInt("PARAM_RESULT_MSG_WHAT"));
        assertEquals("UTCE", result.getString("PARAM_RESULT_MSG"));
        // both searches failed: the stored protocol falls back to AUTO
        assertEquals("0", Settings.getInstance(app).getObdProtocol());
        // A failed job does not leave the OBD service running.
        assertFalse(ObdService.isRunning());
    }

    @Test
    public void aStoredProtocolThatNeverAnswersIsReplacedByTheOneFound() throws Exception {
        // Protocol 3 is stored, but the car answers on 6. The job searches a second time, then
        // keeps 6 both in the settings and in the session's command list.
        Settings.getInstance(app).setObdProtocol("3");
        connect();
        assertTrue(awaitResult());
        assertEquals(0, result.getInt("PARAM_RESULT"));
        // subList(4, 6) holds the fifth and sixth steps. In the automatic run they are 51 and 85;
        // here 52 follows 51, the step of the second search.
        assertEquals(List.of(51, 52), progress.subList(4, 6));
        assertEquals("6", Settings.getInstance(app).getObdProtocol());
        assertEquals("ATSP6,0100,ATH1", Session.getInstance().getLastConnectionCmdList());
    }

    @Test
    public void anAdapterThatStopsAnsweringHoldsTheJobUntilDisconnect() throws Exception {
        // A silent server accepts the socket but never replies, so progress stops after step 40
        // and neither 45 nor a result arrives within 2 s.
        server.setSilent(true);
        connect();
        assertFalse(ServiceHost.await(() -> result != null || progress.contains(45), 2_000));
        assertEquals(List.of(1, 2, 40), progress);

        manager.disconnect();
        // jobThread is read after the disconnect; the wait requires that very thread to end, with
        // no result reported at any point.
        Thread job = ReflectionHelpers.getStaticField(ConnectToVehicleService.class, "jobThread");
        assertTrue(ServiceHost.await(() -> !job.isAlive() && !ConnectToVehicleService.isRunning(), 5_000));
        assertNull(result);
    }

    @Test
    public void aCommandTheAdapterMisunderstandsFailsAndTheNextOneStillRuns() throws Exception {
        connect();
        assertTrue(ServiceHost.await(() -> manager.isConnected(), 30_000));
        List<String> results = new CopyOnWriteArrayList<>();
        UiObdCommandWrapper.ResultListenerV2 listener = new UiObdCommandWrapper.ResultListenerV2() {
            @Override
            public void onError(String errorMessage, Command command) { results.add("error"); }

            @Override
            public void onSuccess(Command command) { results.add("ok"); }
        };
        // the stand-in answers "?" to an AT command it does not know
        new Thread(() -> {
            // Both commands are queued from a new thread, which leaves the test thread free to run
            // the main looper in await. AT XX goes first, and its failure must not keep AT RV from
            // running.
            manager.putCommandSync(new UiObdCommandWrapper(new ObdRawCommand("AT XX"), listener));
            manager.putCommandSync(new UiObdCommandWrapper(new ObdRawCommand("AT RV"), listener));
        }).start();
        assertTrue(ServiceHost.await(() -> results.size() == 2, 10_000));
        // The order "error" then "ok" shows the listener heard about the failed command before the
        // next one.
        assertEquals(List.of("error", "ok"), results);
    }
}
