/*
 * Wraps the app's content-provider tables (auto profiles, trips, trouble-code history, recording
 * dates, recording commands and their values) in typed read, insert, update and delete calls. The
 * synchronous methods go through the Context's ContentResolver and convert cursors and models with
 * the shared ParserModel. The methods that take a BaseAsyncQueueHandler pass it a token from that
 * handler plus the same URI and selection, so their results arrive in the handler's callbacks
 * rather than as return values. Selections are built by formatting ids and dates straight into
 * WHERE templates, and the multi-row writes hand lists of ContentProviderOperation to the handler
 * as one request.
 */
package com.obmeren.obd.data.database;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.obmeren.obd.data.database.parser.ParserModel;
import com.obmeren.obd.data.loader.db.BaseAsyncQueueHandler;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesHistoryModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesInformationModel;
import com.obmeren.obd.util.Log;
import com.obmeren.obd.util.recording.repository.RecordingCommandValuesModel;
import com.obmeren.obd.util.recording.repository.RecordingCommandsModel;
import com.obmeren.obd.util.recording.repository.RecordingDateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DBExpressions {

    /**
     * Log tag used when the readers record a failed or empty lookup.
     */
    private static final String TAG = DBExpressions.class.getName();

    private final Context mContext;
    /**
     * One parser instance is reused for every call. It turns cursors into model lists and models
     * into ContentValues.
     */
    private final ParserModel mParserModel;

    /**
     * Selection templates are filled by String.format with the raw value inside double quotes,
     * e.g. id 7 gives _id="7".
     */
    private static final String WHERE_ID = "_id=\"%s\"";
    /**
     * Used by getFirstAutoProfile as its whole selection, with the table name formatted into the
     * subquery.
     */
    private static final String WHERE_MIN_ID = " (SELECT MIN(_id) as firstProfile FROM \"%s\")";
    private static final String MIN_ID = "MIN(_id) as firstProfile";
    private static final String WHERE_ID_AUTO_PROFILE_FROM_TRIP = "idAutoProfile= \"%s\"";
    private static final String WHERE_ID_AUTO_PROFILE_FROM_TROUBLE_HISTORY = "idAutoProfile= \"%s\"";
    private static final String WHERE_DATE_DTC_HISTORY = "date= \"%s\"";
    /**
     * Built once at class load as " from Dtc as D inner join DtcHistory as H on D.idDtcHistory =
     * H._id", which pairs each DTC row with its history row.
     */
    private static final String INNER_JOIN_DTC_HISTORY_TABLES = " from " + String.format("%s as D inner join %s as H on D.%s = H.%s",
            "Dtc", "DtcHistory", "idDtcHistory", "_id");
    private static final String WHERE_ID_AUTO_PROFILE_FROM_RECORDING_DATE = "idAutoProfile= \"%s\"";
    private static final String WHERE_DATE_FROM_AND_ID_AUTO_PROFILE = "dateFrom= \"%s\" AND idAutoProfile= \"%s\"";
    private static final String WHERE_ID_AUTO_PROFILE_FROM_RECORDING_COMMANDS = "idAutoProfile= \"%s\"";
    /**
     * Filled in the order dateStart, dateEnd, idAutoProfile. The long dates are printed as plain
     * digits, e.g. 100 and 200 give date BETWEEN "100" AND "200", and both ends are inclusive.
     */
    private static final String WHERE_COMMAND_VALUES_BETWEEN_DATES_AND_ID_AUTO_PROFILE = "date BETWEEN \"%s\" AND \"%s\" AND idAutoProfile= \"%s\" ";

    /**
     * The context is kept for the object's lifetime, and its ContentResolver is fetched again on
     * each call.
     */
    public DBExpressions(Context context) {
        mContext = context;
        mParserModel = new ParserModel();
    }

    /**
     * Returns the profile whose _id equals id. When the cursor is null, has no rows, or parsing
     * throws, it records an exception through Log, closes any cursor, and returns null.
     */
    public AutoProfile getAutoProfile(String id) {
        Cursor cursor = mContext.getContentResolver()
                .query(Contract.AutoProfile.CONTENT_URI
                        , null
                        , String.format(WHERE_ID, id)
                        , null
                        , null);

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The parser returns a list, and only its first entry is used, since at most
                    // one row matches an _id.
                    AutoProfile profile = mParserModel.parsCursorToAutoProfile(cursor).get(0);
                    cursor.close();
                    return profile;
                }
            } catch (Exception e) {
                Log.recordException(e);
            }
        }

        // The failure message reads "Cursor is null." or "Cursor is empty". If moveToFirst
        // succeeds, meaning rows existed but parsing threw, the message is just a newline.
        String message = (cursor == null ? "Cursor is null." : (cursor.moveToFirst() ? "" : "Cursor is empty")).concat("\n");
        Log.recordException(TAG, " #getAutoProfile. Message: " + message, new NullPointerException(message));
        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * Returns every profile row. When there are no rows it returns null rather than an empty list,
     * and logs this as a failure.
     */
    public ArrayList<AutoProfile> getAutoProfileList() {
        Cursor cursor = mContext.getContentResolver()
                .query(Contract.AutoProfile.CONTENT_URI
                        , null
                        , null
                        , null
                        , null);

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    // The cursor is handed to the parser at its initial position, without
                    // moveToFirst.
                    ArrayList<AutoProfile> profiles = mParserModel.parsCursorToAutoProfile(cursor);
                    cursor.close();
                    return profiles;
                }
            } catch (Exception e) {
                Log.recordException(e);
            }
        }

        String message = (cursor == null ? "Cursor is null." : (cursor.moveToFirst() ? "" : "Cursor is empty.")).concat("\n");
        Log.recordException(TAG, " #getAutoProfileList. Message: " + message, new NullPointerException(message));
        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * Returns the first row parsed under the MIN(_id) selection, with the same null-and-log
     * failure handling as getAutoProfile.
     */
    public AutoProfile getFirstAutoProfile() {
        Cursor cursor = mContext.getContentResolver()
                .query(Contract.AutoProfile.CONTENT_URI
                        , null
                        , String.format(WHERE_MIN_ID, "AutoProfile")
                        , null
                        , null);

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    AutoProfile profile = mParserModel.parsCursorToAutoProfile(cursor).get(0);
                    cursor.close();
                    return profile;
                }
            } catch (Exception e) {
                Log.recordException(e);
                // The stack trace is also printed here, which the other two profile readers do not
                // do.
                e.printStackTrace();
            }
        }

        String message = (cursor == null ? "Cursor is null." : (cursor.moveToFirst() ? "" : "Cursor is empty")).concat("\n");
        Log.recordException(TAG, " #getFirstAutoProfile. Message: " + message, new NullPointerException(message));
        if (cursor != null) {
            cursor.close();
        }

        return null;
    }

    /**
     * Puts LIMIT 1 inside the sort order after _id DESC, so only the profile's trip with the
     * highest _id comes back. It returns null without logging when the profile has no trips.
     */
    public TripModel getLastTrip(String idAutoProfile) {
        TripModel trip = null;

        Cursor cursor = mContext.getContentResolver()
                .query(Contract.Trip.CONTENT_URI
                        , null
                        , String.format(WHERE_ID_AUTO_PROFILE_FROM_TRIP, idAutoProfile)
                        , null
                        , "_id DESC LIMIT 1");

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            trip = mParserModel.parsCursorToTrip(cursor).get(0);
        }
        if (cursor != null) {
            cursor.close();
        }

        return trip;
    }

    /**
     * Returns the profile's command values dated within [dateStart, dateEnd], or null rather than
     * an empty list when none match.
     */
    public List<RecordingCommandValuesModel> getRecordingCommandValues(String idAutoProfile, long dateStart, long dateEnd) {
        List<RecordingCommandValuesModel> commands = null;

        Cursor cursor = mContext.getContentResolver()
                .query(Contract.RecordingCommandValues.CONTENT_URI, null
                        , String.format(WHERE_COMMAND_VALUES_BETWEEN_DATES_AND_ID_AUTO_PROFILE, dateStart, dateEnd, idAutoProfile)
                        , null
                        , null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            commands = mParserModel.parsCursorToRecordingCommandValues(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }

        return commands;
    }

    /**
     * Asynchronous form of getRecordingCommandValues with the same selection. The cookie is null,
     * and the cursor goes to the handler's query callback under the token taken here.
     */
    public void getRecordingCommandValuesAsync(BaseAsyncQueueHandler queueHandler, String idAutoProfile, long dateStart, long dateEnd) {
        int token = queueHandler.getQueryToken();

        queueHandler
                .startQuery(token
                        , null
                        , Contract.RecordingCommandValues.CONTENT_URI
                        , null
                        , String.format(WHERE_COMMAND_VALUES_BETWEEN_DATES_AND_ID_AUTO_PROFILE, dateStart, dateEnd, idAutoProfile)
                        , null
                        , null);
    }

    /**
     * Hands the whole cursor and the profile id to the parser, which builds a single
     * RecordingCommandsModel. Returns null when the profile has no rows.
     */
    public RecordingCommandsModel getRecordingCommands(String idAutoProfile) {
        Cursor cursor = mContext.getContentResolver()
                .query(Contract.RecordingCommands.CONTENT_URI, null
                        , String.format(WHERE_ID_AUTO_PROFILE_FROM_RECORDING_COMMANDS, idAutoProfile)
                        , null
                        , null);

        RecordingCommandsModel result = null;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = mParserModel.parsCursorToRecordingCommands(cursor, idAutoProfile);
        }
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Matches on both dateFrom and profile, and returns the first parsed match or null.
     */
    public RecordingDateModel getRecordingDate(long dateFrom, String idAutoProfile) {
        RecordingDateModel date = null;

        Cursor cursor = mContext.getContentResolver()
                .query(Contract.RecordingDate.CONTENT_URI, null
                        , String.format(WHERE_DATE_FROM_AND_ID_AUTO_PROFILE, dateFrom, idAutoProfile)
                        , null
                        , null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            List<RecordingDateModel> dates = mParserModel.parsCursorToRecordingDate(cursor);
            // The size check keeps get(0) from throwing if the parser yields no entries.
            if (dates.size() > 0) {
                date = dates.get(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return date;
    }

    /**
     * Asks for every recording date of the profile. The cursor is delivered to the handler's query
     * callback.
     */
    public void getRecordingDateAsync(BaseAsyncQueueHandler queueHandler, String idAutoProfile) {
        int token = queueHandler.getQueryToken();

        queueHandler
                .startQuery(token
                        , null
                        , Contract.RecordingDate.CONTENT_URI
                        , null
                        , String.format(WHERE_ID_AUTO_PROFILE_FROM_RECORDING_DATE, idAutoProfile)
                        , null
                        , null);
    }

    /**
     * Returns the trip whose _id equals id, or null when no row matches.
     */
    public TripModel getTrip(String id) {
        TripModel trip = null;

        Cursor cursor = mContext.getContentResolver()
                .query(Contract.Trip.CONTENT_URI
                        , null
                        , String.format(WHERE_ID, id)
                        , null
                        , null);


        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            trip = mParserModel.parsCursorToTrip(cursor).get(0);

        }
        if (cursor != null) {
            cursor.close();
        }

        return trip;
    }

    /**
     * Returns all trips of the profile, or null when it has none.
     */
    public ArrayList<TripModel> getTripsList(String idAutoProfile) {
        ArrayList<TripModel> list = null;

        Cursor cursor = mContext.getContentResolver()
                .query(Contract.Trip.CONTENT_URI, null
                        , String.format(WHERE_ID_AUTO_PROFILE_FROM_TRIP, idAutoProfile)
                        , null
                        , null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            list = mParserModel.parsCursorToTrip(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Keeps only trips that lie wholly inside the range. Both the trip's dateFrom and its dateTo,
     * passed through SQLite's Datetime(), must fall between Datetime(dateFrom) and
     * Datetime(dateTo), inclusive. A range string that Datetime() cannot parse yields NULL, and
     * then no row matches.
     */
    public ArrayList<TripModel> getTripsListBetweenDates(String idAutoProfile, String dateFrom, String dateTo) {
        ArrayList<TripModel> list = null;

        Cursor cursor = mContext.getContentResolver()
                .query(Contract.Trip.CONTENT_URI, null
                        , String.format(WHERE_ID_AUTO_PROFILE_FROM_TRIP, idAutoProfile)
                        + "\tand\t("
                        + " Datetime(dateFrom)" + " BETWEEN "
                        + " Datetime('" + dateFrom + "')"
                        + " and "
                        + " Datetime('" + dateTo + "')"
                        + "\tand\t "
                        + " Datetime(dateTo)"+ "   BETWEEN  Datetime('" + dateFrom + "') and  Datetime('" + dateTo + "')" + ")"
                        , null
                        , null);

        // Unlike the other trip readers, this one parses without calling moveToFirst first.
        if (cursor != null && cursor.getCount() > 0) {
            list = mParserModel.parsCursorToTrip(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Asynchronous form of getTripsListBetweenDates, with an identical selection string. Both
     * copies must be changed together.
     */
    public void getTripsListBetweenDatesAsync(BaseAsyncQueueHandler queueHandler, String idAutoProfile, String dateFrom, String dateTo) {
        int token = queueHandler.getQueryToken();

        queueHandler
                .startQuery(token
                        , null
                        , Contract.Trip.CONTENT_URI
                        , null
                        , String.format(WHERE_ID_AUTO_PROFILE_FROM_TRIP, idAutoProfile)
                        + "\tand\t("
                        + " Datetime(dateFrom)" + " BETWEEN "
                        + " Datetime('" + dateFrom + "')"
                        + " and "
                        + " Datetime('" + dateTo + "')"
                        + "\tand\t "
                        + " Datetime(dateTo)"+ "   BETWEEN  Datetime('" + dateFrom + "') and  Datetime('" + dateTo + "')" + ")"
                        , null
                        , null);
    }

    /**
     * A plain selection cannot express the DTC-to-history join, so this builds a complete raw
     * SELECT. The SQL is passed in a Bundle under the key "SQL_ROW" through the handler's
     * four-argument startQuery.
     */
    public void getTroubleHistoryListAsync(BaseAsyncQueueHandler queueHandler, String idAutoProfile) {
        int token = queueHandler.getQueryToken();

        String select = "select " +
                "H._id, "
                + "H.idAutoProfile, "
                + "H.date, "
                + "D._id, "
                + "D.idDtcHistory, "
                + "D.ecuId, "
                + "D.code, "
                + "D.subHeader, "
                + "D.description, "
                + "D.status, "
                + "D.dtcType";

        // Unlike the templates above, the profile id is not quoted here, e.g. 5 gives " where
        // H.idAutoProfile = 5".
        String where = " where " + String.format("H.%s = %s", "idAutoProfile", idAutoProfile);

        Bundle args = new Bundle();
        // The final SQL is select + join + where, in that order, because the join constant starts
        // with " from ".
        args.putString("SQL_ROW", select.concat(INNER_JOIN_DTC_HISTORY_TABLES).concat(where));

        queueHandler
                .startQuery(token
                        , Contract.TroublesHistory.CONTENT_URI
                        , null
                        , args);
    }

    /**
     * Selects the profile's history rows whose date equals the given long exactly. The two
     * conditions are joined by "and" with tabs as separators.
     */
    public void getTroubleHistoryListAsync(BaseAsyncQueueHandler queueHandler, String idAutoProfile, long date) {
        int token = queueHandler.getQueryToken();

        queueHandler
                .startQuery(token
                        , null
                        , Contract.TroublesHistory.CONTENT_URI
                        , null
                        , String.format(WHERE_ID_AUTO_PROFILE_FROM_TROUBLE_HISTORY, idAutoProfile)
                        + "\tand\t"
                        + String.format(WHERE_DATE_DTC_HISTORY, date)
                        , null
                        , null);
    }

    /**
     * Nothing is written for a null model or a history without DTCs. The history row and its DTC
     * rows go out as one batch; each DTC row takes the history id through back reference 0.
     */
    public void saveDtcHistoryAsync(BaseAsyncQueueHandler queueHandler, TroublesHistoryModel troublesHistoryModel) {
        if (troublesHistoryModel == null) {
            return;
        }

        List<TroublesInformationModel> troublesInformationList = troublesHistoryModel.getDtcInformationList();

        if (troublesInformationList == null || troublesInformationList.isEmpty()) {
            return;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // This insert must stay first in the list. Back reference 0 makes every following DTC
        // insert take the id produced by operation 0 as its idDtcHistory.
        operations.add(ContentProviderOperation
                .newInsert(Contract.TroublesHistory.CONTENT_URI)
                .withValues(mParserModel.parsTroublesHistoryModelToContentValue(troublesHistoryModel))
                .build());

        // The list overload of the parser yields one ContentValues per DTC, and each becomes its
        // own insert.
        for (ContentValues cv : mParserModel.parsTroublesHistoryModelToContentValue(troublesInformationList)) {
            operations.add(ContentProviderOperation
                    .newInsert(Contract.TroublesInformation.CONTENT_URI)
                    .withValues(cv)
                    .withValueBackReference("idDtcHistory", 0)
                    .build());
        }

        // The URI passed here goes with the batch to the handler, and the insert token identifies
        // the result in its callback.
        queueHandler
                .startInsert(queueHandler.getInsertToken()
                        , operations
                        , Contract.TroublesHistory.CONTENT_URI
                        , null);
    }

    /**
     * Deletes each DTC row of the history by _id, then the history row, in one batch.
     */
    public void removeDtcHistoryAsync(BaseAsyncQueueHandler queueHandler, TroublesHistoryModel troublesHistoryModel) {
        if (troublesHistoryModel == null) {
            return;
        }

        List<TroublesInformationModel> troublesInformationList = troublesHistoryModel.getDtcInformationList();

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // With a null DTC list, the batch still deletes the history row on its own.
        if (troublesInformationList != null) {
            for (TroublesInformationModel troublesInformationModel : troublesInformationList) {
                operations.add(ContentProviderOperation
                        .newDelete(Contract.TroublesInformation.CONTENT_URI)
                        .withSelection("_id =? ", new String[]{troublesInformationModel.getId()})
                        .build());
            }
        }

        operations.add(ContentProviderOperation
                .newDelete(Contract.TroublesHistory.CONTENT_URI)
                .withSelection("_id =? ", new String[]{troublesHistoryModel.getId()})
                .build());

        // The selection arguments are null because each operation in the batch carries its own
        // "_id =?" selection.
        queueHandler
                .startDelete(queueHandler.getRemoveToken()
                        , operations
                        , Contract.TroublesHistory.CONTENT_URI
                        , null
                        , null);
    }

    /**
     * Deletes the profile row matching autoProfile's id. autoProfile must be non-null because
     * getId() is called unguarded.
     */
    public void removeAutoProfileAsync(BaseAsyncQueueHandler queueHandler, AutoProfile autoProfile) {
        int token = queueHandler.getRemoveToken();

        queueHandler
                .startDelete(token
                        , null
                        , Contract.AutoProfile.CONTENT_URI
                        , String.format(WHERE_ID, autoProfile.getId())
                        , null);
    }

    /**
     * Deletes the recording commands one id at a time and returns the ids for which at least one
     * row was removed. A null list gives an empty result. For ["3", "3", "9"], where only row 3
     * exists, the second "3" deletes nothing, so the result is ["3"].
     */
    public List<String> removeRecordingCommands(List<String> listId) {
        List<String> result = new ArrayList<>();

        if (listId == null) {
            return result;
        }

        for (String s : listId) {
            int num = mContext.getContentResolver()
                    .delete(Contract.RecordingCommands.CONTENT_URI
                            , String.format(WHERE_ID, s)
                            , null);

            if (num > 0) {
                result.add(s);
            }
        }

        return result;
    }

    /**
     * Deletes every recording command of the profile in one request.
     */
    public void removeRecordingCommandsAsync(BaseAsyncQueueHandler queueHandler, String idAutoProfile) {
        int token = queueHandler.getRemoveToken();

        queueHandler
                .startDelete(token
                        , null
                        , Contract.RecordingCommands.CONTENT_URI
                        , String.format(WHERE_ID_AUTO_PROFILE_FROM_RECORDING_COMMANDS, idAutoProfile)
                        , null);
    }

    /**
     * Batch of two deletes: first the profile's recording dates, then its command values. Both use
     * the "?" argument form instead of formatted strings.
     */
    public void removeRecordingDatesWithCommandValuesAsync(BaseAsyncQueueHandler queueHandler, String idAutoProfile) {
        int token = queueHandler.getRemoveToken();

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation
                .newDelete(Contract.RecordingDate.CONTENT_URI)
                .withSelection("idAutoProfile =? ", new String[]{idAutoProfile})
                .build());

        operations.add(ContentProviderOperation
                .newDelete(Contract.RecordingCommandValues.CONTENT_URI)
                .withSelection("idAutoProfile =? ", new String[]{idAutoProfile})
                .build());

        queueHandler
                .startDelete(token
                        , operations
                        , Contract.RecordingCommandValues.CONTENT_URI
                        , null
                        , null);
    }

    /**
     * Returns the number of trip rows the ContentResolver reports as deleted for that _id.
     */
    public int removeTrip(String id) {
        return mContext.getContentResolver()
                .delete(Contract.Trip.CONTENT_URI
                        , String.format(WHERE_ID, id)
                        , null);
    }

    /**
     * Despite the singular name, this deletes every trip of the given profile.
     */
    public void removeTripAsync(BaseAsyncQueueHandler queueHandler, String idAutoProfile) {
        int token = queueHandler.getRemoveToken();

        queueHandler
                .startDelete(token
                        , null
                        , Contract.Trip.CONTENT_URI
                        , String.format(WHERE_ID_AUTO_PROFILE_FROM_TRIP, idAutoProfile)
                        , null);
    }

    /**
     * With no selection, every trip row is deleted.
     */
    public void removeTripsAsync(BaseAsyncQueueHandler queueHandler) {
        int token = queueHandler.getRemoveToken();

        queueHandler
                .startDelete(token
                        , null
                        , Contract.Trip.CONTENT_URI
                        , null
                        , null);
    }

    /**
     * Returns the new row's id, taken as the last path segment of the returned URI (a URI ending
     * in /12 gives "12"), or null when the insert returned no URI.
     */
    public String saveAutoProfile(AutoProfile autoProfile, String gatheredPIDs) {
        Uri result = mContext.getContentResolver()
                .insert(Contract.AutoProfile.CONTENT_URI
                        , mParserModel.parsAutoProfileToContentValue(autoProfile, gatheredPIDs));

        if (result == null) {
            return null;
        }

        return result.getLastPathSegment();
    }

    /**
     * The new row's URI arrives in the handler's insert callback instead of being returned.
     */
    public void saveAutoProfileAsync(BaseAsyncQueueHandler queueHandler, AutoProfile autoProfile, String gatheredPIDs) {
        int token = queueHandler.getInsertToken();

        queueHandler
                .startInsert(token
                        , null
                        , Contract.AutoProfile.CONTENT_URI
                        , mParserModel.parsAutoProfileToContentValue(autoProfile, gatheredPIDs));
    }

    /**
     * Although the name has no Async suffix, this runs through the handler. A null list does
     * nothing. An empty list still sends a batch with no operations.
     */
    public void saveRecordingCommandValues(BaseAsyncQueueHandler queueHandler, List<RecordingCommandValuesModel> commands) {
        if (commands == null) {
            return;
        }

        List<ContentValues> listCV = mParserModel.parsRecordingCommandValuesToContentValue(commands);

        int token = queueHandler.getInsertToken();

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (ContentValues cv : listCV) {
            operations.add(ContentProviderOperation
                    .newInsert(Contract.RecordingCommandValues.CONTENT_URI)
                    .withValues(cv)
                    .build());
        }

        queueHandler
                .startInsert(token
                        , operations
                        , Contract.RecordingCommandValues.CONTENT_URI
                        , null);
    }

    /**
     * Inserts one recording-command row per ContentValues from the parser, synchronously. It maps
     * each new row id to the idCommand stored in those values; e.g. idCommand "A" saved as row 4
     * gives {"4": "A"}. A null parser result gives an empty map.
     */
    public Map<String, String> saveRecordingCommands(String idAutoProfile, HashSet<String> listId) {
        Map<String, String> result = new HashMap<>();

        List<ContentValues> listCV = mParserModel.parsRecordingCommandsToContentValue(idAutoProfile, listId);

        if (listCV == null) {
            return result;
        }

        for (ContentValues cv : listCV) {
            String id = cv.getAsString("idCommand");

            String idForRC = mContext.getContentResolver()
                    .insert(Contract.RecordingCommands.CONTENT_URI
                            , cv).getLastPathSegment();

            // Keys are the new row ids, so two ids from one set never collide.
            result.put(idForRC, id);
        }

        return result;
    }

    /**
     * A null date gives null. Otherwise this returns the new row's id as the last URI segment.
     */
    public String saveRecordingDate(RecordingDateModel date) {
        if (date == null) {
            return null;
        }

        return mContext.getContentResolver()
                .insert(Contract.RecordingDate.CONTENT_URI
                        , mParserModel.parsRecordingDateToContentValue(date)).getLastPathSegment();
    }

    /**
     * Returns the new trip row's id as the last segment of the URI returned by insert.
     */
    public String saveTrip(TripModel trip) {
        return mContext.getContentResolver()
                .insert(Contract.Trip.CONTENT_URI
                        , mParserModel.parsTripToContentValue(trip)).getLastPathSegment();
    }

    public void saveTripAsync(BaseAsyncQueueHandler queueHandler, TripModel trip) {
        int token = queueHandler.getInsertToken();

        queueHandler
                .startInsert(token
                        , null
                        , Contract.Trip.CONTENT_URI
                        , mParserModel.parsTripToContentValue(trip));
    }

    /**
     * This overload converts the profile without gatheredPIDs. The other overload passes them to
     * the parser. Both match the row by the profile's id.
     */
    public void updateAutoProfileAsync(BaseAsyncQueueHandler queueHandler, AutoProfile autoProfile) {
        int token = queueHandler.getUpdateToken();

        queueHandler
                .startUpdate(token
                        , null
                        , Contract.AutoProfile.CONTENT_URI
                        , mParserModel.parsAutoProfileToContentValue(autoProfile)
                        , String.format(WHERE_ID, autoProfile.getId())
                        , null);
    }

    public void updateAutoProfileAsync(BaseAsyncQueueHandler queueHandler, AutoProfile autoProfile, String gatheredPIDs) {
        int token = queueHandler.getUpdateToken();

        queueHandler
                .startUpdate(token
                        , null
                        , Contract.AutoProfile.CONTENT_URI
                        , mParserModel.parsAutoProfileToContentValue(autoProfile, gatheredPIDs)
                        , String.format(WHERE_ID, autoProfile.getId())
                        , null);
    }

    /**
     * A null date is ignored. Otherwise the row whose _id equals date.getId() is overwritten with
     * the parsed values.
     */
    public void updateRecordingDateAsync(BaseAsyncQueueHandler queueHandler, RecordingDateModel date) {
        if (date == null) {
            return;
        }

        int token = queueHandler.getUpdateToken();

        queueHandler
                .startUpdate(token
                        , null
                        , Contract.RecordingDate.CONTENT_URI
                        , mParserModel.parsRecordingDateToContentValue(date)
                        , String.format(WHERE_ID, date.getId())
                        , null);
    }

    /**
     * Synchronous update matched by the trip's id. The count of changed rows is discarded.
     */
    public void updateTrip(TripModel trip) {
        mContext.getContentResolver()
                .update(Contract.Trip.CONTENT_URI
                        , mParserModel.parsTripToContentValue(trip)
                        , String.format(WHERE_ID, trip.getId())
                        , null);
    }

    /**
     * Asynchronous form of updateTrip. The row count arrives in the handler's update callback.
     */
    public void updateTripAsync(BaseAsyncQueueHandler queueHandler, TripModel trip) {
        int token = queueHandler.getUpdateToken();

        queueHandler
                .startUpdate(token
                        , null
                        , Contract.Trip.CONTENT_URI
                        , mParserModel.parsTripToContentValue(trip)
                        , String.format(WHERE_ID, trip.getId())
                        , null);
    }
}
