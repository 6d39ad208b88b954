/*
 * Loads trips for the current vehicle profile on a background thread, and the loader's id picks
 * the query. It starts from the ActiveVehicleProfile singleton. When that profile has no id, it
 * falls back to the profile whose id is stored in Settings, if the database returns one. Id 30
 * fetches every trip of that profile, and id 31 fetches trips between two dates taken from the
 * constructor's Bundle.
 */
package com.obmeren.obd.data.loader.db;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.model.autoprofile.AutoProfile;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.util.format.TripDateFormatterKt;

import java.util.ArrayList;

public class TripLoader<T> extends AsyncTaskLoader<T> {

	public static final String ARGS_KEY_DATE_FROM = "ARGS_KEY_DATE_FROM";
	public static final String ARGS_KEY_DATE_TO = "ARGS_KEY_DATE_TO";

	DBExpressions dbExpressions;
	Bundle mArgs;

	public TripLoader(Context context, Bundle args) {
		super(context);
		dbExpressions = new DBExpressions(context);
		mArgs = args;
	}

	@Override
	public T loadInBackground() {
		ArrayList<TripModel> result = null;
		AutoProfile autoProfile = ActiveVehicleProfile.getInstance().getActiveVehicleProfile();
		if (autoProfile.getId() == null) {
			String autoProfileId = Settings.getInstance(getContext()).getActiveAutoProfile();
			AutoProfile storedProfile = (new DBExpressions(getContext())).getAutoProfile(autoProfileId);
			if (storedProfile != null) {
				autoProfile = storedProfile;
			}
		}
		// Any loader id other than 30 or 31 leaves result null, so the loader delivers null.
		switch (getId()) {
			case 30:
				result = dbExpressions.getTripsList(autoProfile.getId());
				break;
			case 31:
				// For id 31 the Bundle must carry both date keys. Each date is passed through
				// reformatDateToDefault before it reaches the query.
				String dateFrom = TripDateFormatterKt.reformatDateToDefault(mArgs.getString(ARGS_KEY_DATE_FROM));
				String dateTo = TripDateFormatterKt.reformatDateToDefault(mArgs.getString(ARGS_KEY_DATE_TO));
				result = dbExpressions.getTripsListBetweenDates(autoProfile.getId(), dateFrom, dateTo);
				break;
		}
		return (T) result;
	}

	@Override
	protected void onStartLoading() {
		// No result is kept between loads, so every start of loading runs a new database query.
		forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		cancelLoad();
	}

}
