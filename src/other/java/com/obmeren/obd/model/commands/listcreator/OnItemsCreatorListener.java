/*
 * Sets up a list from item models and selected positions, optionally tied to a command category,
 * and later pushes replacement items through onUpdateItems.
 */
package com.obmeren.obd.model.commands.listcreator;

import com.obmeren.obd.model.commands.CategoryCommandType;
import com.obmeren.obd.model.commands.model.ItemCommandModel;

import java.util.List;

public interface OnItemsCreatorListener {
    void setItems(List<ItemCommandModel> itemModels, List<Integer> selectedItems, OnItemCallBackListener onItemCallBackListener);
    void setItems(CategoryCommandType commandsCategoty, List<ItemCommandModel> itemModels,
                  List<Integer> selectedItemsPositions, OnItemCallBackListener onItemCallBackListener);
    void onUpdateItems(List<ItemCommandModel> itemModels);
}
