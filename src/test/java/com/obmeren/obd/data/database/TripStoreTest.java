/*
 * Saves trips through DBExpressions and reads them back in two ways: through TripLoader with a
 * date range in its arguments, and through the content resolver with raw SQL carried in the query
 * Bundle. The first test expects filtering by the active vehicle and by range. The second expects
 * the selection argument to be bound to the SQL placeholder.
 */
package com.obmeren.obd.data.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.loader.db.TripLoader;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.trip.TripBuilder;
import com.obmeren.obd.model.trip.TripModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TripStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DBExpressions db = new DBExpressions(context);

    /**
     * Saves a trip with a new id and fixed fuel, cost and speed values; only the profile, the
     * day-first date strings and the distance vary. Returns what saveTrip gives back.
     */
    private String save(String profile, String from, String to, float km) {
        return db.saveTrip(TripBuilder.innitModel(TripModel.ID_NULL, profile, from, to, 4.5f, km, 6.75f, 7.5f, 60f, 98f));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tripsAreStoredAndReadBackByDateRange() {
        // The trips saved under this id belong to the active vehicle; profile "99" is used for a
        // trip of another vehicle.
        String profile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getId();
        save(profile, "10/03/2024 00:00:00", "10/03/2024 01:00:00", 60f);
        // This trip starts inside the range but ends after its upper bound, so it is excluded.
        save(profile, "12/03/2024 23:30:00", "13/03/2024 00:30:00", 40f);
        save("99", "11/03/2024 08:00:00", "11/03/2024 09:00:00", 30f);

        Bundle args = new Bundle();
        args.putString(TripLoader.ARGS_KEY_DATE_FROM, "10/03/2024 00:00:00");
        args.putString(TripLoader.ARGS_KEY_DATE_TO, "12/03/2024 23:59:59");
        TripLoader<ArrayList<TripModel>> loader = new TripLoader<>(context, args);
        // loadInBackground is called directly, so the load runs on the test thread; the listener
        // registered under id 31 does nothing.
        loader.registerListener(31, (l, data) -> { });
        List<TripModel> trips = loader.loadInBackground();

        // Only trips of the active vehicle that start and end inside the range, both ends included.
        assertEquals(1, trips.size());
        TripModel trip = trips.get(0);
        assertEquals("10/03/2024 00:00:00", trip.getDateFrom());
        assertEquals(60f, trip.getTrip(), 0f);
        assertEquals(6.75f, trip.getTripCost(), 0f);
        // One hour from start to end is 3,600,000 ms.
        assertEquals(3_600_000L, trip.getTripTime());
        assertEquals(profile, Settings.getInstance(context).getActiveAutoProfile());
    }

    @Test
    public void rawSqlTravelsInTheQueryBundleWithItsArguments() {
        save("7", "01/02/2024 10:00:00", "01/02/2024 11:00:00", 12f);
        save("8", "01/02/2024 10:00:00", "01/02/2024 11:00:00", 13f);
        Bundle args = new Bundle();
        // The SQL travels under the key "SQL_ROW", and the array passed in the projection slot
        // supplies "8" for its placeholder.
        args.putString("SQL_ROW", "select trip from Trip where idAutoProfile = ?");
        try (Cursor cursor = context.getContentResolver().query(Contract.Trip.CONTENT_URI, new String[]{"8"}, args, null)) {
            cursor.moveToFirst();
            // Only profile 8's trip matches, with distance 13.
            assertEquals(1, cursor.getCount());
            assertEquals(13f, cursor.getFloat(0), 0f);
        }
    }
}
