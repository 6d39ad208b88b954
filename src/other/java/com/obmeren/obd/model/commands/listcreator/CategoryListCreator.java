/*
 * Builds one title-only row per CategoryCommandType value and rewrites the current category's row
 * to carry a description. setCategory must be called before updateDescription, because that method
 * reads the stored category.
 */
package com.obmeren.obd.model.commands.listcreator;

import androidx.annotation.NonNull;

import com.obmeren.obd.model.commands.CategoryCommandType;
import com.obmeren.obd.model.commands.model.ItemCommandModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryListCreator extends BaseListCreator {
    private CategoryCommandType commandsCategory;


    public CategoryListCreator(int layoutRes) {
        super(layoutRes);
    }

    @Override
    public void updateDescription(String description) {
        List<ItemCommandModel> items = getCategoryItems();

        // The list is rebuilt fresh, so only the current category's row shows a description; the
        // row index is the enum ordinal, which matches the order in which values() fills the list.
        items.set(commandsCategory.ordinal(), new ItemCommandModel(commandsCategory.getCategory(), description));
        onUpdateItems(items);
    }

    @NonNull
    private List<ItemCommandModel> getCategoryItems() {
        ArrayList<ItemCommandModel> items = new ArrayList<>(CategoryCommandType.values().length);
        for (CategoryCommandType commandsCategoty : CategoryCommandType.values()) {
            items.add(new ItemCommandModel(commandsCategoty.getCategory()));
        }
        return items;
    }

    @Override
    public void itemClickListener(int position) {

    }

    /**
     * Produces the same rows as getCategoryItems: title-only entries in enum order.
     */
    public List<ItemCommandModel> initItemModelList() {
        ArrayList<ItemCommandModel> items = new ArrayList<>(CategoryCommandType.values().length);
        for (CategoryCommandType commandsCategoty : CategoryCommandType.values()) {
            items.add(new ItemCommandModel(commandsCategoty.getCategory()));
        }
        return items;
    }

    public void setCategory(CategoryCommandType commandsCategory) {
        this.commandsCategory = commandsCategory;
    }

    public CategoryCommandType getCommandsCategory() {
        return commandsCategory;
    }
}
