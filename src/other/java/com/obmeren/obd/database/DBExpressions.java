/*
 * Builds content-provider requests for auto profiles, trips, DTC history, recording commands,
 * recording command values and recording dates. Each request either runs synchronously through the
 * ContentResolver or goes to a BaseAsyncQueueHandler, using the matching token from that same
 * handler. The shared ParserModel turns model objects into ContentValues and turns cursors back
 * into models. Most selections come from String.format on the private templates at the end of the
 * class, which put each argument in double quotes. Related multi-row writes are grouped into one
 * ContentProviderOperation list, so they travel as a single request.
 */
package com.obmeren.obd.database;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.obmeren.obd.database.parser.ParserModel;
import com.obmeren.obd.loader.BaseAsyncQueueHandler;
import com.obmeren.obd.loader.DtcHistoryAsyncQueryHandler;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesHistoryModel;
import com.obmeren.obd.model.troubles.dtchistory.model.TroublesInformationModel;
import com.obmeren.obd.recording.repository.RecordingCommandValuesModel;
import com.obmeren.obd.recording.repository.RecordingCommandsModel;
import com.obmeren.obd.recording.repository.RecordingDateModel;
import com.obmeren.obd.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DBExpressions {

	/**
	 * Tag passed to Log.recordException when a synchronous auto-profile read finds no usable rows.
	 */
	private static final String TAG = DBExpressions.class.getName();
	private final Context mContext;
	/**
	 * Single converter shared by every method, in both directions: models to ContentValues for
	 * writes, cursors to model lists for reads.
	 */
	private final ParserModel mParserModel;

	public DBExpressions(final Context context) {
		mContext = context;
		mParserModel = new ParserModel();
	}

	/**
	 * Inserts synchronously and returns the last path segment of the URI the resolver hands back,
	 * which is the new row id when the provider appends it (e.g. ".../AutoProfile/7" gives "7");
	 * returns null when the insert yields no URI.
	 */
	public String saveAutoProfile(final AutoProfile autoProfile,
			final String newAutoProfileId) {
        final Uri uri = mContext.getContentResolver().insert(
				Contract.AutoProfile.CONTENT_URI,
                mParserModel.parsAutoProfileToContentValue(autoProfile,
                        newAutoProfileId));
		if (uri == null) {
			return null;
		}
		return uri.getLastPathSegment();
	}

	/**
	 * Fire-and-forget variant: the result arrives at the handler's callback under its insert
	 * token, so nothing is returned here.
	 */
	public void saveAutoProfileAsync(
			final BaseAsyncQueueHandler asyncQueryHandler,
			final AutoProfile autoProfile, final String newAutoProfileId) {
		asyncQueryHandler.startInsert(asyncQueryHandler.getInsertToken(), null,
				Contract.AutoProfile.CONTENT_URI,
                mParserModel.parsAutoProfileToContentValue(autoProfile,
                        newAutoProfileId));
	}

	/**
	 * Deletes by the profile's own id; with id 5 the selection becomes _id="5".
	 */
	public void removeAutoProfileAsync(
			final BaseAsyncQueueHandler asyncQueryHandler,
			final AutoProfile autoProfile) {
		asyncQueryHandler.startDelete(asyncQueryHandler.getRemoveToken(), null,
				Contract.AutoProfile.CONTENT_URI,
				String.format(WHERE_ID, autoProfile.getId()), null);
	}

	/**
	 * Writes values built without an id argument and matches the row by the profile's current id.
	 */
	public void updateAutoProfileAsync(
			final BaseAsyncQueueHandler asyncQueryHandler,
			final AutoProfile autoProfile) {
		asyncQueryHandler.startUpdate(asyncQueryHandler.getUpdateToken(), null,
				Contract.AutoProfile.CONTENT_URI,
				mParserModel.parsAutoProfileToContentValue(autoProfile),
				String.format(WHERE_ID, autoProfile.getId()), null);
	}

	/**
	 * The parser receives oldId, but the row is still matched by autoProfile.getId(), so oldId
	 * only shapes the values written.
	 */
	public void updateAutoProfileAsync(
			final BaseAsyncQueueHandler asyncQueryHandler,
			final AutoProfile autoProfile, final String oldId) {
		asyncQueryHandler.startUpdate(asyncQueryHandler.getUpdateToken(), null,
				Contract.AutoProfile.CONTENT_URI, mParserModel
						.parsAutoProfileToContentValue(autoProfile, oldId),
				String.format(WHERE_ID, autoProfile.getId()), null);
	}

	/**
	 * Returns the parsed list when the cursor has rows. Otherwise it records a
	 * NullPointerException that describes the cursor state, closes the cursor and returns null.
	 * Unlike the single-profile readers, this method does not call moveToFirst before parsing.
	 */
	public ArrayList<AutoProfile> getAutoProfileList() {
        final Cursor cursor = mContext.getContentResolver().query(
                Contract.AutoProfile.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					final ArrayList<AutoProfile> autoProfilesList = mParserModel
							.parsCursorToAutoProfile(cursor);
					// Closed here because the success path returns before the shared close below.
					cursor.close();
					return autoProfilesList;
				}
			} catch (Exception ex) {
				Log.recordException(ex);
			}
		}

		// The message depends on how the code got here: a null cursor gives "Cursor is null.\n",
		// an empty cursor gives "Cursor is empty.\n", and a non-empty cursor whose parsing threw
		// gives just "\n".
		final String message = ((cursor == null) ? "Cursor is null."
				: (cursor.moveToFirst() ? "" : "Cursor is empty.")) + "\n";

		// An empty result is recorded as an exception even though nothing was thrown, so it shows
		// up in the exception log.
		Log.recordException(TAG, " #getAutoProfileList. Message: " + message,
				new NullPointerException(message));
		if (cursor != null) {
			cursor.close();
		}

		return null;
	}

	/**
	 * Looks up one profile by _id. It moves to the first row, parses, and returns element 0. A
	 * parser failure, including an empty parsed list, is caught, logged, and ends in the null
	 * path.
	 */
	public AutoProfile getAutoProfile(final String id) {
        final Cursor cursor = mContext.getContentResolver().query(
                Contract.AutoProfile.CONTENT_URI, null,
                String.format(WHERE_ID, id), null, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
                    final ArrayList<AutoProfile> autoProfilesList = mParserModel
                            .parsCursorToAutoProfile(cursor);
					final AutoProfile autoProfile = autoProfilesList.get(0);
					cursor.close();
					return autoProfile;
				}
			} catch (Exception ex) {
				Log.recordException(ex);
			}
		}

		final String message = ((cursor == null) ? "Cursor is null."
				: (cursor.moveToFirst() ? "" : "Cursor is empty")) + "\n";

		Log.recordException(TAG, " #getAutoProfile. Message: " + message,
				new NullPointerException(message));
		if (cursor != null) {
			cursor.close();
		}

		return null;
	}

	/**
	 * The selection is the scalar subquery "(SELECT MIN(_id) as firstProfile FROM "AutoProfile")"
	 * with no comparison, so SQLite filters on that value's truth. The method then returns the
	 * first row the cursor yields.
	 */
	public AutoProfile getFirstAutoProfile() {
        final Cursor cursor = mContext.getContentResolver().query(
                Contract.AutoProfile.CONTENT_URI, null,
				String.format(WHERE_MIN_ID, "AutoProfile"),
                null, null);
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
                    final ArrayList<AutoProfile> autoProfilesList = mParserModel
                            .parsCursorToAutoProfile(cursor);
					final AutoProfile autoProfile = autoProfilesList.get(0);
					cursor.close();
					return autoProfile;
				}
			} catch (Exception ex) {
				Log.recordException(ex);
				// After logging, control falls through to the null-returning path below.
				ex.printStackTrace();
			}
		}

		final String message = ((cursor == null) ? "Cursor is null."
				: (cursor.moveToFirst() ? "" : "Cursor is empty")) + "\n";

		Log.recordException(TAG, " #getFirstAutoProfile. Message: " + message,
				new NullPointerException(message));
		if (cursor != null) {
			cursor.close();
		}

		return null;
	}

	// Trip

	public void saveTripAsync(final BaseAsyncQueueHandler asyncQueryHandler,
			final TripModel trip) {
		// Queues an insert of the trip's values. The new row id reaches the handler's callback,
		// not the caller.
		asyncQueryHandler.startInsert(asyncQueryHandler.getInsertToken(), null,
				Contract.Trip.CONTENT_URI,
                mParserModel.parsTripToContentValue(trip));
	}

	/**
	 * Synchronous insert that returns the last path segment of the resulting URI as the new trip
	 * id.
	 */
	public String saveTrip(final TripModel trip) {
        final Uri uri = mContext.getContentResolver().insert(
                Contract.Trip.CONTENT_URI,
                mParserModel.parsTripToContentValue(trip));

		return uri.getLastPathSegment();
	}

	/**
	 * Despite its name, this removes every trip belonging to the given auto profile, not a single
	 * trip.
	 */
	public void removeTripAsync(final BaseAsyncQueueHandler asyncQueryHandler,
			final String idAutoProfile) {
		asyncQueryHandler.startDelete(asyncQueryHandler.getRemoveToken(), null,
				Contract.Trip.CONTENT_URI,
				String.format(WHERE_ID_AUTO_PROFILE_FROM_TRIP, idAutoProfile),
				null);
	}

	/**
	 * Synchronous delete of one trip by _id. The affected-row count is discarded.
	 */
	public void removeTrip(final String id) {
		mContext.getContentResolver().delete(Contract.Trip.CONTENT_URI,
				String.format(WHERE_ID, id), null);
	}

	/**
	 * A null selection matches every row, so this clears the whole trip table.
	 */
	public void removeTripsAsync(final BaseAsyncQueueHandler asyncQueryHandler) {
		asyncQueryHandler.startDelete(asyncQueryHandler.getRemoveToken(), null,
				Contract.Trip.CONTENT_URI, null, null);
	}

	/**
	 * Queues an update of the trip row whose _id equals trip.getId(), overwriting it with freshly
	 * parsed values.
	 */
	public void updateTripAsync(final BaseAsyncQueueHandler asyncQueryHandler,
			final TripModel trip) {
		asyncQueryHandler.startUpdate(asyncQueryHandler.getUpdateToken(), null,
				Contract.Trip.CONTENT_URI,
				mParserModel.parsTripToContentValue(trip),
				String.format(WHERE_ID, trip.getId()), null);
	}

	public void updateTrip(final TripModel trip) {
		mContext.getContentResolver().update(Contract.Trip.CONTENT_URI,
				mParserModel.parsTripToContentValue(trip),
				String.format(WHERE_ID, trip.getId()), null);
	}

	/**
	 * Returns all trips of one profile, or null when there are none. The finally block closes the
	 * cursor only after the parser has built the returned list.
	 */
	public ArrayList<TripModel> getTripsList(final String idAutoProfile) {
        final Cursor cursor = mContext.getContentResolver().query(
                Contract.Trip.CONTENT_URI, null,
				String.format(WHERE_ID_AUTO_PROFILE_FROM_TRIP, idAutoProfile),
                null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return mParserModel.parsCursorToTrip(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Looks up a trip by _id and returns the first parsed element, or null when no row matches.
	 */
	public TripModel getTrip(final String idTrip) {
        final Cursor cursor = mContext.getContentResolver().query(
                Contract.Trip.CONTENT_URI, null,
                String.format(WHERE_ID, idTrip), null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				final ArrayList<TripModel> tripList = mParserModel
						.parsCursorToTrip(cursor);
				return tripList.get(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * The sort order string also carries the row limit, so the query asks for only the trip with
	 * the highest _id for this profile.
	 */
	public TripModel getLastTrip(final String idAutoProfile) {
        final Cursor cursor = mContext.getContentResolver().query(
                Contract.Trip.CONTENT_URI, null,
				String.format(WHERE_ID_AUTO_PROFILE_FROM_TRIP, idAutoProfile),
				null, "_id DESC" + " LIMIT 1");
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				final ArrayList<TripModel> tripList = mParserModel
						.parsCursorToTrip(cursor);
				return tripList.get(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Keeps a trip only when both its dateFrom and its dateTo fall inside [dateFrom, dateTo]
	 * inclusive, compared through SQLite Datetime. A trip that starts before the range and ends
	 * inside it is excluded. The bounds are pasted into single quotes unchanged, and the cursor is
	 * parsed without moveToFirst.
	 */
	public ArrayList<TripModel> getTripsListBetweenDates(
			final String idAutoProfile, final String dateFrom,
			final String dateTo) {
        final Cursor cursor = mContext.getContentResolver().query(
                Contract.Trip.CONTENT_URI, null,
                String.format(WHERE_ID_AUTO_PROFILE_FROM_TRIP, idAutoProfile)
                        + "\tand\t"
                        + "( Datetime(dateFrom) BETWEEN  Datetime('" + dateFrom
                        + "') and  Datetime('" + dateTo + "')"
                        + "\tand\t  Datetime(dateTo)   BETWEEN  Datetime('"
                        + dateFrom + "') and  Datetime('" + dateTo + "'))",
                null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				return mParserModel.parsCursorToTrip(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public void getTripsListBetweenDatesAsync(
			final BaseAsyncQueueHandler asyncQueryHandler,
			final String idAutoProfile, final String dateFrom,
			final String dateTo) {
		// Same profile-and-range selection as getTripsListBetweenDates, run through the handler so
		// the cursor arrives at its query callback.
		asyncQueryHandler.startQuery(asyncQueryHandler.getQueryToken(), null,
				Contract.Trip.CONTENT_URI, null,
                String.format(WHERE_ID_AUTO_PROFILE_FROM_TRIP, idAutoProfile)
                        + "\tand\t"
                        + "( Datetime(dateFrom) BETWEEN  Datetime('" + dateFrom
                        + "') and  Datetime('" + dateTo + "')"
                        + "\tand\t  Datetime(dateTo)   BETWEEN  Datetime('"
                        + dateFrom + "') and  Datetime('" + dateTo + "'))",
                null, null);
	}

	// TroubleHistory

	public void getTroubleHistoryListAsync(
			final BaseAsyncQueueHandler asyncQueryHandler,
			final String idAutoProfile) {
		// The projection lists both tables' _id columns, history first (H._id) and DTC second
		// (D._id), so the result has two columns named _id.
		String selectClause = "select ";
		selectClause += "H._id, ";
		selectClause += "H.idAutoProfile, ";
		selectClause += "H.date, ";
		selectClause += "D._id, ";
		selectClause += "D.idDtcHistory"
				+ ", ";
		selectClause += "D.ecuId, ";
		selectClause += "D.code, ";
		selectClause += "D.subHeader, ";
		selectClause += "D.description, ";
		selectClause += "D.status, ";
		selectClause += "D.dtcType";

		// This filter is not quoted; with id 3 it reads " where H.idAutoProfile = 3".
		final String whereClause = " where "
				+ String.format("H.%s = %s",
						"idAutoProfile", idAutoProfile);

		// With id 3 the full statement is "select H._id, ..., D.dtcType from Dtc as D inner join
		// DtcHistory as H on D.idDtcHistory = H._id where H.idAutoProfile = 3".
		final String rawQueryString = selectClause + INNER_JOIN_DTC_HISTORY_TABLES + whereClause;

		final Bundle params = new Bundle();
		// The whole SQL text travels in the Bundle under "SQL_ROW" through the handler's
		// four-argument startQuery, not as a selection string.
		params.putString("SQL_ROW", rawQueryString);

		asyncQueryHandler.startQuery(asyncQueryHandler.getQueryToken(),
				Contract.TroublesHistory.CONTENT_URI, null, params);
	}

	public void getTroubleHistoryListAsync(
			final BaseAsyncQueueHandler asyncQueryHandler,
			final String idAutoProfile, final long date) {
		// Matches history rows by profile and by one exact date; a date of 1500 gives date=
		// "1500".
		asyncQueryHandler.startQuery(
				asyncQueryHandler.getQueryToken(),
				null,
                Contract.TroublesHistory.CONTENT_URI,
                null,
				String.format(WHERE_ID_AUTO_PROFILE_FROM_TROUBLE_HISTORY,
						idAutoProfile) + "\tand\t"
						+ String.format(WHERE_DATE_DTC_HISTORY, date), null,
				null);
	}

	public void saveDtcHistoryAsync(
			final DtcHistoryAsyncQueryHandler asyncQueryHandler,
			final TroublesHistoryModel troublesHistoryModel) {
		// A null model, or a model with no DTC entries, stores nothing, so a history row is never
		// saved without at least one DTC.
		if (troublesHistoryModel == null) {
			return;
		}

		final List<TroublesInformationModel> troublesInformationList = troublesHistoryModel
				.getDtcInformationList();

		if (troublesInformationList == null || troublesInformationList.isEmpty()) {
			return;
		}

		final ContentValues troublesHistoryValue = mParserModel
				.parsTroublesHistoryModelToContentValue(troublesHistoryModel);
		final ContentValues[] troublesInformationValues = mParserModel
				.parsTroublesHistoryModelToContentValue(troublesInformationList);

		final ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();

		// This insert must stay first in the list, because every later operation back-references
		// result index 0.
		cpo.add(ContentProviderOperation
				.newInsert(Contract.TroublesHistory.CONTENT_URI)
				.withValues(troublesHistoryValue).build());

		// Each DTC row references the id produced by the history insert (operation 0)
		for (ContentValues troublesInformationValue : troublesInformationValues) {
			cpo.add(ContentProviderOperation
					.newInsert(Contract.TroublesInformation.CONTENT_URI)
					.withValues(troublesInformationValue)
					.withValueBackReference(
							"idDtcHistory", 0)
					.build());
		}

		// The operation list is the handler's payload; no separate values are passed because each
		// operation carries its own.
		asyncQueryHandler.startInsert(asyncQueryHandler.getInsertToken(), cpo,
				Contract.TroublesHistory.CONTENT_URI, null);
	}

	public void removeDtcHistoryAsync(
			final DtcHistoryAsyncQueryHandler asyncQueryHandler,
			final TroublesHistoryModel troublesHistoryModel) {
		// Child DTC rows are deleted one by one by _id before the parent history row. A null or
		// empty DTC list still removes the history row.
		if (troublesHistoryModel == null) {
			return;
		}

		final List<TroublesInformationModel> troublesInformationList = troublesHistoryModel
				.getDtcInformationList();

		final ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();

		if ((troublesInformationList != null)
				&& (troublesInformationList.size() > 0)) {
			for (TroublesInformationModel troublesInformationModel : troublesInformationList) {

				cpo.add(ContentProviderOperation
						.newDelete(Contract.TroublesInformation.CONTENT_URI)
						.withSelection("_id =? ",
								new String[] { troublesInformationModel.getId() })
						.build());
			}
		}

		// The parent delete is appended last, after every child delete.
		cpo.add(ContentProviderOperation
				.newDelete(Contract.TroublesHistory.CONTENT_URI)
				.withSelection("_id =? ",
						new String[] { troublesHistoryModel.getId() }).build());

		asyncQueryHandler.startDelete(asyncQueryHandler.getRemoveToken(), cpo,
				Contract.TroublesHistory.CONTENT_URI, null, null);
	}

	// Recording Commands
	public RecordingCommandsModel getRecordingCommands(String idAutoProfile) {
		// Returns one RecordingCommandsModel built from all command rows of the profile, with the
		// profile id passed to the parser, or null when there are no rows.
		final Cursor cursor = mContext.getContentResolver().query(
				Contract.RecordingCommands.CONTENT_URI, null,
                String.format(WHERE_ID_AUTO_PROFILE_FROM_RECORDING_COMMANDS,
                        idAutoProfile), null, null);

		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				return mParserModel.parsCursorToRecordingCommands(cursor,
						idAutoProfile);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Inserts each command row separately and synchronously. It returns a map from each new row id
	 * to that row's idCommand; for example, commands A and B stored as rows 12 and 13 give
	 * {"12":"A", "13":"B"}. When the parser returns null, the map is empty.
	 */
	public Map<String, String> saveRecordingCommands(
			final String newAutoProfileId, final HashSet<String> loggingCommands) {
		final Map<String, String> commands = new HashMap<String, String>();

		final List<ContentValues> valuesList = mParserModel
				.parsRecordingCommandsToContentValue(newAutoProfileId,
                        loggingCommands);
		if (valuesList == null) {
			return commands;
		}

		for (ContentValues value : valuesList) {
			final String idCommand = value
					.getAsString("idCommand");
			final Uri uri = mContext.getContentResolver().insert(
					Contract.RecordingCommands.CONTENT_URI, value);
			// Keys are fresh row ids, so two values with the same idCommand still produce two
			// entries.
			commands.put(uri.getLastPathSegment(), idCommand);
		}
		return commands;
	}

	/**
	 * Deletes each id on its own and returns only the ids whose delete affected at least one row.
	 * Null input gives an empty list.
	 */
	public List<String> removeRecordingCommands(final List<String> recordingCommandsIds) {
		final List<String> deletedIds = new ArrayList<String>();
		if (recordingCommandsIds == null) {
			return deletedIds;
		}
		int removeCount = 0;

		for (String id : recordingCommandsIds) {
			removeCount = mContext.getContentResolver()
					.delete(Contract.RecordingCommands.CONTENT_URI,
                            String.format(WHERE_ID, id), null);
			if (removeCount > 0) {
				deletedIds.add(id);
			}
		}
		return deletedIds;
	}

	public void removeRecordingCommandsAsync(
			final BaseAsyncQueueHandler asyncQueryHandler,
			final String idAutoProfile) {
		// Queues removal of every recording command that belongs to the profile.
		asyncQueryHandler
				.startDelete(
						asyncQueryHandler.getRemoveToken(),
						null,
						Contract.RecordingCommands.CONTENT_URI,
                        String
								.format(WHERE_ID_AUTO_PROFILE_FROM_RECORDING_COMMANDS,
										idAutoProfile), null);
	}

	// Recording values

	public void getRecordingCommandValuesAsync(
			final BaseAsyncQueueHandler asyncQueryHandler,
			final String idAutoProfile, final long dateFrom, final long dateTo) {
		// BETWEEN includes both ends. For example, with 100, 200 and profile "4", the selection is
		// date BETWEEN "100" AND "200" AND idAutoProfile= "4".
		asyncQueryHandler.startQuery(asyncQueryHandler.getQueryToken(), null,
				Contract.RecordingCommandValues.CONTENT_URI, null,
                String.format(WHERE_COMMAND_VALUES_BETWEEN_DATES_AND_ID_AUTO_PROFILE,
                        dateFrom, dateTo, idAutoProfile), null, null);
	}

	public void saveRecordingCommandValues(
			final BaseAsyncQueueHandler asyncQueryHandler,
			final List<RecordingCommandValuesModel> commandValues) {
		// A null list is ignored. Otherwise one insert operation per parsed value is sent in a
		// single batch.
		if (commandValues == null) {
			return;
		}

		final List<ContentValues> valuesList = mParserModel
				.parsRecordingCommandValuesToContentValue(commandValues);

		final ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();

		for (ContentValues value : valuesList) {
			cpo.add(ContentProviderOperation
					.newInsert(
							Contract.RecordingCommandValues.CONTENT_URI)
					.withValues(value).build());
		}

		asyncQueryHandler.startInsert(asyncQueryHandler.getInsertToken(), cpo,
				Contract.RecordingCommandValues.CONTENT_URI, null);
	}

	// Recording date
	public RecordingDateModel getRecordingDate(long dateFrom,
			String idAutoProfile) {
		// Matches one recording-date row by exact dateFrom and profile, and returns the first
		// parsed model, or null when there are no rows or the parsed list is empty.
		final Cursor cursor = mContext.getContentResolver()
				.query(Contract.RecordingDate.CONTENT_URI,
						null,
                        String.format(
                                WHERE_DATE_FROM_AND_ID_AUTO_PROFILE,
										dateFrom, idAutoProfile), null,
						null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				final List<RecordingDateModel> recordingDate = mParserModel
						.parsCursorToRecordingDate(cursor);
				if (recordingDate.size() > 0) {
					return recordingDate.get(0);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	public void getRecordingDateAsync(BaseAsyncQueueHandler asyncQueryHandler,
			String idAutoProfile) {
		// Queues a query for all recording-date rows of the profile; the cursor goes to the
		// handler's callback.
		asyncQueryHandler.startQuery(asyncQueryHandler.getQueryToken(), null,
				Contract.RecordingDate.CONTENT_URI, null,
                String.format(WHERE_ID_AUTO_PROFILE_FROM_RECORDING_DATE,
                        idAutoProfile), null, null);
	}

	public String saveRecordingDate(RecordingDateModel recordingDateModel) {
		// A null model yields null without touching the provider; otherwise the new row id comes
		// from the URI's last segment.
		if (recordingDateModel == null) {
			return null;
		}

        final Uri uri = mContext.getContentResolver().insert(
                Contract.RecordingDate.CONTENT_URI,
				mParserModel
						.parsRecordingDateToContentValue(recordingDateModel));

		return uri.getLastPathSegment();
	}

	public void updateRecordingDateAsync(
			BaseAsyncQueueHandler asyncQueryHandler,
			RecordingDateModel recordingDateModel) {
		if (recordingDateModel == null) {
			return;
		}

		// Overwrites the row whose _id equals the model's id with freshly parsed values.
		asyncQueryHandler.startUpdate(
				asyncQueryHandler.getUpdateToken(),
				null,
				Contract.RecordingDate.CONTENT_URI,
				mParserModel
						.parsRecordingDateToContentValue(recordingDateModel),
                String.format(WHERE_ID, recordingDateModel.getId()), null);
	}

	public void removeRecordingDatesWithCommandValuesAsync(
			BaseAsyncQueueHandler asyncQueryHandler, String idAutoProfile) {
		// Recording dates are deleted before command values. Both use bound "?" arguments instead
		// of formatted templates, and both travel in one batch.
		final ArrayList<ContentProviderOperation> cpo = new ArrayList<ContentProviderOperation>();

		cpo.add(ContentProviderOperation
				.newDelete(Contract.RecordingDate.CONTENT_URI)
				.withSelection("idAutoProfile" + " =? ",
						new String[] { idAutoProfile }).build());

		cpo.add(ContentProviderOperation
				.newDelete(Contract.RecordingCommandValues.CONTENT_URI)
				.withSelection("idAutoProfile" + " =? ",
						new String[] { idAutoProfile }).build());

		// The RecordingCommandValues URI is the handler's target URI for the whole batch, even
		// though the first operation deletes recording dates.
		asyncQueryHandler
				.startDelete(asyncQueryHandler.getRemoveToken(), cpo,
						Contract.RecordingCommandValues.CONTENT_URI, null,
						null);
	}

	/**
	 * In SQLite, a double-quoted token that names no column is read as a string literal, so
	 * _id="7" compares _id with the text 7.
	 */
	private static final String WHERE_ID = "_id=\"%s\"";
	private static final String WHERE_ID_AUTO_PROFILE_FROM_TROUBLE_HISTORY = "idAutoProfile= \"%s\"";
	private static final String WHERE_DATE_DTC_HISTORY = "date= \"%s\"";
	private static final String MIN_ID = "MIN(_id) as firstProfile";
	/**
	 * Formatted with a table name, this becomes " (SELECT MIN(_id) as firstProfile FROM
	 * "AutoProfile")", a complete subquery used as the selection.
	 */
	private static final String WHERE_MIN_ID = " (SELECT " + MIN_ID
			+ " FROM \"%s\")";
    private static final String WHERE_ID_AUTO_PROFILE_FROM_TRIP = "idAutoProfile= \"%s\"";
	private static final String WHERE_ID_AUTO_PROFILE_FROM_RECORDING_COMMANDS = "idAutoProfile= \"%s\"";
	private static final String WHERE_COMMAND_VALUES_BETWEEN_DATES_AND_ID_AUTO_PROFILE = "date BETWEEN \"%s\" AND \"%s\" AND idAutoProfile= \"%s\" ";

	/**
	 * Expands to " from Dtc as D inner join DtcHistory as H on D.idDtcHistory = H._id". This links
	 * each DTC row to its history row.
	 */
	private static final String INNER_JOIN_DTC_HISTORY_TABLES = " from "
			+ String.format("%s as D inner join %s as H on D.%s = H.%s",
					"Dtc",
					"DtcHistory",
					"idDtcHistory",
					"_id");

	/**
	 * The first placeholder takes the recording start value and the second the profile id, in that
	 * order.
	 */
	private static final String WHERE_DATE_FROM_AND_ID_AUTO_PROFILE = "dateFrom= \"%s\" AND idAutoProfile= \"%s\"";
    private static final String WHERE_ID_AUTO_PROFILE_FROM_RECORDING_DATE = "idAutoProfile= \"%s\"";
}
