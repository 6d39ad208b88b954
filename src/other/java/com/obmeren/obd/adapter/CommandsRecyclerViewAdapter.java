/*
 * Shows command models in a RecyclerView and, depending on the choice type, wraps each row in a
 * container with a single- or multi-choice check mark. onCreateViewHolder returns either the plain
 * ItemCommandViewHolder or a SelectableItemWrapper around it. onBindViewHolder fills the inner
 * holder, sets the check state and installs one click listener that first updates the selection
 * and then reports the position to OnItemCallBackListener. Selected positions are kept in the
 * caller-supplied list in multi-choice mode, or in an internal list of at most one entry
 * otherwise. getCurrentSelectedItemsPositions picks between the two lists on every call.
 */
package com.obmeren.obd.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.App;
import com.obmeren.obd.R;
import com.obmeren.obd.model.commands.holder.ItemCommandViewHolder;
import com.obmeren.obd.model.commands.listcreator.OnItemCallBackListener;
import com.obmeren.obd.model.commands.model.ItemCommandModel;

import java.util.ArrayList;
import java.util.List;

public class CommandsRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Positions checked in multi-choice mode; the caller's own list object is kept, so the caller
     * sees every change made here.
     */
    private List<Integer> selectedItemsPositions;
    /**
     * Single-choice selection; every path that adds to it empties it first, so it holds at most
     * one position.
     */
    private List<Integer> singleSelectedItemsPositions;
    /**
     * Decides in onCreateViewHolder whether rows get a check mark and, through
     * getCurrentSelectedItemsPositions, which selection list is read and changed.
     */
    private ChoiceType chooseType = ChoiceType.DEFAULT;
    protected List<ItemCommandModel> itemCommandModelList;
    protected final OnItemCallBackListener callBackListener;
    @LayoutRes
    protected final int layoutRes;

    public enum ChoiceType {
        DEFAULT, MULTI_CHOICE, SINGLE_CHOICE
    }

    public CommandsRecyclerViewAdapter(@LayoutRes int layoutRes,
                                       List<ItemCommandModel> itemCommandModelList,
                                       OnItemCallBackListener callBackListener,
                                       List<Integer> selectedItemsPositions) {
        this.itemCommandModelList = itemCommandModelList;
        this.callBackListener = callBackListener;
        this.selectedItemsPositions = selectedItemsPositions;
        this.singleSelectedItemsPositions = new ArrayList<>(1);
        this.layoutRes = layoutRes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(layoutRes, viewGroup,false);

        ItemCommandViewHolder holder =
                new ItemCommandViewHolder(view);

        // The view type argument is ignored and the wrapper is chosen by chooseType, so holders
        // that already exist keep their form after setChooseType until new ones are built.
        switch (chooseType) {
            case MULTI_CHOICE:
            case SINGLE_CHOICE:
                // Wrap the item view into a container with a check mark
                View singleChoiceView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.cust_recicle_item_choice, viewGroup, false);

                return new SelectableItemWrapper(singleChoiceView,
                        holder,
                        isChoiceMultiple());

            default:
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        RecyclerView.ViewHolder holder = viewHolder;
        // The default click reports the position captured at bind time to the listener, if one was
        // given.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBackListener != null) {
                    callBackListener.itemClickListener(position);
                }
            }
        };

        // For wrapped rows the indicator and check state are refreshed on every bind and the inner
        // holder is unwrapped for setData. The default listener is chained behind the selection
        // logic, so the lists are updated before the callback runs.
        if (viewHolder instanceof SelectableItemWrapper) {
            SelectableItemWrapper selectableItemWrapper = (SelectableItemWrapper) viewHolder;
            selectableItemWrapper.setViewChoiceType();
            selectableItemWrapper.setSelection(position);
            holder = selectableItemWrapper.getViewHolder();
            onClickListener = selectableItemWrapper.getItemClickListener(onClickListener);
        }

        if (holder instanceof ItemCommandViewHolder) {
            ((ItemCommandViewHolder) holder).setData(itemCommandModelList.get(position));
            // The listener goes on the inner row's view; the wrapper also sets it on the check
            // mark view, so both react the same way.
            holder.itemView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return itemCommandModelList.size();
    }

    public boolean isChoiceMultiple() {
        return chooseType == ChoiceType.MULTI_CHOICE;
    }

    /**
     * Holds the check-mark layout with the command row inserted into its view_container
     * FrameLayout, and keeps the wrapped holder so the adapter can bind data to it.
     */
    public class SelectableItemWrapper extends RecyclerView.ViewHolder {

        private final CheckedTextView cbView;
        private final View view;
        private final boolean isChoiceMultiple;
        private final RecyclerView.ViewHolder viewHolder;

        SelectableItemWrapper(View itemView,
                              RecyclerView.ViewHolder holder,
                              boolean isChoiceMultiple) {
            super(itemView);
            view = itemView;
            this.isChoiceMultiple = isChoiceMultiple;
            ((FrameLayout)itemView.findViewById(R.id.view_container)).addView(holder.itemView);
            cbView = itemView.findViewById(android.R.id.text1);
            viewHolder = holder;
        }

        RecyclerView.ViewHolder getViewHolder() {
            return viewHolder;
        }

        /**
         * Resolves the theme's standard multi- or single-choice indicator through the application
         * base context and uses its resource id as the check mark drawable.
         */
        void setViewChoiceType() {
            TypedValue value = new TypedValue();
            Context context = App.getInstance().getBaseContext();

            if (isChoiceMultiple) {
                context.getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, value, true);
            } else {
                context.getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorSingle, value, true);
            }
            cbView.setCheckMarkDrawable(value.resourceId);
        }

        /**
         * In single mode the check state only mirrors the stored position. In multi mode the
         * listener decides through changeRulSelectionItem: a true result is recorded once, while a
         * false result unchecks the view but leaves the list unchanged.
         */
        void setSelection(Integer position) {

            List<Integer> selectedItemsPositions = getCurrentSelectedItemsPositions();

            if (!isChoiceMultiple) {
                cbView.setChecked(selectedItemsPositions.contains(position));
                return;
            }

            boolean isSelected =
                    callBackListener.changeRulSelectionItem(isChoiceMultiple, position);

            if (isSelected && !selectedItemsPositions.contains(position))
                selectedItemsPositions.add(position);

            cbView.setChecked(isSelected);
        }

        View.OnClickListener getItemClickListener(View.OnClickListener onClickListener) {

            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<Integer> allChecked = getCurrentSelectedItemsPositions();
                    int indexSelectedItem = getAdapterPosition();

                    // In single choice mode a click on the already checked item does nothing
                    if (isChoiceMultiple || !allChecked.contains(indexSelectedItem)) {
                        cbView.toggle();

                        // Single mode: the previously checked row is rebound and the list is
                        // emptied. With [2] and a click on 5, the list ends as [5], and row 2
                        // redraws unchecked because it is no longer stored.
                        if (!isChoiceMultiple && allChecked.size() > 0) {
                            notifyItemChanged(allChecked.get(0));
                            allChecked.clear();
                        }

                        // Multi-mode uncheck: with [1, 3] and a click on 3, the toggle clears the
                        // mark and the entry at index 1 is removed, leaving [1]. The int index
                        // selects remove(int).
                        if (allChecked.contains(indexSelectedItem)) {
                            int position = allChecked.indexOf(indexSelectedItem);
                            allChecked.remove(position);
                        }

                        if (cbView.isChecked())
                            allChecked.add(indexSelectedItem);

                        // The click is forwarded with the wrapper's view only after the selection
                        // lists are up to date.
                        if (onClickListener != null)
                            onClickListener.onClick(view);
                    }
                }
            };
            // Clicks on the check mark itself take the same path as clicks on the row.
            cbView.setOnClickListener(itemClickListener);

            return itemClickListener;
        }
    }

    /**
     * Empties the old list in place before swapping in the new one, so any other holder of the old
     * list sees it cleared; all rows are rebound.
     */
    public void updateItems(List<ItemCommandModel> itemCommandModelList) {
        this.itemCommandModelList.clear();
        this.itemCommandModelList = itemCommandModelList;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list for the current mode, not a copy.
     */
    public List<Integer> getSelectedItemsPositions() {
        return getCurrentSelectedItemsPositions();
    }

    public List<ItemCommandModel> getItemCommandModelList() {
        return itemCommandModelList;
    }

    public void setChooseType(ChoiceType chooseType) {
        this.chooseType = chooseType;
    }

    /**
     * Only the new position is rebound here.
     */
    public void setSinglePosition(int position) {
        singleSelectedItemsPositions.clear();
        singleSelectedItemsPositions.add(position);
        notifyItemChanged(position);
    }

    /**
     * The Integer parameter makes this call remove(Object), so it removes that value rather than
     * the element at that index.
     */
    public void resetSelection(Integer position) {
        getCurrentSelectedItemsPositions().remove(position);
        notifyItemChanged(position);
    }

    private List<Integer> getCurrentSelectedItemsPositions() {
        return isChoiceMultiple() ? selectedItemsPositions
                                  : singleSelectedItemsPositions;
    }
}
