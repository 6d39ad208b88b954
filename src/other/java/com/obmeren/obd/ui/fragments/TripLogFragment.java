/*
 * Lists trips newest first in a vertical list and lets the user select several of them for
 * deletion. The pager adapter supplies trips through updateView, which builds or refreshes the
 * list adapter. The activity's action bar calls clickRemoveItem to delete the checked trips from
 * the database, and onBackPressed leaves edit mode before letting back proceed.
 */
package com.obmeren.obd.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.model.statistic.model.TripModelWrapper;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.ui.activity.TripLogActivity;
import com.obmeren.obd.ui.adapter.TripRecyclerViewAdapter;
import com.obmeren.obd.ui.adapter.TripsPagerAdapter;
import com.obmeren.obd.ui.listener.OnBackClickListener;
import com.obmeren.obd.util.selectionitemwrapper.OnChangeModeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TripLogFragment extends Fragment implements OnBackClickListener, TripsPagerAdapter.OnTripLoaderListener, TripLogActivity.OnActionBarClickListener {

    private TripRecyclerViewAdapter mAdapter;
    private RecyclerView rvTrips;
    private TextView frTvMessage;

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
    public void updateView(List<TripModel> listTrips) {

        // A null list means the load failed: the rows are emptied and the error text is shown.
        if (listTrips == null) {
            if (mAdapter != null) {
                mAdapter.getTripsList().clear();
                mAdapter.notifyDataSetChanged();
            }
            frTvMessage.setVisibility(View.VISIBLE);
            frTvMessage.setText(getResources().getString(R.string.text_error_trips));
            return;
        }

        // Sorts the caller's list in place by getDateTo, descending, because the comparison is
        // negated: for two trips where the first's dateTo compares lower, -1 becomes 1, so the
        // later trip comes first.
        Collections.sort(listTrips, (model1, model2) -> model1.getDateTo().compareTo(model2.getDateTo()) * -1);

        List<TripModelWrapper> tripModelWrapperList = new ArrayList<>(listTrips.size());
        for (TripModel model : listTrips) {
            tripModelWrapperList.add(new TripModelWrapper(model));
        }

        if (mAdapter == null) {
            mAdapter = new TripRecyclerViewAdapter(getContext(), tripModelWrapperList);

            // The mode and selection listeners are attached only when the activity implements
            // OnChangeModeListener.
            if (getActivity() instanceof OnChangeModeListener) {
                mAdapter.setChangeModeListener((OnChangeModeListener) getActivity());
                mAdapter.setOnItemChangeSelectionListener((position, isItemSelected) -> {
                    // Once the last checked item is cleared, checkMode is called, as onBackPressed
                    // does in edit mode.
                    if (mAdapter.getSelectedPositions().isEmpty()) {
                        mAdapter.checkMode();
                    }
                });
            }
        } else {
            // An existing adapter gets the new list and is refreshed in full.
            mAdapter.setTripsList(tripModelWrapperList);
            mAdapter.notifyDataSetChanged();
        }
        rvTrips.setAdapter(mAdapter);
        frTvMessage.setVisibility(View.GONE);
    }

    private void initView(View view) {
        rvTrips = (RecyclerView) view.findViewById(R.id.fr_trips);
        frTvMessage = (TextView) view.findViewById(R.id.fr_tv_message);
        rvTrips.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when it has left edit mode, and true otherwise.
        boolean clicked = true;
        if (mAdapter != null && mAdapter.isEditMode()) {
            mAdapter.checkMode();
            clicked = false;
        }
        return clicked;
    }

    @Override
    public boolean clickRemoveItem() {
        // Needs the adapter built by updateView; when getIdCheckedItems returns null nothing is
        // deleted and false is returned.
        List<String> tripIDsToDelete = mAdapter.getIdCheckedItems();
        if (tripIDsToDelete != null) {
            DBExpressions database = new DBExpressions(getContext());
            // Each checked trip is removed by its id, one call per trip, and checkMode is called
            // afterwards.
            for (String tripId : tripIDsToDelete) {
                database.removeTrip(tripId);
            }
            mAdapter.checkMode();
            return true;
        }
        return false;
    }
}
