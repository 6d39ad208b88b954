/*
 * Lists trips in a RecyclerView, wrapping every row's inner holder (a trip row or a restricted
 * "confines" row) in a checking wrapper that supports selection in edit mode. When settings report
 * the free version and no full-app subscription, positions after the first HOW_ITEMS_TO_VIEW get
 * view type 11 and the confines layout; all other rows get type 0. Checked state is one
 * position-keyed map, handed to each wrapper through getItemStateArray and read back by
 * getIdCheckedItems to collect trip IDs. updateMode and setTripsList clear that map before
 * redrawing.
 */
package com.obmeren.obd.ui.adapter.triplog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.statistic.holder.ConfinesModelViewHolder;
import com.obmeren.obd.model.statistic.holder.TripViewHolder;
import com.obmeren.obd.model.statistic.model.TripModelWrapper;
import com.obmeren.obd.util.selectionitemwrapper.CheckingViewHolderWrapper;
import com.obmeren.obd.util.selectionitemwrapper.OnItemChangeSelectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Number of rows shown as normal trips for free users.
     */
    private final int HOW_ITEMS_TO_VIEW = 2;

    public List<TripModelWrapper> getTripsList() {
        return tripsList;
    }

    private List<TripModelWrapper> tripsList;

    /**
     * Maps a row position to its checked flag; keys refer to positions in tripsList.
     */
    private Map<Integer, Boolean> itemStateMap;

    private ConfinesModel confinesModel;

    private boolean isEditMode = false;

    /**
     * Edit mode stays off with this constructor.
     */
    public TripRecyclerViewAdapter(List<TripModelWrapper> tripsList) {
        this.tripsList = tripsList;
        this.confinesModel = new ConfinesModel(HOW_ITEMS_TO_VIEW);
        this.itemStateMap = new HashMap<>(tripsList.size());
    }

    public TripRecyclerViewAdapter(List<TripModelWrapper> tripsList, boolean isEditMode) {
        this.tripsList = tripsList;
        this.confinesModel = new ConfinesModel(HOW_ITEMS_TO_VIEW);
        this.itemStateMap = new HashMap<>(tripsList.size());
        this.isEditMode = isEditMode;
    }

    /**
     * Only entries whose value is true give an ID, looked up by position in the current list. The
     * IDs follow HashMap order, which need not match list order.
     */
    public List<String> getIdCheckedItems() {
        List<String> tripIds = new ArrayList<>();

        for (Map.Entry<Integer, Boolean> item : itemStateMap.entrySet()) {
            if (item.getValue()) {
                tripIds.add(getTripsList().get(item.getKey()).getTripModel().getId());
            }
        }

        return tripIds;

    }

    @Override
    public int getItemCount() {
        return tripsList.size();
    }

    class ConfinesModel {

        private final int confinesCount;

        ConfinesModel(int confinesCount) {
            this.confinesCount = confinesCount;
        }

        /**
         * Type for restricted rows; it must differ from 0, the type used for normal trips.
         */
        public int getType() {
            return 11;
        }

        /**
         * Settings are read on every call. With confinesCount 2 on the free version, positions 0
         * and 1 return 0 and position 2 returns 11, since 2 > 1. Without the free-version
         * restriction, every position returns 0.
         */
        int intiType(int position) {
            if (Settings.getInstance(App.getInstance().getApplicationContext()).isFree() &&
                    !Settings.getInstance(App.getInstance().getApplicationContext()).isFullAppSubsPurchased()
            ) {
                return position > confinesCount - 1 ? confinesModel.getType() : 0;
            }
            return 0;
        }

        RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_confines, parent, false);
            return new ConfinesModelViewHolder(v);
        }

        /**
         * The confines row is filled with the trip at the same position.
         */
        void setData(RecyclerView.ViewHolder viewHolder, int position) {
            ((ConfinesModelViewHolder) viewHolder).setData(tripsList.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return confinesModel.intiType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // The view type picks the inner holder, which is then always wrapped. onBindViewHolder
        // casts every holder to CheckingViewHolderWrapper and relies on this.
        if (viewType == confinesModel.getType()) {
            viewHolder = confinesModel.getViewHolder(parent.getContext(), parent);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trip, parent, false);
            viewHolder = new TripViewHolder(v);
        }

        CheckingViewHolderWrapper wrapper;
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_checking, parent, false);
        wrapper = new TripCheckingViewHolderWrapper(view, viewHolder);

        return wrapper;
    }

    /**
     * Changing mode drops all checked entries, so no selection carries over between modes.
     */
    public void updateMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        this.itemStateMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull
    RecyclerView.ViewHolder holder, int position) {

        int viewType = holder.getItemViewType();

        CheckingViewHolderWrapper wrapper = (CheckingViewHolderWrapper) holder;
        // The wrapper gets the position and mode first; the inner holder is then filled with the
        // trip data.
        wrapper.setData(position, isEditMode);
        RecyclerView.ViewHolder viewHolder = wrapper.getViewHolder();

        // Anything other than type 11 is treated as a normal trip row.
        if (viewType != confinesModel.getType()) {
            TripViewHolder tripViewHolder = (TripViewHolder) viewHolder;
            tripViewHolder.setData(tripsList.get(position));
        } else {
            confinesModel.setData(viewHolder, position);
        }
    }

    public void setTripsList(List<TripModelWrapper> tripsList) {
        // Keeps the given list itself, not a copy. The checked-state map is cleared, since its
        // position keys refer to the previous list.
        this.tripsList = tripsList;
        this.itemStateMap.clear();
        notifyDataSetChanged();
    }

    class TripCheckingViewHolderWrapper extends CheckingViewHolderWrapper {

        public TripCheckingViewHolderWrapper(View view, RecyclerView.ViewHolder viewHolder) {
            super(view, viewHolder);
        }

        /**
         * Returns no listener, so selection changes are not reported through one; the checked rows
         * are read through getIdCheckedItems.
         */
        @Override
        protected OnItemChangeSelectionListener getOnItemChangeSelectionListener() {
            return null;
        }

        @Override
        protected Map<Integer, Boolean> getItemStateArray() {
            return itemStateMap;
        }

        @Override
        protected void checkMode() {

        }
    }

}
