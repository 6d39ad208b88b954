/*
 * Runs once as upgrade step 9 and rewrites the stored trip cost of every Trip row for users whose
 * fuel-consumption setting is miles per gallon. It reads all trips into models and recomputes each
 * cost with the matching gallon unit, then writes each row back by _id. All of this happens inside
 * one transaction. Other settings leave the rows as they are, but the transaction is still marked
 * successful.
 */
package com.obmeren.obd.database.migration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.obmeren.obd.database.parser.ParserModel;
import com.obmeren.obd.model.trip.TripBuilder;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.obdcommands.utils.units.FuelConsumption;
import com.obmeren.obd.obdcommands.utils.units.VolumeUnits;
import com.obmeren.obd.settings.SettingsHelper;
import com.obmeren.obd.util.Log;

import java.util.ArrayList;

public class MigrationTripData {

    public static final String TAG = MigrationTripData.class.getCanonicalName();

    public static void migrate(Context context, SQLiteDatabase db) {
        db.beginTransaction();
        try {
            FuelConsumption fuelConsumptionUnit = SettingsHelper.getFuelConsumptionUnit(context);
            if (fuelConsumptionUnit.equals(FuelConsumption.MPG_EN)
                    || fuelConsumptionUnit.equals(FuelConsumption.MPG_US)) {

                // Liters is only the starting value; the enclosing condition allows only the two
                // MPG units, so the switch always replaces it with the matching gallon unit.
                VolumeUnits volumeUnit = VolumeUnits.L;
                switch (fuelConsumptionUnit) {
                    case MPG_EN:
                        volumeUnit = VolumeUnits.GAL_EN;
                        break;
                    case MPG_US:
                        volumeUnit = VolumeUnits.GAL_US;
                        break;
                }

                for (TripModel oldModel : getFullTripsList(db)) {
                    // Rows with zero fuel are left as they are, because dividing by zero would
                    // give an infinite or NaN cost.
                    if (oldModel.getFuelConsumption() == 0) {
                        continue;
                    }
                    // With a stored trip cost of 30 and fuel consumption of 20, this gives 1.5 per
                    // unit of fuel, which is then converted by calculateTripCostPerLiter using the
                    // unit pair picked above.
                    float oldCostPerLiter = oldModel.getTripCost() / oldModel.getFuelConsumption();
                    float costPerLiter = TripModel.calculateTripCostPerLiter(fuelConsumptionUnit, volumeUnit, oldModel.getFuelConsumption(), oldCostPerLiter);
                    // Every field is copied from the old model except the seventh argument, which
                    // receives the recomputed costPerLiter instead of the stored trip cost.
                    TripModel model = TripBuilder.innitModel(
                            oldModel.getId(),
                            oldModel.getIdAutoProfile(),
                            oldModel.getDateFrom(),
                            oldModel.getDateTo(),
                            oldModel.getFuelConsumption(),
                            oldModel.getTrip(),
                            costPerLiter,
                            oldModel.getAvgFuelConsumption(),
                            oldModel.getAvgSpeed(),
                            oldModel.getMaxSpeed()
                    );
                    updateTrip(db, model);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Migrate#migrate Exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private static ArrayList<TripModel> getFullTripsList(SQLiteDatabase db) {
        ParserModel parser = new ParserModel();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("Trip");
        // With no columns, selection or order, this reads every column of every Trip row. The
        // cursor is closed as soon as the parser has built the list.
        Cursor cursor = queryBuilder.query(db, null, null, null, null, null, null);
        ArrayList<TripModel> trips = parser.parsCursorToTrip(cursor);
        cursor.close();
        return trips;
    }

    private static void updateTrip(SQLiteDatabase db, TripModel model) {
        ParserModel parser = new ParserModel();
        // The row is matched by its _id. The values come from the rebuilt model, so every mapped
        // column in that row is overwritten, not only the cost.
        String where = String.format("_id=\"%s\"", model.getId());
        db.update("Trip", parser.parsTripToContentValue(model), where, null);
    }


}
