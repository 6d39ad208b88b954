/*
 * Shows DTC history cards with a selection mode. Each row is a DtcHistoryViewHolder wrapped in a
 * CheckingViewHolderWrapper that is built from a separate checking layout. The adapter owns
 * isEditMode and itemStateArray, a map from adapter position to selected flag, and the wrappers
 * reach both through their checkMode and getItemStateArray overrides. checkMode flips the mode,
 * tells the listener, clears the selection and rebinds every row. getIdCheckedItems turns the
 * selected positions into model ids.
 */
package com.obmeren.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.troubles.dtchistory.holder.DtcHistoryViewHolder;
import com.obmeren.obd.model.troubles.dtchistory.model.CardDtcHistoryDateModel;
import com.obmeren.obd.model.wrappers.CheckingViewHolderWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DtcHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<CardDtcHistoryDateModel> items;
    private final Context context;
    private boolean isEditMode;
    /**
     * Keyed by position, so it is cleared whenever the content or the mode changes, because old
     * positions may then point at other rows.
     */
    private Map<Integer, Boolean> itemStateArray;
    private OnChangeModeListener changeModeListener;

    public DtcHistoryListAdapter(Context context, List<CardDtcHistoryDateModel> items) {
        this.isEditMode = false;
        this.context = context;
        this.items = items;
        // The size only sets the initial capacity; the map starts empty.
        itemStateArray = new HashMap<>(items.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_dtc_history, viewGroup, false);
        RecyclerView.ViewHolder holder = new DtcHistoryViewHolder(context, v);

        View viewChecking = LayoutInflater.from(context).inflate(R.layout.item_card_checking, viewGroup, false);
        // The wrapper built from the checking layout is what RecyclerView receives, and the card
        // holder is kept inside it.
        return new DtcHistoryCheckingViewHolderWrapper(viewChecking, holder);
    }

    /**
     * This is an inner class, so toggles inside a row read and write this adapter's own selection
     * map and mode.
     */
    class DtcHistoryCheckingViewHolderWrapper extends CheckingViewHolderWrapper {

        public DtcHistoryCheckingViewHolderWrapper(View view, RecyclerView.ViewHolder viewHolder) {
            super(view, viewHolder);
        }

        @Override
        protected void checkMode() {
            DtcHistoryListAdapter.this.checkMode();
        }

        @Override
        protected Map<Integer, Boolean> getItemStateArray() {
            return DtcHistoryListAdapter.this.itemStateArray;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CheckingViewHolderWrapper checkingViewHolderWrapper = (CheckingViewHolderWrapper) viewHolder;
        checkingViewHolderWrapper.setData(position, isEditMode);
        RecyclerView.ViewHolder childViewHolder = checkingViewHolderWrapper.getViewHolder();
        if (childViewHolder instanceof DtcHistoryViewHolder) {
            DtcHistoryViewHolder dtcViewHolder = (DtcHistoryViewHolder) childViewHolder;
            CardDtcHistoryDateModel model = items.get(position);
            dtcViewHolder.bindData(model);

            // In edit mode a tap on the card goes to the wrapper's click handler; in normal mode a
            // long press goes to the wrapper's long-click handler.
            if (isEditMode) {
                childViewHolder.itemView.setOnClickListener(checkingViewHolderWrapper.getParentClickListener());
            } else {
                childViewHolder.itemView.setOnLongClickListener(checkingViewHolderWrapper.getParentLongClickListener());
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateItems(List<CardDtcHistoryDateModel> cardDtcHistoryDateModels) {
        // Refills the existing list object in place and drops the selections, since the positions
        // no longer match the new content.
        items.clear();
        items.addAll(cardDtcHistoryDateModels);
        itemStateArray.clear();
        notifyDataSetChanged();
    }

    public void checkMode() {
        if (changeModeListener != null) {
            // The listener receives the new mode before the field is flipped.
            changeModeListener.onChangeMode(!isEditMode);
        }
        isEditMode = !isEditMode;
        itemStateArray.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public List<String> getIdCheckedItems() {
        List<String> checkedDtcIds = new ArrayList<>();

        // HashMap order is unspecified, so the ids do not follow list order. Unselected entries
        // are skipped; for example, {0: true, 2: false, 3: true} yields the ids of items 0 and 3.
        for (Map.Entry<Integer, Boolean> item : itemStateArray.entrySet()) {
            boolean isSelected = item.getValue();

            if (isSelected) {
                CardDtcHistoryDateModel model = items.get(item.getKey());
                checkedDtcIds.add(model.getId());
            }
        }
        return checkedDtcIds;
    }

    public void setChangeModeListener(OnChangeModeListener changeModeListener) {
        this.changeModeListener = changeModeListener;
    }

    public interface OnChangeModeListener {
        void onChangeMode(boolean isEditMode);
    }

}
