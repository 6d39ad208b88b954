/*
 * Drives a simulated vehicle connection end to end and checks the trip it leaves in the database.
 * drive() connects, polls the last trip stored for the active profile until the caller's condition
 * holds, then disconnects and waits for the socket to close, so each call is one complete drive.
 * The tests fix the vehicle's speed before building the manager, then compare trips across drives:
 * one continued within the idle time, a new one once that time is zero, and one with no distance.
 */
package com.obmeren.obd.util.tripstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.data.loader.db.AutoProfileAsyncQueryHandler;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.service.ConnectionRig;
import com.obmeren.obd.service.ServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceHost.class, ServiceHost.StopSelf.class})
public class TripStatisticsManagerTest extends ConnectionRig {

    // The trip is held in an array so the polling lambda in drive() can assign the latest trip,
    // and the method can return it after the wait.
    private final TripModel[] trip = new TripModel[1];

    /** Connects, waits until the last stored trip satisfies done, and disconnects. */
    private TripModel drive(Predicate<TripModel> done) throws Exception {
        manager.connectToVehicle(receiver, false);
        assertTrue(ServiceHost.await(() -> manager.isConnected(), 30_000));
        String profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getId();
        DBExpressions db = new DBExpressions(app);
        // Each poll rereads the last trip, so the predicate sees fresh values. A null trip keeps
        // the wait going until the 20 s limit fails the assertion.
        assertTrue(ServiceHost.await(() -> (trip[0] = db.getLastTrip(profile)) != null && done.test(trip[0]), 20_000));
        manager.disconnect();
        // Waiting for the socket to close keeps the next drive() from starting while this
        // connection is still open.
        assertTrue(ServiceHost.await(() -> !manager.isSocketConnected(), 5_000));
        return trip[0];
    }

    @Test
    public void aDriveIsStoredAsATripThatEndsAfterTheProfilesIdleTime() throws Exception {
        server.getVehicle().fix("speed", 120);
        manager = newManager();
        // Trip times count whole seconds: the first trip is taken once it has lasted one.
        TripModel first = drive(t -> t.getTrip() > 0 && t.getFuelConsumption() > 0 && t.getTripTime() > 0);

        // Back within the idle time (10 minutes by default): the same trip goes on.
        TripModel continued = drive(t -> t.getTrip() > first.getTrip());
        assertEquals(first.getId(), continued.getId());
        assertEquals(first.getDateFrom(), continued.getDateFrom());

        // With no idle time allowed the next connection starts a new trip.
        AutoProfile profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
        profile.setMaxTripIdle(0);
        new AutoProfileAsyncQueryHandler(app).updateAutoProfile(profile);
        drive(t -> !t.getId().equals(first.getId()));
    }

    @Test
    public void aTripWithoutDistanceHasAnAverageConsumptionOfZero() throws Exception {
        server.getVehicle().fix("speed", 0);
        manager = newManager();
        TripModel idle = drive(t -> t.getFuelConsumption() > 0);
        assertEquals(0, idle.getTrip(), 0);
        // With speed fixed at 0, fuel is used but no distance is covered, so the average must be
        // exactly 0. A delta of 0 would also fail on NaN or infinity.
        assertEquals(0, idle.getAvgFuelConsumption(), 0);
    }
}
