/*
 * Rewrites the stored cost of each trip once during a schema upgrade, but only when the fuel
 * consumption setting is one of the two MPG units. It reads every Trip row through ParserModel and
 * converts each cost with TripModel.calculateTripCostPerLiter, using the gallon unit that matches
 * the setting. It then writes the row back with every other field unchanged. All updates share one
 * transaction, and any exception is logged and swallowed rather than rethrown to the upgrade.
 */
package com.obmeren.obd.data.database.migration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.obmeren.obd.data.database.parser.ParserModel;
import com.obmeren.obd.data.settings.SettingsHelper;
import com.obmeren.obd.model.trip.TripBuilder;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.obdcommands.utils.units.FuelConsumption;
import com.obmeren.obd.obdcommands.utils.units.VolumeUnits;
import com.obmeren.obd.util.Log;

import java.util.ArrayList;

public class MigrationTripData {

    public static final String TAG = MigrationTripData.class.getName();

    /**
     * Any other consumption setting skips the loop and marks the empty transaction successful.
     */
    public static void migrate(Context context, SQLiteDatabase db) {

        db.beginTransaction();

        try {
            FuelConsumption selectedFuelConsumption = SettingsHelper.getFuelConsumptionUnit(context);

            if (selectedFuelConsumption.equals(FuelConsumption.MPG_EN) || selectedFuelConsumption.equals(FuelConsumption.MPG_US)) {

                // Starts as liters, but because of the enclosing check one of the two gallon cases
                // always replaces it.
                VolumeUnits volumeUnit = VolumeUnits.L;
                switch (selectedFuelConsumption) {

                    case MPG_EN:
                        volumeUnit = VolumeUnits.GAL_EN;
                        break;
                    case MPG_US:
                        volumeUnit = VolumeUnits.GAL_US;
                        break;
                }
                ArrayList<TripModel> tripModelList = getFullTripsList(db);
                for (TripModel tripModel: tripModelList) {
                    // A trip without fuel keeps its cost.
                    if (tripModel.getFuelConsumption() == 0) {
                        continue;
                    }
                    // Cost per stored fuel unit, e.g. tripCost 20 over fuelConsumption 8 gives
                    // 2.5.
                    float tripCostPerUnit = (tripModel.getTripCost() / tripModel.getFuelConsumption());
                    // Its result becomes the new tripCost in the rebuilt model. The id, profile,
                    // dates, distance, averages and max speed are copied from the stored trip
                    // unchanged.
                    float tripCostLiter = TripModel.calculateTripCostPerLiter(selectedFuelConsumption, volumeUnit, tripModel.getFuelConsumption(), tripCostPerUnit);
                    TripModel updateTripModel = TripBuilder.innitModel(tripModel.getId(),
                            tripModel.getIdAutoProfile(),
                            tripModel.getDateFrom(),
                            tripModel.getDateTo(),
                            tripModel.getFuelConsumption(),
                            tripModel.getTrip(),
                            tripCostLiter,
                            tripModel.getAvgFuelConsumption(),
                            tripModel.getAvgSpeed(),
                            tripModel.getMaxSpeed());
                    updateTrip(db, updateTripModel);
                }

            }
            // Not reached when any step throws, so endTransaction then ends the transaction
            // without marking it successful.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Migrate#migrate Exception:"+e.getMessage());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Matches the row by _id, formatted into the where clause as a quoted string. The content
     * values also rewrite _id with the same value and convert the dates back to storage format.
     */
    private static void updateTrip(SQLiteDatabase db, TripModel tripModel) {
        ParserModel parserModel = new ParserModel();
        db.update("Trip",
                parserModel.parsTripToContentValue(tripModel),
                String.format("_id=\"%s\"",tripModel.getId()),
                null);
    }

    /**
     * Queries every column of every Trip row with no filter or order, and the parser reads the
     * whole cursor into models.
     */
    private static ArrayList<TripModel> getFullTripsList(SQLiteDatabase db) {
        ParserModel parserModel = new ParserModel();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("Trip");
        Cursor cursor = qb.query(db, null, null, null, null, null,null);
        return parserModel.parsCursorToTrip(cursor);
    }

}
