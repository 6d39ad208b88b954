/*
 * A fragment that shows a trip report for a date range alongside data for an earlier range.
 * updateView builds the current report from the loaded trips. setDate derives the earlier range
 * with WorkerDate and queries it asynchronously for the active auto profile. The two results meet
 * in the adapter through joinTripsEarlierModelWrapper, and either path may finish first:
 * updateView passes the stored earlier data on, and the query callback pushes it into the adapter
 * if one already exists.
 */
package com.obmeren.obd.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.adapter.TripsPagerAdapter;
import com.obmeren.obd.adapter.TripsReportRecyclerViewAdapter;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.database.parser.ParserModel;
import com.obmeren.obd.loader.BaseAsyncQueueHandler;
import com.obmeren.obd.loader.TripAsyncQueryHandler;
import com.obmeren.obd.model.WorkerDate;
import com.obmeren.obd.model.statistic.model.JoinTripsModelWrapper;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.util.format.TripDateFormatterKt;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class TripReportFragment extends Fragment
        implements TripsPagerAdapter.OnTripLoaderListener,
        TripsReportRecyclerViewAdapter.OnTripEarlierLoaderListener {
    private TextView frTvMessage;
    private RecyclerView rvTrips;
    private TripsReportRecyclerViewAdapter mAdapter;
    /**
     * Trips of the earlier range, or null when that query found none. The setDate callback writes
     * it and updateView reads it.
     */
    private JoinTripsModelWrapper joinTripsEarlierModelWrapper = null;

    public static TripReportFragment getInstance() {
        return new TripReportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mAdapter and the earlier range data when the activity is
        // recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_log, null);
        initView(view);
        return view;
    }

    @Override
    public void updateView(List<TripModel> listTripModels) {
        // A null list is the failure case. Rows are cleared and the report error text is shown.
        if (listTripModels == null) {
            if (mAdapter != null) {
                mAdapter.getTripItemModelList().clear();
                mAdapter.notifyDataSetChanged();
            }
            frTvMessage.setVisibility(View.VISIBLE);
            frTvMessage.setText(getResources().getString(R.string.text_error_report));
        } else {
            JoinTripsModelWrapper joinTripsModelWrapper = new JoinTripsModelWrapper(listTripModels);
            if (mAdapter == null) {
                mAdapter = new TripsReportRecyclerViewAdapter(getContext(), joinTripsModelWrapper);
            } else {
                mAdapter.setJoinTripsModelWrapper(joinTripsModelWrapper);
            }
            // Applied after every update, so the earlier data stays attached to a new adapter or
            // to replaced main data. It may still be null if the query has not returned yet.
            mAdapter.setTripItemModelListEarlier(joinTripsEarlierModelWrapper);
            rvTrips.setAdapter(mAdapter);
            frTvMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDate(Context context, Bundle bundle) {
        // Both bounds are read from the Bundle and passed through reformatDateToDefault before any
        // date arithmetic.
        String dateFrom = TripDateFormatterKt.reformatDateToDefault(bundle.getString("ARGS_KEY_DATE_FROM"));
        String dateTo = TripDateFormatterKt.reformatDateToDefault(bundle.getString("ARGS_KEY_DATE_TO"));
        try {
            // For example, if getDaysBetweenDate returns 7, each bound is passed to
            // getDateEarlierOnDays with 7.
            int days = WorkerDate.getDaysBetweenDate(dateFrom, dateTo);
            dateFrom = WorkerDate.getDateEarlierOnDays(dateFrom, days);
            dateTo = WorkerDate.getDateEarlierOnDays(dateTo, days);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only the query callback does work here; the insert, update and remove callbacks are left
        // empty.
        new TripAsyncQueryHandler(context, new BaseAsyncQueueHandler.CallBackListener() {
            @Override
            public void resultAsyncQuery(Cursor cursor) {
                ArrayList<TripModel> trips = new ParserModel().parsCursorToTrip(cursor);
                // A null or empty result clears the earlier data instead of keeping an older
                // value.
                if (trips == null || trips.isEmpty()) {
                    joinTripsEarlierModelWrapper = null;
                } else {
                    joinTripsEarlierModelWrapper = new JoinTripsModelWrapper(trips);
                }
                // If the adapter does not exist yet, the value waits in the field until updateView
                // picks it up.
                if (mAdapter != null) mAdapter.setTripItemModelListEarlier(joinTripsEarlierModelWrapper);
            }

            @Override
            public void resultAsyncInsert(String uri) {
            }

            @Override
            public void resultAsyncUpdate(int i) {
            }

            @Override
            public void resultAsyncRemove(int i) {
            }
        }).getTripsListBetweenDates(Settings.getInstance(getContext()).getActiveAutoProfile(), dateFrom, dateTo);
    }

    private void initView(View v) {
        rvTrips = v.findViewById(R.id.fr_trips);
        frTvMessage = v.findViewById(R.id.fr_tv_message);
        // Two-column grid. For example, the item at position 0 fills the first row, and the items
        // at positions 1 and 2 share the next row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 spans both columns; every other item takes one column.
                return position == 0 ? 2 : 1;
            }
        });
        rvTrips.setLayoutManager(mLayoutManager);
    }
}
