/*
 * Translates between model objects and rows of the SQLite tables that SQLiteHelper creates. Write
 * methods build ContentValues keyed by column name. Read methods move a Cursor to its first row,
 * look up each column index once, then walk the rows into models. The class holds no state, so
 * callers create an instance per use, and none of the readers close the cursor. Profile pids are
 * encrypted on write and decrypted on read under the same key alias, and the isUseCrypto column
 * marks which rows need decrypting.
 */
package com.obmeren.obd.data.database.parser;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.trip.TripBuilder;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesHistoryModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesInformationModel;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.encode.CryptoManager;
import com.obmeren.obd.util.format.TripDateFormatterKt;
import com.obmeren.obd.util.recording.repository.RecordingCommand;
import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel;
import com.obmeren.obd.util.recording.repository.RecordingCommandsModel;
import com.obmeren.obd.util.recording.repository.RecordingDateModel;
import com.obmeren.obd.util.recording.repository.RecordingValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ParserModel {

    /**
     * @param autoProfile object auto profile to save in database
     * @param pids list with the pids of the enhanced profile
     * @return the content values of the auto profile with the encrypted pids, or null on failure
     */
    public ContentValues parsAutoProfileToContentValue (AutoProfile autoProfile, String pids) {
        // The outer catch also covers the base conversion, so any failure there returns null
        // instead of content values.
        try {
            boolean isUseCryptoEnhancedProfilePids = false;
            // Null or empty pids are stored as the literal "[]" with isUseCrypto 0, so reading
            // them back needs no decryption.
            if (pids == null || pids.isEmpty()) pids = "[]";
        else {
            try {
                // A new CryptoManager is made on each call, and the key is fetched under a fixed
                // alias. parsCursorToAutoProfile decrypts under the same alias, so the two must
                // stay equal or stored rows can no longer be read.
                CryptoManager cryptoManager = new CryptoManager(CryptoManager.TRANSFORMATION_SYMMETRIC);
                pids = cryptoManager.encrypt(cryptoManager.getKey("DashboardAppAlias"), pids);
                // A null or empty result from encrypt is handled like a failure: the pids are
                // replaced by "[]" and stored unencrypted.
                if (pids != null && !pids.isEmpty()) {
                    isUseCryptoEnhancedProfilePids = true;
                } else {
                    isUseCryptoEnhancedProfilePids = false;
                    pids = "[]";

                }
            } catch (Exception e) {
                // The error is recorded but not rethrown, so the profile still saves, with its
                // pids replaced by "[]".
                isUseCryptoEnhancedProfilePids = false;
                pids = "[]";
                Log.recordException(e);

            }
        }
        // The base fields come from the single-argument overload, which does not set the two pids
        // columns, so they are added here afterwards.
        ContentValues contentValues = parsAutoProfileToContentValue(autoProfile);
        contentValues.put("enhancedProfilePids", pids);
        contentValues.put("isUseCrypto",
                        isUseCryptoEnhancedProfilePids ? 1 : 0);
        return contentValues;
        } catch (Exception e) {
            Log.recordException(e);
            return null;
        }
    }

    /**
     * Includes _id, so the same values can insert a profile or overwrite one by id.
     * enhancedProfilePids and isUseCrypto are not set here and come from the two-argument
     * overload.
     */
    public ContentValues parsAutoProfileToContentValue (AutoProfile autoProfile) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", autoProfile.getId());
        contentValues.put("name", autoProfile.getName());
        contentValues.put("capacity", autoProfile.getCapacity());
        contentValues.put("weight", autoProfile.getWeight());
        contentValues.put("fuelPrice", autoProfile.getFuelPrice());
        contentValues.put("currency", autoProfile.getCurrency());
        contentValues.put("fuelType", autoProfile.getFuelTypeId());
        contentValues.put("tripFlag", autoProfile.getTripFlag());
        contentValues.put("groupRequestCommandFlag", autoProfile.getGroupRequestCommandFlag());
        contentValues.put("maxTripIdle", autoProfile.getMaxTripIdle());
        contentValues.put("brand", autoProfile.getBrand());
        contentValues.put("connectionProfile", autoProfile.getEnhancedProfileName());
        contentValues.put("enhanced_profile", autoProfile.getConnectionProfileString());
        contentValues.put("correctionFactor", autoProfile.getCorrectionFactor());
        // Read through the profile's enhanced profile object, so that object must exist when the
        // profile is saved.
        contentValues.put("checkConnectionRaw", autoProfile.getmEnhancedProfile().getCheckConnectionCommand());
        contentValues.put("dtaRecordingFlag",autoProfile.getDataRecordingFlag());
        return contentValues;
    }

    /**
     * Returns an empty list when the cursor is null or has no rows. Returns null when any row
     * throws, including a failed decrypt, so one bad row discards the whole list.
     */
    public ArrayList<AutoProfile> parsCursorToAutoProfile(Cursor cursor) {
        try {
            ArrayList<AutoProfile> autoProfilesArrayList = new ArrayList<AutoProfile>();
            if (cursor != null && cursor.moveToFirst()) {

                int colIndexID = cursor.getColumnIndex("_id");
                int colIndexName = cursor.getColumnIndex("name");
                int colIndexCapacity = cursor.getColumnIndex("capacity");
                int colIndexWeight = cursor.getColumnIndex("weight");
                int colIndexFuelPrice = cursor.getColumnIndex("fuelPrice");
                int colIndexCurrency = cursor.getColumnIndex("currency");
                int colIndexFuelType = cursor.getColumnIndex("fuelType");
                int colIndexTripFlag = cursor.getColumnIndex("tripFlag");
                int colIndexGroupRequestCommandFlag = cursor.getColumnIndex("groupRequestCommandFlag");
                int colIndexMaxTripIdle = cursor.getColumnIndex("maxTripIdle");
                int colIndexBrand = cursor.getColumnIndex("brand");
                int colIndexEnhancedProfileKey = cursor.getColumnIndex("enhanced_profile");
                int colIndexConnectionProfile = cursor.getColumnIndex("connectionProfile");
                int colIndexCorrectionFactor = cursor.getColumnIndex("correctionFactor");
                int colIndexEnhancedProfilePids = cursor.getColumnIndex("enhancedProfilePids");
                int colIndexIsUseCrypto = cursor.getColumnIndex("isUseCrypto");
                int colIndexCheckConnectionRaw = cursor.getColumnIndex("checkConnectionRaw");
                int colIndexDtaRecordingFlag = cursor.getColumnIndex("dtaRecordingFlag");

                do {
                    // Decrypts only when isUseCrypto is 1 and the text is not empty. Otherwise the
                    // stored text, such as "[]", is passed on as it is.
                    String encryptedEnhancedProfilePids =  cursor.getString(colIndexEnhancedProfilePids);
                    if ( cursor.getShort(colIndexIsUseCrypto) == 1 && encryptedEnhancedProfilePids != null && !encryptedEnhancedProfilePids.isEmpty()) {
                        CryptoManager cryptoManager = new CryptoManager(CryptoManager.TRANSFORMATION_SYMMETRIC);
                        encryptedEnhancedProfilePids = cryptoManager.decrypt(cryptoManager.getKey("DashboardAppAlias"), encryptedEnhancedProfilePids);
                    }
                    // The argument order must match the AutoProfile constructor; here
                    // connectionProfile is read before enhanced_profile.
                    autoProfilesArrayList.add(new AutoProfile(
                            cursor.getString(colIndexID),
                            cursor.getString(colIndexName),
                            cursor.getFloat(colIndexCapacity),
                            cursor.getFloat(colIndexWeight),
                            cursor.getFloat(colIndexFuelPrice),
                            cursor.getString(colIndexCurrency),
                            cursor.getInt(colIndexFuelType),
                            cursor.getInt(colIndexTripFlag),
                            cursor.getInt(colIndexGroupRequestCommandFlag),
                            cursor.getInt(colIndexMaxTripIdle),
                            cursor.getString(colIndexBrand),
                            cursor.getString(colIndexConnectionProfile),
                            cursor.getString(colIndexEnhancedProfileKey),
                            cursor.getFloat(colIndexCorrectionFactor),
                            encryptedEnhancedProfilePids,
                            cursor.getString(colIndexCheckConnectionRaw),
                            cursor.getInt(colIndexDtaRecordingFlag)
                    ));
                } while (cursor.moveToNext());
            }
            return autoProfilesArrayList;
        } catch (Exception exception) {
            Log.recordException(exception);
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Includes _id, so the same values can insert a trip or, as the trip migration does, overwrite
     * it by id. Dates go from the view format held by the model to the storage format.
     */
    public ContentValues parsTripToContentValue(TripModel trip) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", trip.getId());
        contentValues.put("idAutoProfile", trip.getIdAutoProfile());
        contentValues.put("dateFrom", TripDateFormatterKt.reformatDateToDefault(trip.getDateFrom()));
        contentValues.put("dateTo", TripDateFormatterKt.reformatDateToDefault(trip.getDateTo()));
        contentValues.put("fuelConsumption", trip.getFuelConsumption());
        contentValues.put("trip", trip.getTrip());
        contentValues.put("tripCost", trip.getTripCost());
        contentValues.put("avgFuelConsumption", trip.getAvgFuelConsumption());
        contentValues.put("avgSpeed", trip.getAvgSpeed());
        contentValues.put("maxSpeed", trip.getMaxSpeed());
        return contentValues;
    }

    /**
     * Builds one TripModel per row in cursor order and converts the stored dates to the view
     * format. A null or empty cursor gives an empty list. There is no catch, so errors reach the
     * caller.
     */
    public ArrayList<TripModel> parsCursorToTrip(Cursor cursor) {
        ArrayList<TripModel> tripList = new ArrayList<TripModel>();
        if (cursor != null && cursor.moveToFirst()) {

            int colIndexID = cursor.getColumnIndex("_id");
            int colIndexIdAutoProfile = cursor.getColumnIndex("idAutoProfile");
            int colIndexDateFrom = cursor.getColumnIndex("dateFrom");
            int colIndexDateTo = cursor.getColumnIndex("dateTo");
            int colIndexFuelConsumption = cursor.getColumnIndex("fuelConsumption");
            int colIndexTrip = cursor.getColumnIndex("trip");
            int colIndexTripCost = cursor.getColumnIndex("tripCost");
            int colIndexAvgFuelConsumption = cursor.getColumnIndex("avgFuelConsumption");
            int colIndexAvgSpeed = cursor.getColumnIndex("avgSpeed");
            int colIndexMaxSpeed = cursor.getColumnIndex("maxSpeed");

            do {
                TripModel trip = TripBuilder.innitModel(cursor.getString(colIndexID),
                        cursor.getString(colIndexIdAutoProfile),
                        TripDateFormatterKt.reformatDateToView(
                                cursor.getString(colIndexDateFrom)),
                        TripDateFormatterKt.reformatDateToView(
                                cursor.getString(colIndexDateTo)),
                        cursor.getFloat(colIndexFuelConsumption),
                        cursor.getFloat(colIndexTrip),
                        cursor.getFloat(colIndexTripCost),
                        cursor.getFloat(colIndexAvgFuelConsumption),
                        cursor.getFloat(colIndexAvgSpeed),
                        cursor.getFloat(colIndexMaxSpeed));
                tripList.add(trip);
            } while (cursor.moveToNext());
        }
        return tripList;
    }

    /**
     * Three overloads share this name: one for a history record, one for a single code and one for
     * a list of codes.
     */
    public ContentValues parsTroublesHistoryModelToContentValue(TroublesHistoryModel model) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("_id", model.getId());
        contentValues.put("idAutoProfile", model.getIdAutoProfile());
        contentValues.put("date", model.getDate());
        return contentValues;
    }

    /**
     * Builds a Dtc row. The type is stored by its name, and
     * parsCursorToTroublesHistoryInformationModel turns it back into a type with
     * TroublesInformationModel.getType.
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
     * A null or empty list gives an empty array, never null. Otherwise there is one row per model,
     * in list order.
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
     * Expects rows that carry both history and code columns, one row per code, and groups the
     * codes by idDtcHistory. For example, rows (h1, P0100), (h1, P0200) and (h2, P0300) give two
     * history models: h1 with two codes and h2 with one. The result order follows the HashMap, not
     * the cursor, and a null or empty cursor gives an empty list.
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
                // The history id is the key for both maps, while the _id column becomes the code's
                // own id.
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
                List<TroublesInformationModel> list = informationMap.get(id);
                if (list == null) {
                    list = new ArrayList<TroublesInformationModel>(1);
                    list.add(model);
                    informationMap.put(id, list);
                } else {
                    list.add(model);
                    informationMap.put(id, list);
                }
                // Replaced on every row of the same history, so the profile id and date of that
                // history's last row win. Each new model starts with a null code list, and the
                // codes are attached after the loop.
                map.put(id, new TroublesHistoryModel(id, cursor.getString(idAutoProfileIndex), cursor.getLong(dateIndex), null));
            } while (cursor.moveToNext());
        }
        for (TroublesHistoryModel historyModel : map.values()) {
            final List<TroublesInformationModel> list = informationMap.get(historyModel.getId());
            // Every id put into map is also put into informationMap, so for models built above
            // this check always passes.
            if (list != null) {
                historyModel.setDtcInformationList(list);
            }
            results.add(historyModel);
        }
        return results;
    }

    /**
     * Unlike the other readers, returns null rather than an empty list when the cursor is null or
     * empty. Each model it builds has a null code list.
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
     * Flattens the per-command models into one list of rows, one row per recorded value, in input
     * order.
     */
    public List<ContentValues> parsRecordingCommandValuesToContentValue(final List<RecordingCommandValuesModel> recordingCommandValuesModelList) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (RecordingCommandValuesModel recordingCommandValuesModel : recordingCommandValuesModelList) {
            contentValuesList.addAll(parsRecordingCommandValuesToContentValue(recordingCommandValuesModel));
        }
        return contentValuesList;
    }

    /**
     * Each value becomes a RecordingCommandValues row that repeats the command and profile ids. No
     * _id is put, so the database assigns one on insert. For example, a model holding three values
     * yields three rows.
     */
    public List<ContentValues> parsRecordingCommandValuesToContentValue(RecordingCommandValuesModel recordingCommandValuesModel) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        List<RecordingValue> valuesList = recordingCommandValuesModel.getDataList();
        for (RecordingValue value : valuesList) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("idRecordingCommand", recordingCommandValuesModel.getIdRecordingCommand());
            contentValues.put("idAutoProfile", recordingCommandValuesModel.getAutoProfileId());
            contentValues.put("value", value.getValue());
            contentValues.put("date", value.getDate());
            contentValuesList.add(contentValues);
        }
        return contentValuesList;
    }

    /**
     * Because the input is a HashSet, each command id appears once, giving at most one row per
     * command per call, in no defined order. No _id is put, so inserts get autoincrement ids.
     */
    public List<ContentValues> parsRecordingCommandsToContentValue(final String idAutoProfile, final HashSet<String> listRecordingCommand) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (String recordingCommand : listRecordingCommand) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("idAutoProfile", idAutoProfile);
            contentValues.put("idCommand", recordingCommand);
            contentValuesList.add(contentValues);
        }
        return contentValuesList;
    }

    /**
     * Keeps only rows whose idAutoProfile equals the given id, so the cursor may hold several
     * profiles. The returned model is never null and holds an empty list when nothing matches.
     */
    public RecordingCommandsModel parsCursorToRecordingCommands(Cursor cursor, String idAutoProfile) {
        ArrayList<RecordingCommand> recordingCommandList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            int colIndexID = cursor.getColumnIndex("_id");
            int colIndexAutoProfileId = cursor.getColumnIndex("idAutoProfile");
            int colIndexRecordingCommandId = cursor.getColumnIndex("idCommand");
            do {
                String id = cursor.getString(colIndexID);
                String autoProfileId = cursor.getString(colIndexAutoProfileId);
                String recordingCommandId = cursor.getString(colIndexRecordingCommandId);
                if (autoProfileId.equals(idAutoProfile)) {
                    RecordingCommand recordingCommand = new RecordingCommand(id, recordingCommandId);
                    recordingCommandList.add(recordingCommand);
                }
            }  while (cursor.moveToNext());
        }
        return new RecordingCommandsModel(idAutoProfile, recordingCommandList);
    }

    /**
     * No _id is put, so the database assigns one when the span is inserted.
     */
    public ContentValues parsRecordingDateToContentValue(final RecordingDateModel recordingDateModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("dateFrom", recordingDateModel.getDateFrom());
        contentValues.put("dateTo", recordingDateModel.getDateTo());
        contentValues.put("idAutoProfile", recordingDateModel.getAutoProfileId());
        return contentValues;
    }

    /**
     * Groups values by idRecordingCommand. For example, rows (c1, 5.0), (c2, 7.0) and (c1, 6.0)
     * give c1 with [5.0, 6.0] and c2 with [7.0]. Values keep cursor order within a group, while
     * the order of the models follows the HashMap.
     */
    public List<RecordingCommandValuesModel> parsCursorToRecordingCommandValues(Cursor cursor) {
        List<RecordingCommandValuesModel> recordingCommandValuesModelList = new ArrayList<>();
        Map<String, List<RecordingValue>> recordingCommandMap = new HashMap<>();
        String currentIdAutoProfile = null;
        if (cursor != null && cursor.moveToFirst()) {
            int colIndexID = cursor.getColumnIndex("_id");
            int colIndexIdRecordingCommand = cursor.getColumnIndex("idRecordingCommand");
            int colIndexAutoProfileId = cursor.getColumnIndex("idAutoProfile");
            int colIndexRecordingValue = cursor.getColumnIndex("value");
            int colIndexRecordingDate = cursor.getColumnIndex("date");
            do {
                String id = cursor.getString(colIndexID);
                String idRecordingCommand = cursor.getString(colIndexIdRecordingCommand);
                String autoProfileId = cursor.getString(colIndexAutoProfileId);
                // Overwritten on every row, so every model built below carries the profile id of
                // the last row read.
                currentIdAutoProfile = autoProfileId;
                float recordingValue = cursor.getFloat(colIndexRecordingValue);
                long recordingDate = cursor.getLong(colIndexRecordingDate);
                // Copies the values already gathered for this command into a new list, appends the
                // current value, then replaces the map entry.
                List<RecordingValue> recommendValueList = new ArrayList<>();
                if (recordingCommandMap.containsKey(idRecordingCommand) && recordingCommandMap.get(idRecordingCommand) != null) {
                    recommendValueList.addAll(Objects.requireNonNull(recordingCommandMap.get(idRecordingCommand)));
                }
                recommendValueList.add(new RecordingValue(id, recordingValue, recordingDate));
                recordingCommandMap.put(idRecordingCommand, recommendValueList);
            }  while (cursor.moveToNext());
        }
        for (Map.Entry<String, List<RecordingValue>> entry : recordingCommandMap.entrySet()) {
            recordingCommandValuesModelList.add(new RecordingCommandValuesModel(entry.getKey(), entry.getValue(), currentIdAutoProfile));
        }
        return recordingCommandValuesModelList;
    }

    /**
     * Builds one model per row holding its _id, the span bounds as longs and the profile id. A
     * null or empty cursor gives an empty list.
     */
    public List<RecordingDateModel> parsCursorToRecordingDate(Cursor cursor) {
        List<RecordingDateModel> recordingDateModelList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            int colIndexID = cursor.getColumnIndex("_id");
            int colIndexDateFrom = cursor.getColumnIndex("dateFrom");
            int colIndexDateTo = cursor.getColumnIndex("dateTo");
            int colIndexAutoProfileId = cursor.getColumnIndex("idAutoProfile");
            do {
                String id = cursor.getString(colIndexID);
                long dateFrom = cursor.getLong(colIndexDateFrom);
                long dateTo = cursor.getLong(colIndexDateTo);
                String autoProfileId = cursor.getString(colIndexAutoProfileId);
                recordingDateModelList.add(new RecordingDateModel(id, dateFrom, dateTo, autoProfileId));
            }  while (cursor.moveToNext());
        }
        return recordingDateModelList;
    }


}
