package com.alvetor.language.differenctchoicelist.activitylistener;

import android.util.Pair;

import java.util.List;

/**
 * The data source and selection store behind ShareCommandsBuilder. Selected positions are kept per
 * category, and every call also carries the single or multi-choice mode.
 */
public interface OnListBuilderListener {

    boolean checkItemsLimit(int selectedItemCount);

    /**
     * @return List of categories.
     */
    List<String> getCategoryList();

    /**
     * Returns the list of items related to the input category.
     *
     * @param category             category name
     * @param isMultiSelectionMode is multi selection mode enabled
     * @return List of String pairs
     */
    List<Pair<String, String>> getItemsByCategoryList(String category, boolean isMultiSelectionMode);

    /**
     * @param category             name of selected category
     * @param isMultiSelectionMode is multi selection mode enabled
     * @return list of positions of selected items
     */
    List<Integer> getSelectedItemsPositions(String category, boolean isMultiSelectionMode);

    /**
     * @param category           name of selected category
     * @param checkedItemsTitles list of positions of selected items
     * @param isMultiSelection   parameter indicate single or multi selection is using
     */
    void setSelectedItemsPositions(String category, List<Integer> checkedItemsTitles, boolean isMultiSelection);
}
