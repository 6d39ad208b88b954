/*
 * Lists trips in a RecyclerView, wrapping every row in a checking card so rows can be selected
 * while edit mode is on. For a free user without the full subscription, every position from index
 * 2 on gets view type 11 and is drawn with a locked layout through ConfinesModel; the first two
 * stay ordinary trip rows. Selection lives in itemStateArray, a map from adapter position to a
 * checked flag, which each wrapper reaches through getItemStateArray. The map is cleared on every
 * mode toggle and list replacement, so its keys must always index the current tripsList when
 * getIdCheckedItems or getSelectedPositions read it.
 */
package com.obmeren.obd.ui.adapter;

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
import com.obmeren.obd.util.selectionitemwrapper.CheckingViewHolderWrapper;
import com.obmeren.obd.util.selectionitemwrapper.OnChangeModeListener;
import com.obmeren.obd.util.selectionitemwrapper.OnItemChangeSelectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripRecyclerViewAdapter extends RecyclerView.Adapter {

    private final Context context;
    private List<TripModelWrapper> tripsList;
    private ConfinesModel confinesModel;
    private boolean isEditMode = false;
    private OnChangeModeListener changeModeListener;
    /**
     * Keys are adapter positions and values their checked flag; being a HashMap, iteration does
     * not follow position order.
     */
    private Map<Integer, Boolean> itemStateArray;
    private OnItemChangeSelectionListener onItemChangeSelectionListener;

    public TripRecyclerViewAdapter(Context context, List<TripModelWrapper> tripsList) {
        this.tripsList = tripsList;
        this.context = context;
        // With 2, positions 0 and 1 are never locked.
        this.confinesModel = new ConfinesModel(2);
        itemStateArray = new HashMap<>(tripsList.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for ordinary trip rows and 11 for locked rows.
        return confinesModel.intiType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Only type 11 builds the locked holder; any other type builds a trip holder.
        if (viewType == confinesModel.getType()) {
            holder = confinesModel.getViewHolder(parent.getContext(), parent);
        } else {
            holder = new TripViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_trip, parent, false));
        }

        // Every inner holder is wrapped, so the holder RecyclerView keeps is the wrapper and
        // binding must unwrap it with getViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_checking, parent, false);
        return new TripCheckingViewHolderWrapper(view, holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The wrapper carries the type chosen by getItemViewType, so it decides how the inner
        // holder is bound.
        int type = holder.getItemViewType();
        CheckingViewHolderWrapper checkView = (CheckingViewHolderWrapper)holder;
        checkView.setData(position, isEditMode);
        RecyclerView.ViewHolder viewHolder = checkView.getViewHolder();

        // Locked rows also bind the trip at this position, through ConfinesModel.setData.
        if (type != confinesModel.getType()) {
            TripViewHolder tripViewHolder = ((TripViewHolder) viewHolder);
            tripViewHolder.setData(tripsList.get(position));
        } else {
            confinesModel.setData(viewHolder, position);
        }

        // In edit mode a tap on the inner row goes to the wrapper's listener; otherwise the
        // listener is cleared so a recycled view does not keep one from edit mode.
        if (isEditMode) {
            viewHolder.itemView.setOnClickListener(checkView.getParentClickListener());
        } else {
            viewHolder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return tripsList.size();
    }

    /**
     * The listener gets the new mode before the flag flips; clearing the selection and rebinding
     * every row then resets card state and click listeners.
     */
    public void checkMode() {
        if (changeModeListener != null) {
            changeModeListener.onChangeMode(!isEditMode);
        }
        isEditMode = !isEditMode;

        itemStateArray.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public List<TripModelWrapper> getTripsList() {
        return tripsList;
    }

    /**
     * Only entries marked true count, and each key is looked up in the current list, which holds
     * only while entries are cleared on list replacement. Ids come out in map order, not list
     * order.
     */
    public List<String> getIdCheckedItems() {
        List<String> idChecked = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> itemState : itemStateArray.entrySet()) {
            if (itemState.getValue()) {
                idChecked.add(getTripsList().get(itemState.getKey()).getTripModel().getId());
            }
        }
        return idChecked;
    }

    /**
     * Same filtering as getIdCheckedItems but returns the positions themselves, also in map order.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> itemState : itemStateArray.entrySet()) {
            if (itemState.getValue()) {
                int position = itemState.getKey();
                positions.add(position);
            }
        }
        return positions;
    }

    /**
     * Selection entries are cleared here, so no stored position indexes the new list.
     */
    public void setTripsList(List<TripModelWrapper> list) {
        this.tripsList = list;
        itemStateArray.clear();
        notifyDataSetChanged();
    }

    /**
     * May stay null; checkMode then toggles without notifying.
     */
    public void setChangeModeListener(OnChangeModeListener changeModeListener) {
        this.changeModeListener = changeModeListener;
    }

    public void setOnItemChangeSelectionListener(OnItemChangeSelectionListener onItemChangeSelectionListener) {
        this.onItemChangeSelectionListener = onItemChangeSelectionListener;
    }

    /**
     * Decides which positions are locked and builds and binds their rows.
     */
    class ConfinesModel {

        private final int confinesCount;

        ConfinesModel(int confinesCount) {
            this.confinesCount = confinesCount;
        }

        // In the free version without a subscription, items past the first confinesCount are shown as locked
        int intiType(int position) {
            // Locking needs the free flag and no full subscription. With confinesCount 2, position
            // 2 gives 2 > 1 and is locked, while position 1 gives 1 > 1 and is not.
            if (Settings.getInstance(context).isFree() && !Settings.getInstance(context).isFullAppSubsPurchased() && position > confinesCount - 1) {
                // Reads the outer adapter's confinesModel, which always returns 11.
                return confinesModel.getType();
            }
            return 0;
        }

        RecyclerView.ViewHolder getViewHolder(Context context, ViewGroup parent) {

            View view = LayoutInflater.from(context).
                    inflate(R.layout.item_confines, parent, false);
            return new ConfinesModelViewHolder(view);
        }

        public int getType() {
            // Must differ from 0, the type of ordinary trip rows.
            return 11;
        }

        void setData(RecyclerView.ViewHolder holder, int position) {
            ConfinesModelViewHolder confinesModelViewHolder = ((ConfinesModelViewHolder) holder);
            confinesModelViewHolder.setData(tripsList.get(position));
        }
    }

    /**
     * Connects the selection card to this adapter: a mode change toggles the adapter's mode, and
     * the map and selection listener are read from the adapter on each call, so a listener set
     * later is still seen.
     */
    class TripCheckingViewHolderWrapper extends CheckingViewHolderWrapper {

        public TripCheckingViewHolderWrapper(View checkingViewHolder, RecyclerView.ViewHolder viewHolder) {
            super(checkingViewHolder, viewHolder);
        }

        @Override
        protected void checkMode() {
            TripRecyclerViewAdapter.this.checkMode();
        }

        @Override
        protected Map<Integer, Boolean> getItemStateArray() {
            return itemStateArray;
        }

        @Override
        protected OnItemChangeSelectionListener getOnItemChangeSelectionListener() {
            return onItemChangeSelectionListener;
        }
    }

}
