/*
 * Receives ItemModel lists: onUpdateItems takes a bare list, while two setItems overloads also
 * take checked positions and an OnItemCallBackListener, one with an extra leading string.
 */
package com.alvetor.language.differenctchoicelist.listbuilder.listener;

import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

import java.util.List;

public interface OnItemsCreatorListener {

    void onUpdateItems(List<ItemModel> items);

    void setItems(String addItem, List<ItemModel> items, List<Integer> checkedPositions, OnItemCallBackListener onItemCallBackListener);

    void setItems(List<ItemModel> listItemModel, List<Integer> checkedPositions, OnItemCallBackListener onItemCallBackListener);
}
