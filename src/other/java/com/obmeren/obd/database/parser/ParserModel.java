/*
 * Converts the app's car profiles, trips, trouble-code history and recorded command values between
 * model objects and Android database rows. Each kind of data has two directions: a
 * pars...ToContentValue method builds ContentValues for insertion, and a parsCursorTo... method
 * walks a Cursor from its first row to its last and rebuilds models. Column names are fixed string
 * literals, so a writer and its reader must keep using the same names. Only the car profile path
 * uses CryptoManager, to encrypt its extra command list on write and decrypt it on read. The
 * trouble-code and recording readers group flat joined rows back into parent models keyed by id.
 */
package com.obmeren.obd.database.parser;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.trip.TripBuilder;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesHistoryModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesInformationModel;
import com.obmeren.obd.recording.repository.RecordingCommand;
import com.obmeren.obd.recording.repository.RecordingCommandValuesModel;
import com.obmeren.obd.recording.repository.RecordingCommandsModel;
import com.obmeren.obd.recording.repository.RecordingDateModel;
import com.obmeren.obd.recording.repository.RecordingValue;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.encode.CryptoManager;
import com.obmeren.obd.util.format.TripDateFormatterKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Holds no state, so one instance can serve every conversion, and each call builds fresh lists and
 * ContentValues.
 */
public class ParserModel {

    /**
     * Adds the two crypto columns to the plain profile mapping from the one-argument overload. For
     * example, a null or empty encodeProfile stores "[]" with isUseCrypto 0. A non-empty one
     * stores the ciphertext with flag 1. Any exception, including one from the plain mapping,
     * gives null instead of a partial row.
     */
    @Nullable
    public ContentValues parsAutoProfileToContentValue(AutoProfile profile, String encodeProfile) {
        try {
            // We encode the enhanced profile
            String encodePids = "[]";
            // Stays false unless encryption yields a non-empty string, so the flag always matches
            // the content written next to it.
            boolean isUseCrypto = false;
            if (encodeProfile != null && !encodeProfile.isEmpty()) {
                try {
                    final CryptoManager cryptoManager = new CryptoManager(CryptoManager.TRANSFORMATION_SYMMETRIC);
                    // The key is looked up under the same alias that parsCursorToAutoProfile uses
                    // for decryption; the two must match or stored lists cannot be read back.
                    final String tmp = cryptoManager.encrypt(cryptoManager.getKey("DashboardAppAlias"), encodeProfile);
                    // A null or empty ciphertext is treated like a failure: "[]" is kept and the
                    // row is marked as not encrypted.
                    if (tmp != null && !tmp.isEmpty()) {
                        encodePids = tmp;
                        isUseCrypto = true;
                    }
                } catch (Exception e) {
                    // An encryption failure is only logged; the profile is still saved, but with
                    // "[]" in place of the command list.
                    Log.recordException(e);
                }
            }
            final ContentValues contentValues = parsAutoProfileToContentValue(profile);
            contentValues.put("enhancedProfilePids", encodePids);
            contentValues.put("isUseCrypto", isUseCrypto ? 1 : 0);
            return contentValues;
        } catch (Exception e) {
            Log.recordException(e);
            return null;
        }
    }

