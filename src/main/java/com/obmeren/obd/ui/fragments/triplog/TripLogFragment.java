/*
 * Shows recorded trips in a list sorted by end date, latest first, inside a pager page. It also
 * lets the user switch the list into a selection mode from the options menu and delete the checked
 * trips from the database. Trips arrive through updateView, either pushed by the pager adapter or
 * pulled from its cached data when the view is built. An activity-scoped view model holds the
 * current page name and a flag for edit-menu visibility. Menu items are recomputed from the
 * adapter's state whenever that flag is set, so most actions here end by setting it again.
 */
package com.obmeren.obd.ui.fragments.triplog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.data.database.DBExpressions;
import com.obmeren.obd.model.statistic.model.TripModelWrapper;
import com.obmeren.obd.model.trip.TripModel;
import com.obmeren.obd.ui.activity.purchase.PurchaseActivity;
import com.obmeren.obd.ui.adapter.TripRecyclerViewAdapter;
import com.obmeren.obd.ui.adapter.TripsPagerAdapter;
import com.obmeren.obd.ui.listener.OnBackClickListener;
import com.obmeren.obd.ui.listener.recyclerview.RecyclerViewItemTouchListener;
import com.obmeren.obd.ui.viewmodel.TripLogViewModel;
import com.obmeren.obd.util.selectionitemwrapper.OnChangeModeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class TripLogFragment extends Fragment implements OnBackClickListener, TripsPagerAdapter.OnTripLoaderListener {

    /**
     * Stays null until the first updateView call with a non-null list creates it.
     */
    private TripRecyclerViewAdapter mAdapter;
    private TextView frTvMessage;
    private RecyclerView rvTrips;
    private TripLogViewModel tripLogViewModel;

    public interface OnDeleteTripLogsItemMenuClickListener {
        void onRemove(boolean isRemove);
    }

    public static TripLogFragment getInstance() {

        return new TripLogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the page name and menu flag are shared with the host and
        // other pages; the observer turns the edit items on only while this class's simple name is
        // the current page.
        tripLogViewModel =  new ViewModelProvider(requireActivity()).get(TripLogViewModel.class);
        tripLogViewModel.setObserverCurrentPageName(requireActivity(), pageName -> {
            if(pageName.equals(getClass().getSimpleName())){
                tripLogViewModel.setEditItemsMenuVisibility(true);
            }else{
                tripLogViewModel.setEditItemsMenuVisibility(false);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_trip_log, null);

        // Must run before updateView, which writes to rvTrips and frTvMessage.
        initView(view);
        // A page created after the load shows the trips loaded so far.
        List<TripModel> data = ((TripsPagerAdapter) ((ViewPager) container).getAdapter()).getData();
        // With no cached data the list stays empty until the pager's loader callback calls
        // updateView.
        if (data != null) {
            updateView(data);
        }
        // Bound to the view lifecycle, so the provider is dropped with the view; the menu items
        // themselves are inflated elsewhere, and this provider only shows, hides and handles them.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);

                MenuItem remove = menu.findItem(R.id.menu_clear_trip_logs);
                MenuItem edit = menu.findItem(R.id.menu_edit_trip_logs);

                // Both items stay hidden unless this page is current, the flag is true and the
                // adapter holds trips; otherwise exactly one shows: remove in edit mode, edit
                // outside it.
                tripLogViewModel.setObserverEditItemsMenuVisibility(requireActivity(), isVisible->{
                    if(Objects.equals(tripLogViewModel.getCurrentPageName(), TripLogFragment.this.getClass().getSimpleName()) && isVisible && mAdapter != null && mAdapter.getItemCount() > 0) {
                        boolean editMode = mAdapter.isEditMode();
                        remove.setVisible(editMode);
                        edit.setVisible(!editMode);
                    }else{
                        remove.setVisible(false);
                        edit.setVisible(false);
                    }
                });
            }

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {

                if (menuItem.getItemId() == R.id.menu_edit_trip_logs) {
                    // checkMode flips the adapter's edit mode; setting the flag again re-runs the
                    // observer so the visible item swaps.
                    mAdapter.checkMode();
                    tripLogViewModel.setEditItemsMenuVisibility(true);
                    return true;
                } else if (menuItem.getItemId() == R.id.menu_clear_trip_logs) {
                    // Checked ids are read from the adapter here, while it is still in edit mode
                    // and before checkMode switches it back.
                    boolean isRemove = removeItems();
                    if(requireActivity() instanceof OnDeleteTripLogsItemMenuClickListener){
                        ((OnDeleteTripLogsItemMenuClickListener) requireActivity()).onRemove(isRemove);
                    }
                    mAdapter.checkMode();
                    tripLogViewModel.setEditItemsMenuVisibility(true);
                    return true;
                }

                return false;
            }

            @Override
            public void onMenuClosed(@NonNull Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }
        }, getViewLifecycleOwner());

        return view;
    }

    @Override
    public void updateView(List<TripModel> tripModels) {
        // A null list stands for a failed load: any shown trips are cleared, the error text
        // appears and the edit items are hidden.
        if (tripModels == null) {
            if (mAdapter != null) {
                mAdapter.getTripsList().clear();
                mAdapter.notifyDataSetChanged();
            }
            frTvMessage.setVisibility(View.VISIBLE);
            frTvMessage.setText(getResources().getString(R.string.text_error_trips));
            tripLogViewModel.setEditItemsMenuVisibility(false);
        } else {

            // Negating the comparison sorts descending, so a trip ending later comes before one
            // ending earlier; the caller's list is reordered in place.
            Collections.sort(tripModels, (lhs, rhs) ->
                    lhs.getDateTo().compareTo(rhs.getDateTo()) * -1);

            List<TripModelWrapper> tripListWrapper = new ArrayList<TripModelWrapper>(tripModels.size());
            for (TripModel tripModel : tripModels) {
                tripListWrapper.add(new TripModelWrapper(tripModel));
            }

            // The mode-change callback to the activity is wired only once, when the adapter is
            // first built; later calls just swap the wrapped list.
            if (mAdapter == null) {
                mAdapter = new TripRecyclerViewAdapter(getContext(), tripListWrapper);
                if(requireActivity() instanceof OnChangeModeListener){
                    mAdapter.setChangeModeListener(isEditMode ->
                            ((OnChangeModeListener) getActivity()).onChangeMode(isEditMode));
                }
            } else {
                mAdapter.setTripsList(tripListWrapper);
                mAdapter.notifyDataSetChanged();
            }

            rvTrips.setAdapter(mAdapter);

            frTvMessage.setVisibility(View.GONE);
            // An empty list hides the message too, but with a count of zero the edit items stay
            // hidden.
            tripLogViewModel.setEditItemsMenuVisibility(mAdapter.getItemCount() > 0);
        }
    }

    private void initView(View view) {

        rvTrips = (RecyclerView) view.findViewById(R.id.fr_trips);
        frTvMessage = (TextView) view.findViewById(R.id.fr_tv_message);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());

        rvTrips.setLayoutManager(layoutManager);
        rvTrips.addOnItemTouchListener(new RecyclerViewItemTouchListener(rvTrips, (view1, position) -> {

            // A tap on any row opens the purchase screen only for a free install with none of the
            // three purchases; otherwise the tap does nothing here.
            if (Settings.getInstance(App.getInstance()).isFree() &&
                    !Settings.getInstance(App.getInstance()).isFullAppSubsPurchased() &&
                    !Settings.getInstance(App.getInstance()).isFreezeFrameUnlocked() &&
                    !Settings.getInstance(App.getInstance()).isDiagnosticsEditionOwned()){
                Intent intent = new Intent(getActivity(), PurchaseActivity.class);
                startActivity(intent);
            }
        }));
    }

    @Override
    public boolean onBackPressed() {
        // In edit mode a back press only leaves selection mode and reports false; outside it, it
        // reports true.
        if (mAdapter != null && mAdapter.isEditMode()) {
            mAdapter.checkMode();
            return false;
        } else
            return true;
    }

    /**
     * Returns true whenever the adapter gives a non-null id list, even an empty one. Trips are
     * deleted one id at a time, and the adapter's own list is not refreshed here.
     */
    public boolean removeItems() {
        List<String> ids = mAdapter.getIdCheckedItems();

        if (ids != null) {
            DBExpressions expression = new DBExpressions(getContext());
            for (String id : ids) {
                expression.removeTrip(id);
            }
            return true;
        }
        return false;
    }
}
