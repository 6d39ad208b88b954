/*
 * A fragment that lists trips in a vertical RecyclerView. Trip data arrives through updateView,
 * which is part of the pager adapter's loader listener interface; it wraps each TripModel and
 * hands the list to one adapter that is created on the first data and reused afterwards. The
 * adapter's edit mode links the other methods: onBackPressed leaves edit mode instead of passing
 * the press on, and clickRemoveItem deletes the checked trips from the database. initView runs in
 * onCreateView and must run before updateView, because updateView uses the views it finds.
 */
package com.obmeren.obd.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.activity.OnClickBackListener;
import com.obmeren.obd.activity.TripLogActivity;
import com.obmeren.obd.adapter.TripRecyclerViewAdapter;
import com.obmeren.obd.adapter.TripsPagerAdapter;
import com.obmeren.obd.database.DBExpressions;
import com.obmeren.obd.model.statistic.model.TripModelWrapper;
import com.obmeren.obd.model.trip.TripModel;

import java.util.ArrayList;
import java.util.List;

public class TripLogFragment extends Fragment implements OnClickBackListener,
        TripsPagerAdapter.OnTripLoaderListener, TripLogActivity.OnActionBarClickListener {

    private TextView frTvMessage;
    private RecyclerView rvTrips;
    private TripRecyclerViewAdapter mAdapter;

    public static TripLogFragment getInstance() {
        return new TripLogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_log, null);
        initView(view);
        return view;
    }

    @Override
    public void updateView(List<TripModel> trips) {
        // A null list is the failure case. Existing rows are cleared and an error text is shown in
        // place of the list.
        if (trips == null) {
            if (mAdapter != null) {
                mAdapter.getTripsList().clear();
                mAdapter.notifyDataSetChanged();
            }
            frTvMessage.setVisibility(View.VISIBLE);
            frTvMessage.setText(getResources().getString(R.string.text_error_trips));
        } else {
            List<TripModelWrapper> tripModelWrappers = new ArrayList<>(trips.size());
            for (TripModel tripModel : trips) {
                tripModelWrappers.add(new TripModelWrapper(tripModel));
            }
            // The adapter is created only once. The hosting activity is wired in as the change
            // mode listener at that moment only, and only if it implements that interface.
            if (mAdapter == null) {
                mAdapter = new TripRecyclerViewAdapter(getContext(), tripModelWrappers);
                if (getLifecycleActivity() instanceof TripRecyclerViewAdapter.OnChangeModeListener)
                    mAdapter.setChangeModeListener((TripRecyclerViewAdapter.OnChangeModeListener) getLifecycleActivity());
            } else {
                mAdapter.setTripsList(tripModelWrappers);
                mAdapter.notifyDataSetChanged();
            }
            // The adapter is reattached on every update, so a RecyclerView from a newer
            // onCreateView still receives the existing adapter.
            rvTrips.setAdapter(mAdapter);
            frTvMessage.setVisibility(View.GONE);
        }
    }

    private void initView(View v) {
        rvTrips = v.findViewById(R.id.fr_trips);
        frTvMessage = v.findViewById(R.id.fr_tv_message);
        rvTrips.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when the press was used here to leave edit mode; returns true when this
        // fragment did nothing with it.
        if (mAdapter != null && mAdapter.isEditMode()) {
            mAdapter.checkMode();
            return false;
        }
        return true;
    }

    @Override
    public boolean clickRemoveItem() {
        List<String> ids = mAdapter.getIdCheckedItems();
        // A null id list returns false without touching the database or the adapter's mode.
        if (ids != null) {
            DBExpressions expressions = new DBExpressions(getContext());
            // Trips are deleted one id at a time through a new DBExpressions, and the on-screen
            // list is not reloaded in this method.
            for (String id : ids) {
                expressions.removeTrip(id);
            }
            // Makes the same checkMode call that onBackPressed uses when it leaves edit mode.
            mAdapter.checkMode();
            return true;
        }
        return false;
    }
}
