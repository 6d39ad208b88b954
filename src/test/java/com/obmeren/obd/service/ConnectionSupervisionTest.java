/*
 * Checks behaviour around an established connection. Auto-connection must start as soon as a
 * manager is built. The periodic check must notice a closed adapter and reconnect once the server
 * accepts again. The notification's disconnect action must stop both services. Outcomes are read
 * from the broadcasts Robolectric records.
 */
package com.obmeren.obd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.obmeren.obd.R;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.service.conectionobd.ObdService;
import com.obmeren.obd.service.conectionobd.ObdSocket;
import com.obmeren.obd.service.connection.ConnectToVehicleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceHost.class, ServiceHost.StopSelf.class})
public class ConnectionSupervisionTest extends ConnectionRig {

    // True when some recorded broadcast has the action and a KEY_CHECK_CONNECTION_RESULT extra
    // equal to checkResult. A broadcast without that extra counts as true.
    private boolean broadcastSent(String action, boolean checkResult) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())
                    && intent.getBooleanExtra(ObdService.KEY_CHECK_CONNECTION_RESULT, true) == checkResult) return true;
        }
        return false;
    }

    @Test
    public void autoConnectionConnectsAsSoonAsAScreenSetsUpItsManager() throws Exception {
        SettingsHelper.setAutoConnection(app, true);
        manager = newManager();
        assertTrue(ServiceHost.await(() -> manager.isConnected(), 30_000));
    }

    @Test
    public void theCheckFindsTheAdapterGoneAndReconnectsWhenItIsBack() throws Exception {
        setPreference(SettingsHelper.ITEM_CHECK_CONNECTION_PERIOD_LIST_KEY, "1");
        manager = newManager();
        manager.connectToVehicle(receiver, true);
        assertTrue(ServiceHost.await(() -> manager.isConnected(), 30_000));
        ObdSocket first = ObdSocket.getSocket();

        // Closing the server makes the next check fail; the broadcast carrying false shows that
        // such a check ran.
        server.close();
        assertTrue(ServiceHost.await(() -> broadcastSent(ObdService.ACTION_CHECK_CONNECTION, false), 10_000));
        assertFalse(manager.isConnected());

        // Once the server accepts again the manager reconnects, and the new connection gets a
        // different ObdSocket from the one saved as first.
        server.setRefusing(false);
        assertTrue(ServiceHost.await(() -> manager.isConnected(), 30_000));
        assertNotSame(first, ObdSocket.getSocket());
    }

    @Test
    public void disconnectInTheNotificationStopsTheServices() throws Exception {
        manager = newManager();
        manager.connectToVehicle(receiver, false);
        assertTrue(ServiceHost.await(() -> manager.isConnected(), 30_000));

        Notification notification = shadowOf(ServiceHost.get(ObdService.class)).getLastForegroundNotification();
        // The first action of the foreground notification is the disconnect button, identified by
        // its title.
        Notification.Action disconnect = notification.actions[0];
        assertEquals(app.getString(R.string.txt_bnt_main_replace_to_disconnect), disconnect.title.toString());
        // Sending its pending intent must stop ObdService and ConnectToVehicleService and
        // broadcast ACTION_CONNECTION_CANCEL_UI, with a true check result or no such extra.
        disconnect.actionIntent.send();

        assertTrue(ServiceHost.await(() -> !ObdService.isRunning() && !ConnectToVehicleService.isRunning(), 5_000));
        assertFalse(manager.isSocketConnected());
        assertTrue(broadcastSent(ConnectionCancelReceiver.ACTION_CONNECTION_CANCEL_UI, true));
    }
}
