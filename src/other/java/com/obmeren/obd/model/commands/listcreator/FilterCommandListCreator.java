/*
 * Searchable command list grouped under category headers. Rows are filtered through
 * SearchCommandsRecycleViewAdapter, and a single-choice click is turned into a category type plus
 * a position inside that category's own item list. The base getSelectedItemsPositions picks up
 * that position through the overridden hook. The four-argument setItems must run before search,
 * because search casts the adapter.
 */
package com.obmeren.obd.model.commands.listcreator;

import com.obmeren.obd.App;
import com.obmeren.obd.adapter.SearchCommandsRecycleViewAdapter;
import com.obmeren.obd.model.commands.CategoryCommandType;
import com.obmeren.obd.model.commands.model.ItemCategoryCommandModel;
import com.obmeren.obd.model.commands.model.ItemCommandModel;
import com.obmeren.obd.obdcommands.commands.ObdCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterCommandListCreator extends BaseListCreator {

    private CategoryCommandType filterSelectedItemCategoryType;
    private List<Integer> filterSelectedItemsPositions;

    public FilterCommandListCreator(int layoutRes) {
        super(layoutRes);
    }

    @Override
    public void setItems(CategoryCommandType commandsCategoty, List<ItemCommandModel> itemModels, List<Integer> selectedItems, OnItemCallBackListener onItemCallBackListener) {
        // The base call records the starting selection and builds a plain adapter, which is then
        // replaced by the searchable one.
        super.setItems(commandsCategoty, itemModels, selectedItems, onItemCallBackListener);
        adapter = new SearchCommandsRecycleViewAdapter(layoutRes, itemModels,
                onItemCallBackListener, selectedItems);
    }

    @Override
    public void itemClickListener(int position) {
        if (!checkItemsLimit(position)) return;

        // Only single choice maps the click to category state; multiple choice records nothing
        // here.
        if (!adapter.isChoiceMultiple()) {
            List<ItemCommandModel> itemModels = adapter.getItemCommandModelList();

            ItemCommandModel itemCommandModel = itemModels.get(position);
            ItemCategoryCommandModel categoryItem = null;
            // Walk back to the category header that owns the clicked item
            for (int index = position; index >= 0; index--) {
                if (itemModels.get(index) instanceof ItemCategoryCommandModel) {
                    categoryItem = (ItemCategoryCommandModel) itemModels.get(index);
                    break;
                }
            }
            if (categoryItem != null) {
                // The header title is looked up as a category name, and indexOf gives the clicked
                // item's index in that header's list, or -1 if the item is not found there.
                filterSelectedItemCategoryType = CategoryCommandType.byName(categoryItem.getTitle());
                filterSelectedItemsPositions = Collections.singletonList(categoryItem.getItemCommandModelList().indexOf(itemCommandModel));
                // The header's checked positions become the base's checked list, so later merges
                // build on that category's selection.
                checkedItemsPositions = categoryItem.getCheckedItemsPosition();
            }
        }
    }

    @Override
    protected List<Integer> setSelectedItemsPositionsForCategory() {
        // This stays null until a single-choice click maps a position; until then the base returns
        // its stored checked list.
        return filterSelectedItemsPositions;
    }

    public List<ItemCommandModel> initItemModelList(List<ObdCommand> commands,
                                                    List<ObdCommand> checkedObdCommands, boolean isEditing) {

        // When editing, only the already checked commands are listed; otherwise every command is
        // listed.
        if (isEditing) {
            return initItemModelList(checkedObdCommands);
        } else {
            return initItemModelList(commands);
        }
    }

    private List<ItemCommandModel> initItemModelList(List<ObdCommand> commands) {
        ArrayList<ItemCommandModel> items = new ArrayList<>(commands.size());
        for (ObdCommand commandsCategoty : commands) {
            items.add(new ItemCommandModel(commandsCategoty.getCommandName(App.getInstance().getBaseContext()), ""));
        }
        return items;
    }

    @Override
    public void updateDescription(String description) {

    }

    public void search(CharSequence charSequence) {
        ((SearchCommandsRecycleViewAdapter) adapter).getFilter().filter(charSequence);
    }

    public CategoryCommandType getFilterSelectedItemCategoryType() {
        return filterSelectedItemCategoryType;
    }

    public boolean isHasSelectedItem() {
        // True once a click has mapped a position, even when indexOf gave -1.
        return filterSelectedItemsPositions != null && filterSelectedItemsPositions.size() != 0;
    }
}
