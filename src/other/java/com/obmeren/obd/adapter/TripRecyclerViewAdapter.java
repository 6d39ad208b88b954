/*
 * Lists trips in a RecyclerView where each row is a checkable card wrapping either a trip holder
 * or a limit placeholder holder. ConfinesModel decides each position's view type from Settings: in
 * the free app without the full subscription, positions from 2 onward get type 11, and every other
 * position gets type 0. Edit mode is one flag toggled by checkMode, which notifies the listener,
 * clears the checked-state map and redraws. The inner wrapper class calls back into checkMode and
 * shares itemStateArray, which getIdCheckedItems reads to collect the ids of checked trips.
 */
package com.obmeren.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.data.Settings;
import com.obmeren.obd.model.statistic.holder.ConfinesModelViewHolder;
import com.obmeren.obd.model.statistic.holder.TripViewHolder;
import com.obmeren.obd.model.statistic.model.TripModelWrapper;
import com.obmeren.obd.model.wrappers.CheckingViewHolderWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TripRecyclerViewAdapter extends RecyclerView.Adapter {

    private boolean isEditMode = false;
    private OnChangeModeListener changeModeListener;
    private List<TripModelWrapper> tripsList;
    /**
     * Maps row position to checked state. It is filled through the wrappers and emptied on every
     * mode switch.
     */
    private Map<Integer, Boolean> itemStateArray;

    private final Context context;

    private ConfinesModel confinesModel;

    public TripRecyclerViewAdapter(Context context, List<TripModelWrapper> trips) {
        this.tripsList = trips;
        this.context = context;
        // 2 is the number of rows shown in full before the limit placeholder takes over.
        confinesModel = new ConfinesModel(2);
        itemStateArray = new HashMap<Integer, Boolean>(trips.size());
    }

    /**
     * Return the view type of the item at <code>position</code>.
     */
    @Override
    public int getItemViewType(int position) {
        // For example, in the free app without a subscription, position 1 gives type 0 and
        // position 2 gives type 11. With the subscription, every position gives 0.
        return confinesModel.intiType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        // Any type other than 11 builds a normal trip row; type 11 gets the limit placeholder
        // holder.
        if (viewType != confinesModel.getType()) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_trip, parent, false);
            viewHolder = new TripViewHolder(view);
        } else {
            viewHolder = confinesModel.getViewHolder(parent.getContext(), parent);
        }
        // Every row, of either kind, is wrapped in the checking card so edit mode can mark it.
        view = LayoutInflater.from(context)
                .inflate(R.layout.item_card_checking, parent, false);

        return new TripCheckingViewHolderWrapper(view, viewHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int tripDataType = holder.getItemViewType();
        // The cast holds because onCreateViewHolder always returns a
        // TripCheckingViewHolderWrapper.
        CheckingViewHolderWrapper wrapper = (CheckingViewHolderWrapper) holder;
        wrapper.setData(position, isEditMode);
        RecyclerView.ViewHolder viewHolder = wrapper.getViewHolder();

        if (tripDataType != confinesModel.getType()) {
            ((TripViewHolder)viewHolder).setData(tripsList.get(position));
        } else {
            confinesModel.setData(viewHolder, position);
        }

        // In edit mode a tap on the inner item goes to the wrapper's click listener. Otherwise a
        // long press goes to its long-click listener.
        if (isEditMode) {
            viewHolder.itemView.setOnClickListener(wrapper.getParentClickListener());
        } else {
            viewHolder.itemView
                    .setOnLongClickListener(wrapper.getParentLongClickListener());
        }
    }

    @Override
    public int getItemCount() {
        return tripsList.size();
    }

    public void checkMode() {
        if (changeModeListener != null) {
            // The listener gets the mode being entered, computed before the flag flips.
            changeModeListener.onChangeMode(!isEditMode);
        }
        isEditMode = !isEditMode;
        // Checked states are dropped on a switch in either direction.
        itemStateArray.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public List<TripModelWrapper> getTripsList() {
        return tripsList;
    }

    public List<String> getIdCheckedItems() {
        List<String> idItems = new ArrayList<>();

        // Only entries marked true add an id. Each key is converted back to an int and used as an
        // index into the current trips list.
        Set mapSet = (Set) itemStateArray.entrySet();
        Iterator mapIterator = mapSet.iterator();
        while (mapIterator.hasNext()) {
            Map.Entry pair = (Map.Entry) mapIterator.next();

            if ((Boolean) pair.getValue()) {
                TripModelWrapper modelWrapper = getTripsList().get(Integer.valueOf(String.valueOf(pair.getKey())));
                idItems.add(modelWrapper.getTripModel().getId());
            }
        }

        return idItems;
    }

    public void setTripsList(List<TripModelWrapper> trips) {
        // itemStateArray is not cleared here, so any checked positions are read against the new
        // list.
        tripsList = trips;
        notifyDataSetChanged();
    }

    /**
     * Connects the generic checking wrapper to this adapter: mode toggles run the adapter's
     * checkMode, and checked states go into the adapter's shared map.
     */
    class TripCheckingViewHolderWrapper extends CheckingViewHolderWrapper {

        public TripCheckingViewHolderWrapper(View itemView, RecyclerView.ViewHolder viewHolder) {
            super(itemView, viewHolder);
        }

        @Override
        protected void checkMode() {
            TripRecyclerViewAdapter.this.checkMode();
        }

        @Override
        protected Map<Integer, Boolean> getItemStateArray() {
            return itemStateArray;
        }
    }

    class ConfinesModel {

        private final int confinesCount;

        ConfinesModel(int confinesCount) {
            this.confinesCount = confinesCount;
        }

        /**
         * Reads Settings on every call, so a purchase changes row types on the next redraw without
         * rebuilding the adapter.
         */
        int intiType(int position) {
            int type = 0;
            if(Settings.getInstance(context).isFree() && !Settings.getInstance(context).isFullAppSubsPurchased()) {
                // With confinesCount 2, positions 0 and 1 stay type 0 and position 2 onward become
                // the limit type.
                if (position > confinesCount - 1)
                    type = TripRecyclerViewAdapter.this.confinesModel.getType();
            }

            return type;
        }

        RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_confines, parent, false);
            return new ConfinesModelViewHolder(view);
        }

        void setData(RecyclerView.ViewHolder viewHolder, int position) {
            ((ConfinesModelViewHolder) viewHolder).setData(tripsList.get(position));
        }

        /**
         * The fixed value 11 separates limit rows from trip rows, which use type 0.
         */
        public int getType() {
            return 11;
        }
    }

    public void setChangeModeListener(OnChangeModeListener changeModeListener) {
        this.changeModeListener = changeModeListener;
    }

    public interface OnChangeModeListener {
        void onChangeMode(boolean isEditMode);
    }
}
