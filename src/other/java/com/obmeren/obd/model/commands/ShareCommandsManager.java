/*
 * Connects three list creators (categories, commands per category, and a filtered view across all
 * categories) to an OnCommandCallBackListener. Command data and saved selections are pulled from
 * the listener and turned into item models by the creators, and the positions chosen in a creator
 * are pushed back to it. setOnCommandCallBackListener must be called before any pull, push,
 * changeMode or initFilterCommandItemModelList call, because each of these dereferences the
 * listener. The category creator's current category decides which category the pushed positions
 * belong to.
 */
package com.obmeren.obd.model.commands;

import com.obmeren.obd.R;
import com.obmeren.obd.model.commands.listcreator.BaseListCreator;
import com.obmeren.obd.model.commands.listcreator.CategoryListCreator;
import com.obmeren.obd.model.commands.listcreator.CommandListCreator;
import com.obmeren.obd.model.commands.listcreator.FilterCommandListCreator;
import com.obmeren.obd.model.commands.listcreator.OnItemCallBackListener;
import com.obmeren.obd.model.commands.model.ItemCategoryCommandModel;
import com.obmeren.obd.model.commands.model.ItemCommandModel;
import com.obmeren.obd.obdcommands.commands.ObdCommand;

import java.util.ArrayList;
import java.util.List;

public class ShareCommandsManager {

    /**
     * Also passed to the command and filter creators; the category creator never receives it.
     */
    private OnCommandCallBackListener onCommandCallBackListener;

    private CategoryListCreator categoryListCreator = new CategoryListCreator(R.layout.item_category);
    private CommandListCreator commandListCreator = new CommandListCreator(R.layout.item_command);
    private FilterCommandListCreator filterCommandListCreator = new FilterCommandListCreator(R.layout.item_command);

    /**
     * Takes the title of the item selected in any creator and shows it as the description of the
     * current category entry.
     */
    public void setCategoryDescription(BaseListCreator listCreator) {
        String description = listCreator.getCommandTitle();
        categoryListCreator.updateDescription(description);
    }

    public List<ItemCommandModel> initCategoryItemModelList() {
        return categoryListCreator.initItemModelList();
    }

    public List<ItemCommandModel> initCommandItemModelList(List<ObdCommand> commandList,
                                                           List<ObdCommand> obdSupportedPidCommandlist,
                                                           boolean isServiceCall) {
        List<ItemCommandModel> itemCommandModels;
        // A service call builds items only from the car-supported list and ignores commandList;
        // otherwise both lists are passed together.
        if (isServiceCall) {
            itemCommandModels = commandListCreator.initItemModelList(obdSupportedPidCommandlist);
        } else {
            itemCommandModels = commandListCreator.initItemModelList(commandList, obdSupportedPidCommandlist);
        }
        return itemCommandModels;
    }

    public List<ItemCommandModel> initFilterCommandItemModelList(boolean isServiceCall) {
        // Builds one parent entry per CategoryCommandType constant, in enum order; with four
        // constants the result has four entries, each holding child items, saved positions and its
        // type.
        List<ItemCommandModel> parentItems = new ArrayList<>(CategoryCommandType.values().length);
        for (CategoryCommandType commandType : CategoryCommandType.values()) {
            List<ObdCommand> commandList = pullCommandList(commandType);
            List<ObdCommand> obdSupportedPidCommandList = pullSupportedPidCommandList(commandType);
            List<Integer> selectedPositions = pullSelectedItemsPositions(commandType, isServiceCall);

            List<ItemCommandModel> childItems =
                    filterCommandListCreator.initItemModelList(commandList, obdSupportedPidCommandList, isServiceCall);

            // The category entry carries the category label and an empty description.
            ItemCommandModel categoryInfo = new ItemCommandModel(commandType.getCategory(), "");
            ItemCategoryCommandModel commandItem =
                    new ItemCategoryCommandModel(categoryInfo, childItems, selectedPositions, commandType);
            parentItems.add(commandItem);
        }
        return parentItems;
    }

