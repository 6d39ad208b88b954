/*
 * Holds the state behind one selectable list: the row layout, the adapter built by setItems, the
 * choice type and the positions checked so far. A host calls setItems first, which builds a fresh
 * adapter from the models and initial checked positions, and getAdapter then hands it to the
 * fragment. Subclasses handle clicks with checkItemsLimit, which asks the OnListBuilderListener
 * whether a selection is allowed, and changeRulSelectionItem, which tests a position against the
 * stored checked list. getSelectedItemsPositions merges the adapter's current selection into that
 * list, and getCommandTitle joins the selected titles.
 */
package com.alvetor.language.differenctchoicelist.listbuilder;

import com.alvetor.language.differenctchoicelist.activitylistener.OnListBuilderListener;
import com.alvetor.language.differenctchoicelist.adapter.ItemsRecyclerViewAdapter;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnItemCallBackListener;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnItemsCreatorListener;
import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseListBuilder implements OnItemsCreatorListener, OnItemCallBackListener {

    /**
     * Row layout passed to every adapter that setItems creates.
     */
    protected final int layoutRes;
    protected ItemsRecyclerViewAdapter adapter;
    private OnListBuilderListener onCommandCallBackListener;

    //******************************************************************************************************************

    protected List<Integer> checkedItemsPositions = null;
    /**
     * Size of the checked list given to the four-argument setItems, 0 for null; the three-argument
     * setItems leaves it unchanged. Subclasses read it as the number of positions checked before
     * any click.
     */
    private int checkedItemsCount;
    /**
     * Starts as DEFAULT and changes only through setChoiceType; the fragment copies it into the
     * adapter.
     */
    private ItemsRecyclerViewAdapter.ChoiceType choiceType;

    public BaseListBuilder(int layoutRes) {
        this.layoutRes = layoutRes;
        choiceType = ItemsRecyclerViewAdapter.ChoiceType.DEFAULT;
    }

    public abstract java.lang.String getItemTitle();

    public abstract List<String> getItems();

    /**
     * With no stored checked list every position is refused. When b is true a position passes only
     * if it is already stored; otherwise only if it is not: with [2, 5], position 5 gives true for
     * b and false for !b.
     */
    @Override
    public boolean changeRulSelectionItem(boolean b, int position) {
        if (checkedItemsPositions == null) {
            return false;
        }

        if (b) {
            return checkedItemsPositions.size() != 0 && checkedItemsPositions.contains(position);
        }

        return !checkedItemsPositions.contains(position);
    }

    /**
     * Returns false when no listener is set, so clicks are refused until
     * setOnCommandCallBackListener runs. For multiple choice the listener gets how many stored
     * positions exceed the count from setItems (5 stored after starting with 3 gives 2); for
     * single choice it gets the adapter's current selection size.
     */
    protected boolean checkItemsLimit(int position) {
        if (onCommandCallBackListener != null) {
            int limitDiff;

            if (adapter.isChoiceMultiple()) {
                limitDiff = checkedItemsPositions.size() - checkedItemsCount;
            } else {
                limitDiff = adapter.getSelectedItemsPositions().size();
            }

            boolean b = onCommandCallBackListener.checkItemsLimit(limitDiff);
            if (!b) {
                // A refused selection is undone in the adapter here, so callers only need to stop
                // on false.
                adapter.resetSelection(position);
            }
            return b;
        }
        return false;
    }

    public ItemsRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    public int getCheckedItemsCount() {
        return checkedItemsCount;
    }

    public ItemsRecyclerViewAdapter.ChoiceType getChoiceType() {
        return choiceType;
    }

    /**
     * @return The command title from all selected items in {@link #adapter}. The format of title is 'Cmd1, Cmd2,... CmdN'.
     */
    public String getCommandTitle() {
        StringBuilder title = new StringBuilder();
        if (adapter != null) {
            List<Integer> selectedItemsPositions = this.adapter.getSelectedItemsPositions();
            if (selectedItemsPositions != null && selectedItemsPositions.size() > 0) {
                String delimiter = "";
                for (int i = 0; i < selectedItemsPositions.size(); i++) {
                    int position = selectedItemsPositions.get(i);
                    // Positions past the end of the model list are skipped, and the delimiter is
                    // set only after an append, so no leading ', ' appears: selected [0, 9, 2]
                    // over four models gives 'T0, T2'.
                    if (this.adapter.getItemCommandModelList().size() > position) {
                        title
                                .append(delimiter)
                                .append(this.adapter.getItemCommandModelList().get(position).getTitle());
                        delimiter = ", ";
                    }
                }
            }
        }
        return title.toString();
    }

    /**
     * Reads the selection through getSelectedItemsPositionsForCategory, which subclasses override,
     * and copies it into a new list. An empty current selection, or no adapter, returns the stored
     * list unchanged.
     */
    public List<Integer> getSelectedItemsPositions() {
        if (adapter != null) {
            List<Integer> selectedItemsPositions = new ArrayList<>();
            selectedItemsPositions.addAll(this.getSelectedItemsPositionsForCategory());
            if (selectedItemsPositions.size() == 0) {
                return this.checkedItemsPositions;
            }
            // Multiple choice replaces the list outright. Single choice starts from an empty list
            // when none is stored, appends the new positions to it and drops repeats in first-seen
            // order: [1, 3] plus [3, 4] gives [1, 3, 4].
            if (adapter.isChoiceMultiple()) {
                this.checkedItemsPositions = selectedItemsPositions;
            } else {
                if (this.checkedItemsPositions == null) {
                    this.checkedItemsPositions = new ArrayList<>();
                }
                this.checkedItemsPositions.addAll(this.checkedItemsPositions.size(), selectedItemsPositions);
                // The LinkedHashSet pass also replaces the stored list object with a new one.
                this.checkedItemsPositions = new ArrayList<>(new LinkedHashSet<>(this.checkedItemsPositions));
            }
        }
        return this.checkedItemsPositions;
    }

    protected List<Integer> getSelectedItemsPositionsForCategory() {
        return adapter.getSelectedItemsPositions();
    }

    /**
     * Tests the adapter's selection, not the stored checked list.
     */
    public boolean isHasSelectedItem() {
        return adapter != null && adapter.getSelectedItemsPositions() != null && adapter.getSelectedItemsPositions().size() != 0;
    }

    @Override
    public void onUpdateItems(List<ItemModel> modelList) {
        // Ignored before setItems has created an adapter.
        if (adapter != null) {
            adapter.updateItems(modelList);
        }
    }

    public void setChoiceType(ItemsRecyclerViewAdapter.ChoiceType choiceType) {
        this.choiceType = choiceType;
    }

    @Override
    public void setItems(String itemSelectedTitle, List<ItemModel> modelList, final List<Integer> checkedItemsPositions, OnItemCallBackListener callBackListener) {
        // Records the initial count; the caller's list becomes the stored list and is also passed
        // to the new adapter.
        this.checkedItemsCount = checkedItemsPositions == null ? 0 : checkedItemsPositions.size();
        this.checkedItemsPositions = checkedItemsPositions;
        adapter = new ItemsRecyclerViewAdapter(layoutRes, modelList, callBackListener, checkedItemsPositions);
    }

    @Override
    public void setItems(List<ItemModel> modelList, final List<Integer> checkedItemsPositions, OnItemCallBackListener callBackListener) {
        // Unlike the four-argument form, keeps checkedItemsCount from the previous call.
        this.checkedItemsPositions = checkedItemsPositions;
        adapter = new ItemsRecyclerViewAdapter(layoutRes, modelList, callBackListener, checkedItemsPositions);
    }

    public void setOnCommandCallBackListener(OnListBuilderListener onCommandCallBackListener) {
        this.onCommandCallBackListener = onCommandCallBackListener;
    }

    public abstract void updateDescription(String description);
}
