/*
 * Shared base for the command-list creators: it builds a CommandsRecyclerViewAdapter from item
 * models and a selection, receives row clicks through OnItemCallBackListener, and tracks checked
 * positions. setItems must run before most other calls, since they read adapter. Subclasses supply
 * the click handling and updateDescription, and can change which positions
 * getSelectedItemsPositions merges by overriding setSelectedItemsPositionsForCategory.
 */
package com.obmeren.obd.model.commands.listcreator;

import androidx.annotation.LayoutRes;

import com.obmeren.obd.adapter.CommandsRecyclerViewAdapter;
import com.obmeren.obd.model.commands.CategoryCommandType;
import com.obmeren.obd.model.commands.OnCommandCallBackListener;
import com.obmeren.obd.model.commands.model.ItemCommandModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseListCreator implements OnItemsCreatorListener, OnItemCallBackListener {
    protected CommandsRecyclerViewAdapter adapter;
    @LayoutRes
    protected final int layoutRes;

    private CommandsRecyclerViewAdapter.ChoiceType choiceType;
    /**
     * Size of the selection handed to the category setItems; checkItemsLimit subtracts it so that
     * only newly added positions are counted.
     */
    protected int checkedItemsCount;
    /**
     * Positions treated as already checked; null until the category setItems or a subclass assigns
     * it.
     */
    protected List<Integer> checkedItemsPositions = null;
    protected OnCommandCallBackListener onCommandCallBackListener;

    public BaseListCreator(int layoutRes) {
        this.layoutRes = layoutRes;
        choiceType = CommandsRecyclerViewAdapter.ChoiceType.DEFAULT;
    }

    @Override
    public void setItems(List<ItemCommandModel> itemModels, List<Integer> selectedItems, OnItemCallBackListener onItemCallBackListener) {
        adapter = new CommandsRecyclerViewAdapter(layoutRes, itemModels,
                onItemCallBackListener, selectedItems);
    }

    @Override
    public void setItems(CategoryCommandType commandsCategoty, List<ItemCommandModel> itemModels, List<Integer> selectedItems, OnItemCallBackListener onItemCallBackListener) {
        // The field refers to the caller's list object itself.
        checkedItemsCount = selectedItems.size();
        checkedItemsPositions = selectedItems;
        adapter = new CommandsRecyclerViewAdapter(layoutRes, itemModels,
                onItemCallBackListener, selectedItems);
    }

    @Override
    public void onUpdateItems(List<ItemCommandModel> itemModels) {
        if (adapter != null) {
            adapter.updateItems(itemModels);
        }
    }

    @Override
    public boolean changeRulSelectionItem(boolean isClick, int position) {
        if (checkedItemsPositions == null) {
            return false;
        }
        if (isClick) {
            return checkedItemsPositions.size() != 0 && checkedItemsPositions.contains(position);
        } else {
            return !checkedItemsPositions.contains(position);
        }
    }

    protected boolean checkItemsLimit(int position) {
        if (onCommandCallBackListener != null) {
            boolean isPass;
            if (adapter.isChoiceMultiple()) {
                // Multiple choice asks about the added items only: if 2 were checked at setItems
                // and 5 are now, the listener gets 3.
                isPass = onCommandCallBackListener.checkItemsLimit(checkedItemsPositions.size() - checkedItemsCount);
            } else {
                isPass = onCommandCallBackListener.checkItemsLimit(adapter.getSelectedItemsPositions().size());
            }
            // A refused click has its selection undone in the adapter before false is returned.
            if (!isPass) {
                adapter.resetSelection(position);
            }
            return isPass;
        }
        // With no listener set, every click is refused, so subclass click handlers return early.
        return false;
    }

    /**
     * Joins the titles of the adapter's selected rows with ", " and skips positions past the end
     * of the list: selected [0, 2] over titles A, B, C gives "A, C".
     */
    public String getCommandTitle() {
        StringBuilder stringBuilder = new StringBuilder();
        if (adapter != null) {
            String delimetr = "";

            List<Integer> selectedIds = adapter.getSelectedItemsPositions();
            if (selectedIds != null && selectedIds.size() > 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    int index = selectedIds.get(i);
                    if (adapter.getItemCommandModelList().size() > index) {
                        stringBuilder.append(delimetr)
                                .append(adapter.getItemCommandModelList().get(index).getTitle());
                        delimetr = ", ";
                    }
                }
            }

        }
        return stringBuilder.toString();
    }

    public abstract void updateDescription(String description);

    public void setOnCommandCallBackListener(OnCommandCallBackListener onCommandCallBackListener) {
        this.onCommandCallBackListener = onCommandCallBackListener;
    }

    public void setChoiceType(CommandsRecyclerViewAdapter.ChoiceType choiceType) {
        this.choiceType = choiceType;
    }

    public CommandsRecyclerViewAdapter.ChoiceType getChoiceType() {
        return choiceType;
    }

    public CommandsRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    protected List<Integer> setSelectedItemsPositionsForCategory() {
        return adapter.getSelectedItemsPositions();
    }

    public List<Integer> getSelectedItemsPositions() {
        if (adapter != null) {
            List<Integer> positions = setSelectedItemsPositionsForCategory();
            // When nothing new is selected, the stored list is returned unchanged, possibly null.
            if (positions == null || positions.size() == 0) {
                return checkedItemsPositions;
            }

            if (adapter.isChoiceMultiple()) {
                // Multiple choice replaces the stored positions with the adapter's list.
                checkedItemsPositions = positions;
            } else {
                if (checkedItemsPositions == null) {
                    checkedItemsPositions = new ArrayList<>();
                }
                // Single choice appends instead, then drops repeats while keeping first-seen
                // order: stored [1, 3] plus [3] gives [1, 3, 3], then [1, 3].
                checkedItemsPositions.addAll(checkedItemsPositions.size(), positions);
                checkedItemsPositions = new ArrayList<>(new LinkedHashSet<>(checkedItemsPositions));
            }
        }

        return checkedItemsPositions;
    }
}
