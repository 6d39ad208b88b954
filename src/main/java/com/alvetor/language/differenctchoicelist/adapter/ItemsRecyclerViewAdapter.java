/*
 * RecyclerView adapter that shows ItemModel rows from one layout and, in the choice modes, wraps
 * each row in a check-mark frame for single or multi selection. Selection state lives in two
 * position lists: the caller's list, used only in MULTI_CHOICE, and an internal list holding at
 * most one entry, used in SINGLE_CHOICE and DEFAULT. getCurrentSelectedItemsPositions chooses
 * between them on every call. A click on a wrapped row first updates the check mark and the
 * current list, then forwards the position to the OnItemCallBackListener. The choice type must be
 * set before holders are created, because onCreateViewHolder reads it and each wrapper fixes its
 * mode at construction.
 */
package com.alvetor.language.differenctchoicelist.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alvetor.language.differenctchoicelist.R;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnItemCallBackListener;
import com.alvetor.language.differenctchoicelist.model.items.holder.ItemModelViewHolder;
import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

public class ItemsRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Layout of the inner item view; in the choice modes it is nested inside another layout.
     */
    protected final int layoutRes;

    private Context context;
    protected OnItemCallBackListener callBackListener;

    //  list of selected positions
    private List<Integer> selectedItemsPositions;
    /**
     * Kept to at most one entry by setSinglePosition and the single-mode click handler.
     */
    private List<Integer> singleSelectedItemsPositions;

    protected List<ItemModel> itemCommandModelList;
    /**
     * In DEFAULT mode rows are created without a check-mark wrapper.
     */
    private ChoiceType chooseType = ChoiceType.DEFAULT;

    /**
     * @param itemCommandModelList
     * @param selectedItemsPositions list of already selected item positions
     */
    public ItemsRecyclerViewAdapter(int layoutRes, List<ItemModel> itemCommandModelList,
                                    OnItemCallBackListener callBackListener, List<Integer> selectedItemsPositions) {

        this.itemCommandModelList = itemCommandModelList;
        this.callBackListener = callBackListener;

        // The caller's list is stored by reference, so multi-choice toggles change it in place.
        this.selectedItemsPositions = selectedItemsPositions;
        singleSelectedItemsPositions = new ArrayList<>(1);

        this.layoutRes = layoutRes;
    }

    /**
     * DEFAULT and SINGLE_CHOICE both map to the internal single list; only MULTI_CHOICE uses the
     * caller's list.
     */
    private List<Integer> getCurrentSelectedItemsPositions() {
        return isChoiceMultiple() ? selectedItemsPositions : singleSelectedItemsPositions;
    }

    /**
     * Clears only the list for the current mode, and the other list keeps its entries.
     */
    public void clearSelection() {
        getCurrentSelectedItemsPositions().clear();
    }

    public Context getContext() {
        return context;
    }

    public List<ItemModel> getItemCommandModelList() {
        return itemCommandModelList;
    }

    @Override
    public int getItemCount() {
        return itemCommandModelList.size();
    }

    public List<Integer> getSelectedItemsPositions() {
        return getCurrentSelectedItemsPositions();
    }

    public boolean isChoiceMultiple() {
        return chooseType == ChoiceType.MULTI_CHOICE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This listener keeps the position from bind time, while the wrapper's listener reads
        // getAdapterPosition at click time.
        View.OnClickListener itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (callBackListener != null) {
                    callBackListener.itemClickListener(position);
                }
            }
        };

        // For wrapped rows the check state is set first, then the inner holder replaces holder so
        // the data binds to the nested view, and the callback is chained behind the check-mark
        // toggle.
        if (holder instanceof SelectableItemWrapper) {
            SelectableItemWrapper selectableItemWrapper = (SelectableItemWrapper) holder;
            selectableItemWrapper.setViewChoiceType();
            selectableItemWrapper.setSelection(position);

            holder = selectableItemWrapper.getViewHolder();
            itemClickListener = selectableItemWrapper.getItemClickListener(itemClickListener);
        }

        if (holder instanceof ItemModelViewHolder) {
            ((ItemModelViewHolder) holder).setData(itemCommandModelList.get(position));
            // The listener goes on the inner item view; for wrapped rows the same chained listener
            // is also on the check-mark view.
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item holder is always inflated, and the choice modes embed its view in the choice
        // layout and return the wrapper instead.
        ItemModelViewHolder commandViewHolder
                = new ItemModelViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));

        switch (chooseType) {
            case SINGLE_CHOICE:
            case MULTI_CHOICE:
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.cust_recicle_item_choice, parent, false);

                return new SelectableItemWrapper(view, commandViewHolder, isChoiceMultiple());
            case DEFAULT:
            default:
        }

        context = parent.getContext();

        return commandViewHolder;
    }

    /**
     * Passing an Integer selects List.remove(Object), so the value is removed rather than the
     * entry at that index: with [4, 0], resetSelection(0) leaves [4].
     */
    public void resetSelection(Integer posFromResul) {
        getCurrentSelectedItemsPositions().remove(posFromResul);
        notifyItemChanged(posFromResul);
    }

    public void setChooseType(ChoiceType chooseType) {
        this.chooseType = chooseType;
    }

    /**
     * Writes to the single list whatever the current type, and refreshes only the row at pos.
     */
    public void setSinglePosition(int pos) {
        singleSelectedItemsPositions.clear();
        singleSelectedItemsPositions.add(pos);
        notifyItemChanged(pos);
    }

    /**
     * The adapter keeps a copy, so the old list and the caller's list are left as they are.
     */
    public void updateItems(List<ItemModel> items) {
        itemCommandModelList = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public enum ChoiceType {DEFAULT, MULTI_CHOICE, SINGLE_CHOICE}

    public class SelectableItemWrapper extends RecyclerView.ViewHolder {

        private final CheckedTextView cbView;
        private final RecyclerView.ViewHolder viewHolder;
        /**
         * Fixed at creation, so a later setChooseType does not reach wrappers that already exist,
         * while the adapter's choice of list does follow the new type.
         */
        private final boolean isChoiceMultiple;
        private final View view;
        private final Context context;

        SelectableItemWrapper(View itemView, RecyclerView.ViewHolder viewHolder, boolean isChoiceMultiple) {
            super(itemView);
            context = itemView.getContext();
            view = itemView;
            this.isChoiceMultiple = isChoiceMultiple;

            this.viewHolder = viewHolder;

            FrameLayout flContainer = (FrameLayout) itemView.findViewById(R.id.view_container);
            flContainer.addView(viewHolder.itemView);

            cbView = (CheckedTextView) itemView.findViewById(android.R.id.text1);

        }

        /**
         * Returns the chained listener and also installs it on the check-mark view, so a tap on
         * either one reaches the same handler.
         */
        View.OnClickListener getItemClickListener(final View.OnClickListener clickListener) {
            View.OnClickListener cbChangeListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<Integer> listPositions = getCurrentSelectedItemsPositions();

                    int position = getAdapterPosition();

                    // In single mode a tap on the row that is already selected is ignored, so that
                    // row cannot be unchecked by tapping it.
                    if (!isChoiceMultiple && listPositions.contains(position)) return;

                    // toggle the check mark
                    cbView.toggle();

                    // In single mode the old row is refreshed and the list emptied before the new
                    // position is added; with [2] and a tap on row 5, row 2 is redrawn and the
                    // list ends as [5].
                    if (!isChoiceMultiple && listPositions.size() > 0) {
                        notifyItemChanged(listPositions.get(0));
                        listPositions.clear();
                    }

                    if (listPositions.contains(position)) {
                        // indexOf turns the value into an index for remove(int); in multi mode,
                        // [1, 3] with row 3 unchecked becomes [1].
                        listPositions.remove(listPositions.indexOf(position));
                    }
                    if (cbView.isChecked()) {
                        listPositions.add(position);
                    }

                    // The callback runs after the list is updated, so it already sees the new
                    // selection.
                    if (clickListener != null) clickListener.onClick(view);
                }
            };
            cbView.setOnClickListener(cbChangeListener);

            return cbChangeListener;
        }

        RecyclerView.ViewHolder getViewHolder() {
            return viewHolder;
        }

        void setSelection(Integer position) {
            List<Integer> listIntegers = getCurrentSelectedItemsPositions();

            if (!isChoiceMultiple) {
                cbView.setChecked(listIntegers.contains(position));

                return;
            }

            // In multi mode the callback decides whether the row is checked, so callBackListener
            // must not be null here; a true answer adds the position once, guarded by contains.
            boolean check = callBackListener.changeRulSelectionItem(isChoiceMultiple, position);

            if (check && !listIntegers.contains(position))
                listIntegers.add(position);

            cbView.setChecked(check);
        }

        /**
         * Resolves the theme's checkbox or radio indicator and uses its resource id as the
         * check-mark drawable.
         */
        void setViewChoiceType() {

            TypedValue typedValue = new TypedValue();

            if (isChoiceMultiple) {

                context.getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, typedValue, true);
            } else {
                context.getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorSingle, typedValue, true);
            }

            cbView.setCheckMarkDrawable(typedValue.resourceId);
        }
    }
}