    public void setCategoryItems(List<ItemCommandModel> items, List<Integer> selectedItemsPositions, OnItemCallBackListener onItemCallBackListener) {
        categoryListCreator.setItems(items, selectedItemsPositions, onItemCallBackListener);
    }

    public void setCommandItems(CategoryCommandType commandType, List<ItemCommandModel> items, List<Integer> selectedItemsPositions) {
        // The creator is registered as its own click listener, as it is for the filter list below.
        commandListCreator.setItems(commandType, items, selectedItemsPositions, commandListCreator);
    }

    public void setFilterCommandItems(CategoryCommandType commandType, List<ItemCommandModel> items, List<Integer> selectedItemsPositions) {
        filterCommandListCreator.setItems(commandType, items, selectedItemsPositions, filterCommandListCreator);
    }

    public void setCategoryCommandType(CategoryCommandType commandType) {
        categoryListCreator.setCategory(commandType);
    }

    public CategoryCommandType getCommandsCategory() {
        return categoryListCreator.getCommandsCategory();
    }

    public CategoryCommandType getFilterSelectedItemCategoryType() {
        return filterCommandListCreator.getFilterSelectedItemCategoryType();
    }

    public BaseListCreator getCategoryCreator() {
        return categoryListCreator;
    }

    public BaseListCreator getCommandCreator() {
        return commandListCreator;
    }

    public BaseListCreator getFilterCommandCreator() {
        return filterCommandListCreator;
    }

    public boolean isFilterCommandsListHasSelectedItem() {
        return filterCommandListCreator.isHasSelectedItem();
    }

    public void setOnCommandCallBackListener(OnCommandCallBackListener onCommandCallBackListener) {
        this.onCommandCallBackListener = onCommandCallBackListener;
        commandListCreator.setOnCommandCallBackListener(onCommandCallBackListener);
        filterCommandListCreator.setOnCommandCallBackListener(onCommandCallBackListener);
    }

    public void pushFromCommandsSelectedItems(boolean isServiceCall) {
        // The category comes from the category creator, so setCategoryCommandType must match the
        // list being saved; isServiceCall is passed as the listener's isSaveForCurrentMode flag.
        CategoryCommandType commandType = getCommandsCategory();
        List<Integer> selectedItemsPositions =  commandListCreator.getSelectedItemsPositions();
        onCommandCallBackListener.setSelectedItemsPositions(commandType, selectedItemsPositions, isServiceCall);
    }

    public void pushFromFilterSelectedItems(boolean isServiceCall) {
        // Uses the category creator's category even for the filter list, although the filter
        // creator tracks its own selected category.
        CategoryCommandType commandType = getCommandsCategory();
        List<Integer> selectedItemsPositions =  filterCommandListCreator.getSelectedItemsPositions();
        onCommandCallBackListener.setSelectedItemsPositions(commandType, selectedItemsPositions, isServiceCall);
    }

    /**
     * The three pull methods forward straight to the listener and return whatever it gives, null
     * included.
     */
    public List<ObdCommand> pullCommandList(CategoryCommandType commandType) {
        return onCommandCallBackListener.getCommandList(commandType);
    }

    public List<ObdCommand> pullSupportedPidCommandList(CategoryCommandType commandType) {
        return onCommandCallBackListener.getSupportedByCarCommandList(commandType);
    }

    public List<Integer> pullSelectedItemsPositions(CategoryCommandType commandType, boolean isServiceCall) {
        return onCommandCallBackListener.getSelectedItemsPositions(commandType, isServiceCall);
    }

    /**
     * Filtering happens only in the filter creator; the category and command lists are unaffected.
     */
    public void search(CharSequence charSequence) {
        filterCommandListCreator.search(charSequence);
    }

    public void changeMode(boolean isUser) {
        onCommandCallBackListener.changeMode(isUser);
    }
}