    /**
     * Writes every column except enhancedProfilePids and isUseCrypto, which only the two-argument
     * overload adds. Field and column names cross here: connectionProfile receives the enhanced
     * profile name and enhanced_profile receives the connection profile string.
     * parsCursorToAutoProfile reads them back crosswise in the same way, so a round trip keeps
     * each value in its field.
     */
    public ContentValues parsAutoProfileToContentValue(AutoProfile profile) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("_id", profile.getId());
        contentValues.put("name", profile.getName());
        contentValues.put("capacity", profile.getCapacity());
        contentValues.put("weight", profile.getWeight());
        contentValues.put("fuelPrice", profile.getFuelPrice());
        contentValues.put("currency", profile.getCurrency());
        contentValues.put("fuelType", profile.getFuelTypeId());
        contentValues.put("tripFlag", profile.getTripFlag());
        contentValues.put("groupRequestCommandFlag", profile.getGroupRequestCommandFlag());
        contentValues.put("maxTripIdle", profile.getMaxTripIdle());
        contentValues.put("brand", profile.getBrand());
        contentValues.put("connectionProfile", profile.getEnhancedProfileName());
        contentValues.put("enhanced_profile", profile.getConnectionProfileString());
        contentValues.put("correctionFactor", profile.getCorrectionFactor());
        // Dereferences the enhanced profile object with no null check, so this overload throws if
        // the profile has none.
        contentValues.put("checkConnectionRaw", profile.getmEnhancedProfile().getCheckConnectionCommand());
        contentValues.put("dtaRecordingFlag", profile.getDataRecordingFlag());
        return contentValues;
    }

    /**
     * Returns an empty list for a null or empty cursor, and null if any row fails to read or
     * decrypt, so callers must handle both outcomes. The cursor is only moved, never closed, so
     * closing it stays with the caller.
     */
    @Nullable
    public ArrayList<AutoProfile> parsCursorToAutoProfile(@Nullable Cursor cursor) {
        try {
            ArrayList<AutoProfile> profiles = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                // Column indexes are looked up once before the loop, because every row of the
                // cursor shares the same layout.
                final int idIndex = cursor.getColumnIndex("_id");
                final int nameIndex = cursor.getColumnIndex("name");
                final int capacityIndex = cursor.getColumnIndex("capacity");
                final int weightIndex = cursor.getColumnIndex("weight");
                final int fuelPriceIndex = cursor.getColumnIndex("fuelPrice");
                final int currencyIndex = cursor.getColumnIndex("currency");
                final int fuelTypeIndex = cursor.getColumnIndex("fuelType");
                final int tripFlagIndex = cursor.getColumnIndex("tripFlag");
                final int groupRequestCommandFlagIndex = cursor.getColumnIndex("groupRequestCommandFlag");
                final int maxTripIdleFlagIndex = cursor.getColumnIndex("maxTripIdle");
                final int brandIndex = cursor.getColumnIndex("brand");
                final int buildInCommandIndex = cursor.getColumnIndex("enhanced_profile");
                final int enhancedProfileIndex = cursor.getColumnIndex("connectionProfile");
                final int correctionFactorIndex = cursor.getColumnIndex("correctionFactor");
                final int enhancedProfilePidsIndex = cursor.getColumnIndex("enhancedProfilePids");
                final int isUseCryptoIndex = cursor.getColumnIndex("isUseCrypto");
                final int checkConnectionRawIndex = cursor.getColumnIndex("checkConnectionRaw");
                final int dtaRecordingFlagIndex = cursor.getColumnIndex("dtaRecordingFlag");

                do {
                    final String encodeProfilePids = cursor.getString(enhancedProfilePidsIndex);
                    // Reads the flag written as 1 or 0 by the two-argument writer; only exactly 1
                    // counts as encrypted.
                    final boolean isUseCrypto = cursor.getShort(isUseCryptoIndex) == 1;
                    // Unencrypted rows pass the stored text through as is, so a profile saved with
                    // the "[]" fallback comes back as "[]".
                    String decodeProfilePids = encodeProfilePids;
                    if (isUseCrypto && encodeProfilePids != null && !encodeProfilePids.isEmpty()) {
                        // A new CryptoManager is built for each encrypted row, using the same
                        // transformation and key alias as the writer.
                        final CryptoManager cryptoManager = new CryptoManager(CryptoManager.TRANSFORMATION_SYMMETRIC);
                        decodeProfilePids = cryptoManager.decrypt(cryptoManager.getKey("DashboardAppAlias"), decodeProfilePids);
                    }
                    // Argument order must follow the AutoProfile constructor: the
                    // connectionProfile column goes in before the enhanced_profile column,
                    // mirroring the crossed names in the writer.
                    AutoProfile model = new AutoProfile(
                            cursor.getString(idIndex),
                            cursor.getString(nameIndex),
                            cursor.getFloat(capacityIndex),
                            cursor.getFloat(weightIndex),
                            cursor.getFloat(fuelPriceIndex),
                            cursor.getString(currencyIndex),
                            cursor.getInt(fuelTypeIndex),
                            cursor.getInt(tripFlagIndex),
                            cursor.getInt(groupRequestCommandFlagIndex),
                            cursor.getInt(maxTripIdleFlagIndex),
                            cursor.getString(brandIndex),
                            cursor.getString(enhancedProfileIndex),
                            cursor.getString(buildInCommandIndex),
                            cursor.getFloat(correctionFactorIndex),
                            decodeProfilePids,
                            cursor.getString(checkConnectionRawIndex),
                            cursor.getInt(dtaRecordingFlagIndex)
                    );
                    profiles.add(model);
                } while (cursor.moveToNext());
            }
            return profiles;
        } catch (Exception e) {
            Log.recordException(e);
            // Besides recording the exception, this prints its stack trace, and then the whole
            // list is dropped.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Dates are passed through reformatDateToDefault before storage, and parsCursorToTrip applies
     * reformatDateToView on the way back, so the table holds one format while models keep the
     * display form.
     */
    public ContentValues parsTripToContentValue(TripModel model) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("_id", model.getId());
        contentValues.put("idAutoProfile", model.getIdAutoProfile());
        contentValues.put("dateFrom", TripDateFormatterKt.reformatDateToDefault(model.getDateFrom()));
        contentValues.put("dateTo", TripDateFormatterKt.reformatDateToDefault(model.getDateTo()));
        contentValues.put("fuelConsumption", model.getFuelConsumption());
        contentValues.put("trip", model.getTrip());
        contentValues.put("tripCost", model.getTripCost());
        contentValues.put("avgFuelConsumption", model.getAvgFuelConsumption());
        contentValues.put("avgSpeed", model.getAvgSpeed());
        contentValues.put("maxSpeed", model.getMaxSpeed());
        return contentValues;
    }

    /**
     * Returns an empty list, never null, for a null or empty cursor. The column read into
     * nameIndex is idAutoProfile, and its value goes to the profile id argument of innitModel.
     */
    public ArrayList<TripModel> parsCursorToTrip(@Nullable Cursor cursor) {
        ArrayList<TripModel> trips = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            final int idIndex = cursor.getColumnIndex("_id");
            final int nameIndex = cursor.getColumnIndex("idAutoProfile");
            final int dateFromIndex = cursor.getColumnIndex("dateFrom");
            final int dateToIndex = cursor.getColumnIndex("dateTo");
            final int fuelConsumptionIndex = cursor.getColumnIndex("fuelConsumption");
            final int tripIndex = cursor.getColumnIndex("trip");
            final int tripCostIndex = cursor.getColumnIndex("tripCost");
            final int avgFuelConsumptionIndex = cursor.getColumnIndex("avgFuelConsumption");
            final int avgSpeedIndex = cursor.getColumnIndex("avgSpeed");
            final int maxSpeedIndex = cursor.getColumnIndex("maxSpeed");
            do {
                final TripModel model = TripBuilder.innitModel(
                        cursor.getString(idIndex),
                        cursor.getString(nameIndex),
                        TripDateFormatterKt.reformatDateToView(cursor.getString(dateFromIndex)),
                        TripDateFormatterKt.reformatDateToView(cursor.getString(dateToIndex)),
                        cursor.getFloat(fuelConsumptionIndex),
                        cursor.getFloat(tripIndex),
                        cursor.getFloat(tripCostIndex),
                        cursor.getFloat(avgFuelConsumptionIndex),
                        cursor.getFloat(avgSpeedIndex),
                        cursor.getFloat(maxSpeedIndex)
                );
                trips.add(model);
            } while (cursor.moveToNext());
        }
        return trips;
    }

    /**
     * Maps only the history header; its trouble codes are stored as separate rows by the overloads
     * that take TroublesInformationModel.
     */
    public ContentValues parsTroublesHistoryModelToContentValue(TroublesHistoryModel model) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("_id", model.getId());
        contentValues.put("idAutoProfile", model.getIdAutoProfile());
        contentValues.put("date", model.getDate());
        return contentValues;
    }

    /**
     * idDtcHistory links each code row to its history header.
     * parsCursorToTroublesHistoryInformationModel groups by this column.
     */
    public ContentValues parsTroublesHistoryModelToContentValue(TroublesInformationModel model) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("_id", model.getId());
        contentValues.put("idDtcHistory", model.getIdDtcHistory());
        contentValues.put("ecuId", model.getEcuId());
        contentValues.put("code", model.getCode());
        contentValues.put("subHeader", model.getSubhead());
        contentValues.put("description", model.getDescription());
        contentValues.put("status", model.getResultStatus());
        contentValues.put("dtcType", model.getTypeName());
        return contentValues;
    }

    /**
     * A null or empty list gives a zero-length array rather than null, so bulk-insert callers can
     * pass the result directly.
     */
    @NonNull
    public ContentValues[] parsTroublesHistoryModelToContentValue(List<TroublesInformationModel> models) {
        final List<ContentValues> contentValues = new ArrayList<>();
        if (models != null && !models.isEmpty()) {
            for (TroublesInformationModel model : models) {
                contentValues.add(parsTroublesHistoryModelToContentValue(model));
            }
            return contentValues.toArray(new ContentValues[contentValues.size()]);
        }
        return new ContentValues[0];
    }

    /**
     * Expects a cursor over codes joined with their history rows, one row per code. For example,
     * rows with idDtcHistory A, A and B yield informationMap {A: two codes, B: one code} and two
     * history models. Results come from HashMap values, so their order does not follow cursor
     * order. An empty cursor gives an empty list.
     */
    public ArrayList<TroublesHistoryModel> parsCursorToTroublesHistoryInformationModel(@Nullable Cursor cursor) {
        ArrayList<TroublesHistoryModel> results = new ArrayList<>();
        Map<String, TroublesHistoryModel> map = new HashMap<>();
        Map<String, List<TroublesInformationModel>> informationMap = new HashMap<>();
        if (cursor != null && cursor.moveToFirst()) {
            final int idAutoProfileIndex = cursor.getColumnIndex("idAutoProfile");
            final int dateIndex = cursor.getColumnIndex("date");
            final int idIndex = cursor.getColumnIndex("_id");
            final int idHistoryIndex = cursor.getColumnIndex("idDtcHistory");
            final int ecuIdIndex = cursor.getColumnIndex("ecuId");
            final int codeIndex = cursor.getColumnIndex("code");
            final int subheadIndex = cursor.getColumnIndex("subHeader");
            final int descriptionIndex = cursor.getColumnIndex("description");
            final int resultStatusIndex = cursor.getColumnIndex("status");
            final int resultTypeIndex = cursor.getColumnIndex("dtcType");

            do {
                // The history id comes from the idDtcHistory column, not _id, which is the code
                // row's own id.
                String id = cursor.getString(idHistoryIndex);
                final TroublesInformationModel model = new TroublesInformationModel(
                        cursor.getString(idIndex),
                        id,
                        cursor.getString(ecuIdIndex),
                        cursor.getString(codeIndex),
                        cursor.getString(subheadIndex),
                        cursor.getString(descriptionIndex),
                        cursor.getInt(resultStatusIndex),
                        TroublesInformationModel.getType(cursor.getString(resultTypeIndex))
                );
                // Codes keep the cursor's row order within each history id.
                List<TroublesInformationModel> list = informationMap.get(id);
                if (list == null) {
                    list = new ArrayList<TroublesInformationModel>(1);
                    list.add(model);
                    informationMap.put(id, list);
                } else {
                    list.add(model);
                    informationMap.put(id, list);
                }
                // A history model is rebuilt for every row, and the one from the last row with a
                // given id replaces earlier ones. Its code list starts as null and is attached
                // after the loop.
                map.put(id, new TroublesHistoryModel(id, cursor.getString(idAutoProfileIndex), cursor.getLong(dateIndex), null));
            } while (cursor.moveToNext());
        }
        for (TroublesHistoryModel historyModel : map.values()) {
            final List<TroublesInformationModel> list = informationMap.get(historyModel.getId());
            // Each id put into map was also put into informationMap in the same loop pass, so
            // every grouped history model receives its list here.
            if (list != null) {
                historyModel.setDtcInformationList(list);
            }
            results.add(historyModel);
        }
        return results;
    }

    /**
     * Unlike the other readers, returns null, not an empty list, when the cursor is null or has no
     * rows. Models come back without code lists, in cursor order.
     */
    @Nullable
    public ArrayList<TroublesHistoryModel> parsCursorToTroublesHistoryModel(@Nullable Cursor cursor) {
        ArrayList<TroublesHistoryModel> historyModels = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            final int idIndex = cursor.getColumnIndex("_id");
            final int idAutoProfileIndex = cursor.getColumnIndex("idAutoProfile");
            final int dateIndex = cursor.getColumnIndex("date");
            do {
                historyModels.add(new TroublesHistoryModel(
                        cursor.getString(idIndex),
                        cursor.getString(idAutoProfileIndex),
                        cursor.getLong(dateIndex),
                        null));
            } while (cursor.moveToNext());
        } else
            return null;
        return historyModels;
    }

    /**
     * Builds one row per distinct command id, since the HashSet has already dropped duplicates. An
     * empty set gives an empty list, and every row carries the same profile id.
     */
    public List<ContentValues> parsRecordingCommandsToContentValue(@NonNull String idAutoProfile, HashSet<String> commandsIds) {
        final List<ContentValues> result = new ArrayList<>();
        for (String commandId : commandsIds) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("idAutoProfile", idAutoProfile);
            contentValues.put("idCommand", commandId);
            result.add(contentValues);
        }
        return result;
    }

    /**
     * Rows whose idAutoProfile differs from the given id are skipped, so an unfiltered cursor
     * still yields only this profile's commands. A model is always returned, with an empty command
     * list when nothing matches or the cursor is null or empty.
     */
    public RecordingCommandsModel parsCursorToRecordingCommands(@Nullable Cursor cursor, @NonNull String idAutoProfile) {
        final ArrayList<RecordingCommand> commands = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            final int idIndex = cursor.getColumnIndex("_id");
            final int idAutoProfileIndex = cursor.getColumnIndex("idAutoProfile");
            final int idCommandIndex = cursor.getColumnIndex("idCommand");

            do {
                String id = cursor.getString(idIndex);
                String currentIdAutoProfile = cursor.getString(idAutoProfileIndex);
                String idCommand = cursor.getString(idCommandIndex);
                if (currentIdAutoProfile.equals(idAutoProfile)) {
                    commands.add(new RecordingCommand(id, idCommand));
                }
            } while (cursor.moveToNext());
        }
        return new RecordingCommandsModel(idAutoProfile, commands);
    }

    /**
     * Flattens all models into one row list. For example, two models holding 3 and 2 values give 5
     * ContentValues, in model order.
     */
    public List<ContentValues> parsRecordingCommandValuesToContentValue(List<RecordingCommandValuesModel> models) {
        List<ContentValues> result = new ArrayList<>();
        for (RecordingCommandValuesModel model : models) {
            result.addAll(parsRecordingCommandValuesToContentValue(model));
        }
        return result;
    }

    /**
     * Writes one row per recorded value, repeating the command and profile ids on each. The
     * value's own id is not written.
     */
    public List<ContentValues> parsRecordingCommandValuesToContentValue(RecordingCommandValuesModel model) {
        final List<ContentValues> result = new ArrayList<>();
        for (RecordingValue recordingValue : model.getDataList()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("idRecordingCommand", model.getIdRecordingCommand());
            contentValues.put("idAutoProfile", model.getAutoProfileId());
            contentValues.put("value", recordingValue.getValue());
            contentValues.put("date", recordingValue.getDate());
            result.add(contentValues);
        }
        return result;
    }

    /**
     * Groups rows by idRecordingCommand. For example, rows (X, 1.0), (Y, 2.0), (X, 3.0) give X
     * with [1.0, 3.0] and Y with [2.0], so two models. Values keep cursor order within a command,
     * but the order of models follows HashMap iteration.
     */
    public List<RecordingCommandValuesModel> parsCursorToRecordingCommandValues(@Nullable Cursor cursor) {
        final List<RecordingCommandValuesModel> results = new ArrayList<>();
        String autoProfileId = null;
        final Map<String, List<RecordingValue>> maps = new HashMap<>();
        if (cursor != null && cursor.moveToFirst()) {
            final int idIndex = cursor.getColumnIndex("_id");
            final int idRecordingCommandIndex = cursor.getColumnIndex("idRecordingCommand");
            final int idAutoProfileIndex = cursor.getColumnIndex("idAutoProfile");
            final int valueIndex = cursor.getColumnIndex("value");
            final int dateIndex = cursor.getColumnIndex("date");
            do {
                String id = cursor.getString(idIndex);
                String idRecordingCommand = cursor.getString(idRecordingCommandIndex);
                // Overwritten on every row, so every returned model gets the profile id of the
                // last row read. It is only meaningful when the cursor covers a single profile,
                // and stays null when there are no rows.
                autoProfileId = cursor.getString(idAutoProfileIndex);
                float value = cursor.getFloat(valueIndex);
                long date = cursor.getLong(dateIndex);
                // Each row copies the command's existing values into a new list, appends the new
                // value, and replaces the map entry. The map therefore always holds a non-empty
                // list for each key it contains.
                final List<RecordingValue> dataList = new ArrayList<>();
                if (maps.containsKey(idRecordingCommand) && maps.get(idRecordingCommand) != null) {
                    dataList.addAll(maps.get(idRecordingCommand));
                }
                dataList.add(new RecordingValue(id, value, date));
                maps.put(idRecordingCommand, dataList);
            } while (cursor.moveToNext());
        }
        for (Map.Entry<String, List<RecordingValue>> entry : maps.entrySet()) {
            results.add(new RecordingCommandValuesModel(entry.getKey(), entry.getValue(), autoProfileId));
        }
        return results;
    }

    /**
     * _id is not written here, while parsCursorToRecordingDate reads it back, so the id returned
     * for a row comes from the database.
     */
    public ContentValues parsRecordingDateToContentValue(RecordingDateModel model) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("dateFrom", model.getDateFrom());
        contentValues.put("dateTo", model.getDateTo());
        contentValues.put("idAutoProfile", model.getAutoProfileId());
        return contentValues;
    }

    /**
     * Returns one model per row in cursor order, and an empty list, never null, for a null or
     * empty cursor.
     */
    public List<RecordingDateModel> parsCursorToRecordingDate(@Nullable Cursor cursor) {
        final List<RecordingDateModel> result = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            final int idIndex = cursor.getColumnIndex("_id");
            final int dateFromIndex = cursor.getColumnIndex("dateFrom");
            final int dateToIndex = cursor.getColumnIndex("dateTo");
            final int idAutoProfileIndex = cursor.getColumnIndex("idAutoProfile");
            do {
                result.add(new RecordingDateModel(
                        cursor.getString(idIndex),
                        cursor.getLong(dateFromIndex),
                        cursor.getLong(dateToIndex),
                        cursor.getString(idAutoProfileIndex)));
            } while (cursor.moveToNext());
        }
        return result;
    }
}
