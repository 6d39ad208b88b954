/*
 * Shows a trip report for the chosen period in a two-column grid, and loads the trips of the
 * preceding period of equal length so the adapter can set them beside the current ones. The pager
 * adapter pushes the current trips through updateView, and setDate starts an asynchronous database
 * query whose callback fills joinTripsEarlierModelWrapper. The two results may arrive in either
 * order: each path hands the earlier wrapper to the adapter if one exists, and updateView
 * reapplies it when it builds the adapter. The retained instance keeps the earlier-period data
 * across view recreation.
 */
package com.obmeren.obd.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.parser.ParserModel;
import com.obmeren.obd.data.loader.db.BaseAsyncQueueHandler;
import com.obmeren.obd.data.loader.db.TripAsyncQueryHandler;
import com.obmeren.obd.model.WorkerDate;
import com.obmeren.obd.model.statistic.model.JoinTripsModelWrapper;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.ui.adapter.TripsPagerAdapter;
import com.obmeren.obd.ui.adapter.TripsReportRecyclerViewAdapter;
import com.obmeren.obd.util.format.TripDateFormatterKt;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class TripReportFragment extends Fragment implements TripsPagerAdapter.OnTripLoaderListener, TripsReportRecyclerViewAdapter.OnTripEarlierLoaderListener {

    private TripsReportRecyclerViewAdapter mAdapter;
    private RecyclerView rvTrips;
    private TextView frTvMessage;
    /**
     * Trips of the preceding period; null until the query in setDate returns, and also when that
     * query finds no trips.
     */
    private JoinTripsModelWrapper joinTripsEarlierModelWrapper = null;

    public static TripReportFragment getInstance() {
        return new TripReportFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps joinTripsEarlierModelWrapper when the activity is
        // recreated, so the earlier period need not be queried again for the new view.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_log, null);
        initView(view);
        // A page created after the load shows the trips loaded so far.
        List<TripModel> data = ((TripsPagerAdapter) ((ViewPager) container).getAdapter()).getData();
        if (data != null) {
            updateView(data);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapter holds the activity context, so it is rebuilt for the next view.
        rvTrips.setAdapter(null);
        mAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void updateView(List<TripModel> listTrips) {
        // A null list means the load failed: the rows are emptied and the error text is shown,
        // while the earlier-period wrapper is kept.
        if (listTrips == null) {
            if (mAdapter != null) {
                mAdapter.getTripItemModelList().clear();
                mAdapter.notifyDataSetChanged();
            }
            frTvMessage.setVisibility(View.VISIBLE);
            frTvMessage.setText(getResources().getString(R.string.text_error_report));
            return;
        }

        final JoinTripsModelWrapper joinTripsModelWrapper = new JoinTripsModelWrapper(listTrips);

        // The adapter is built once per view, since onDestroyView clears it, and is re-pointed at
        // the new wrapper on later calls.
        if (mAdapter == null) {
            mAdapter = new TripsReportRecyclerViewAdapter(getContext(), joinTripsModelWrapper);
        } else {
            mAdapter.setJoinTripsModelWrapper(joinTripsModelWrapper);
        }
        // This may still be null if the earlier query has not finished; its callback passes the
        // wrapper on when it arrives.
        mAdapter.setTripItemModelListEarlier(joinTripsEarlierModelWrapper);
        rvTrips.setAdapter(mAdapter);
        frTvMessage.setVisibility(View.GONE);
    }

    @Override
    public void setDate(@NonNull Context context, @Nullable Bundle args) {

        String dateFrom = TripDateFormatterKt.reformatDateToDefault(args.getString("ARGS_KEY_DATE_FROM"));
        String dateTo = TripDateFormatterKt.reformatDateToDefault(args.getString("ARGS_KEY_DATE_TO"));
        int daysBetween = 0;
        // Shift the period back by its own length to load the preceding period
        try {
            daysBetween = WorkerDate.getDaysBetweenDate(dateFrom, dateTo);
            dateFrom = WorkerDate.getDateEarlierOnDays(dateFrom, daysBetween);
            dateTo = WorkerDate.getDateEarlierOnDays(dateTo, daysBetween);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        final TripAsyncQueryHandler asyncQuery = new TripAsyncQueryHandler(context, new BaseAsyncQueueHandler.CallBackListener() {
            @Override
            public void resultAsyncQuery(Cursor cursor) {
                ParserModel parserModel = new ParserModel();
                ArrayList<TripModel> tripModels = parserModel.parsCursorToTrip(cursor);
                // An empty result becomes null, so the adapter sees no earlier data rather than an
                // empty wrapper.
                if (tripModels == null || tripModels.isEmpty()){
                    joinTripsEarlierModelWrapper = null;
                } else {
                    joinTripsEarlierModelWrapper = new JoinTripsModelWrapper(tripModels);
                }
                // With no view the adapter is null, and the field alone keeps the result until the
                // next updateView.
                if (mAdapter != null) {
                    mAdapter.setTripItemModelListEarlier(joinTripsEarlierModelWrapper);
                }
            }

            @Override
            public void resultAsyncInsert(String newRowId) {}

            @Override
            public void resultAsyncUpdate(int result) {}

            @Override
            public void resultAsyncRemove(int countRemove) {}
        });
        // Only trips of the active auto profile stored in Settings are queried, between the
        // shifted dates.
        asyncQuery.getTripsListBetweenDates(Settings.getInstance(App.getInstance()).getActiveAutoProfile(), dateFrom, dateTo);
    }

    private void initView(View view) {
        rvTrips = (RecyclerView) view.findViewById(R.id.fr_trips);
        frTvMessage = (TextView) view.findViewById(R.id.fr_tv_message);
        // Two spans per row, so an item of span 1 takes half the width.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // First item spans the full width, the rest take half
            @Override
            public int getSpanSize(int position) {
                return (position == 0) ? 2 : 1;
            }
        });
        rvTrips.setLayoutManager(manager);
    }
}
