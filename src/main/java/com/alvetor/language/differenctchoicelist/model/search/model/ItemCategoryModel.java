/*
 * An ItemModel that copies its title, description and custom-style flag from a wrapped model, and
 * also carries a list of child items with a list of checked positions.
 * getSearchingItemCommandModelList filters the child list, dropping entries whose index appears
 * among the checked positions.
 */
package com.alvetor.language.differenctchoicelist.model.search.model;

import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

public class ItemCategoryModel extends ItemModel {

    private final ItemModel itemModel;

    private final List<ItemModel> itemModelList;

    private final List<Integer> checkedItemsPosition;

    private final String categoryCommandType;

    public ItemCategoryModel(ItemModel itemModel, List<ItemModel> itemModelList, List<Integer> checkedItemsPosition) {
        this(itemModel, itemModelList, checkedItemsPosition, null);
    }

    public ItemCategoryModel(ItemModel itemModel, List<ItemModel> itemModelList, List<Integer> checkedItemsPosition, String categoryCommandType) {
        // A null wrapped model gives a null title and description and a false style flag.
        super(itemModel == null ? null : itemModel.getTitle(),
                itemModel == null ? null : itemModel.getDescription(),
                itemModel == null ? false : itemModel.isCustomStyle());
        this.itemModel = itemModel;
        this.itemModelList = itemModelList;
        this.checkedItemsPosition = checkedItemsPosition;
        this.categoryCommandType = categoryCommandType;
    }

    public List<Integer> getCheckedItemsPosition() {
        return checkedItemsPosition;
    }

    public List<ItemModel> getItemModelList() {
        return itemModelList;
    }

    // Returns the items whose positions are not among the checked positions.
    public List<ItemModel> getSearchingItemCommandModelList() {

        // A new list is built, so the stored child list is left unchanged.
        List<ItemModel> f_itemModelList = new ArrayList<>();

        for (int i = 0; i < itemModelList.size(); i++) {

            // Null or empty checked positions keep every item; for example, items [a,b,c] with
            // checked [1] give [a,c].
            if (checkedItemsPosition == null || checkedItemsPosition.isEmpty() || !checkedItemsPosition.contains(i))
                f_itemModelList.add(itemModelList.get(i));

        }

        return f_itemModelList;
    }

}
