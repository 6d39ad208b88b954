/*
 * Wraps a category command item together with its child items, the positions of the checked
 * children and a category type. The constructor copies the wrapped item's title, description and
 * style into the base class. It keeps both lists by reference, so later changes to them show
 * through the getters and the filter.
 */
package com.obmeren.obd.model.commands.model;

import com.obmeren.obd.model.commands.CategoryCommandType;

import java.util.ArrayList;
import java.util.List;

public class ItemCategoryCommandModel extends ItemCommandModel {

    private final List<Integer> checkedItemsPosition;
    private final List<ItemCommandModel> itemCommandModelList;
    private final ItemCommandModel itemCommandModel;
    private final CategoryCommandType categoryCommandType;

    public ItemCategoryCommandModel(ItemCommandModel itemCommandModel, List<ItemCommandModel> itemCommandModelList, List<Integer> checkedItemsPosition, CategoryCommandType categoryCommandType) {
        super(itemCommandModel.getTitle(), itemCommandModel.getDescription(), itemCommandModel.isCustomStyle());
        this.itemCommandModel = itemCommandModel;
        this.itemCommandModelList = itemCommandModelList;
        this.checkedItemsPosition = checkedItemsPosition;
        this.categoryCommandType = categoryCommandType;
    }

    public List<Integer> getCheckedItemsPosition() {
        return checkedItemsPosition;
    }

    public List<ItemCommandModel> getItemCommandModelList() {
        return itemCommandModelList;
    }

    // Items whose positions are not among the checked ones
    public List<ItemCommandModel> getSearchingItemCommandModelList() {
        List<ItemCommandModel> itemCommandModelList = new ArrayList<>();
        // Positions index into itemCommandModelList, and contains is a linear scan, so the cost is
        // item count times checked count. For example, five items with checked positions 1 and 3
        // return items 0, 2 and 4.
        for (int x = 0; x < this.itemCommandModelList.size(); x++) {
            if (!this.checkedItemsPosition.contains(x)) {
                itemCommandModelList.add(this.itemCommandModelList.get(x));
            }
        }
        return itemCommandModelList;
    }
}
