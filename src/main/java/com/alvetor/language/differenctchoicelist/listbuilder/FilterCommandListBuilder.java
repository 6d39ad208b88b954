/*
 * Drives a searchable list in which category header rows (ItemCategoryModel) are followed by their
 * items, mapping single-choice clicks back to a category and an index inside it. setItems swaps
 * the base adapter for a SearchItemsRecycleViewAdapter and clears the filtered selection; search
 * sends text to that adapter's filter. On a click, itemClickListener walks back to the nearest
 * header to record its title, the item's index in it and its checked positions, or takes the
 * position from the adapter's wrapper row when no header is found. The base
 * getSelectedItemsPositions reads that filtered selection through the overridden hook.
 */
package com.alvetor.language.differenctchoicelist.listbuilder;

import com.alvetor.language.differenctchoicelist.adapter.SearchItemsRecycleViewAdapter;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnItemCallBackListener;
import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;
import com.alvetor.language.differenctchoicelist.model.search.model.ItemCategoryModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Category with all commands used to create search items list
 */
public class FilterCommandListBuilder extends BaseListBuilder {

    private String filterSelectedItemCategoryType; // temp remember category type of last selected item in searching process
    /**
     * Index of the clicked item within its category, not within the visible rows; null after
     * setItems until a single-choice click sets it.
     */
    private List<Integer> filterSelectedItemsPositions;

    public FilterCommandListBuilder(int layoutRes) {
        super(layoutRes);
    }

    private List<ItemModel> initItemModelList(List<android.util.Pair<java.lang.String, java.lang.String>> itemList) {
        List<ItemModel> commandModelList = new ArrayList<>(itemList.size());
        for (android.util.Pair<java.lang.String, java.lang.String> item : itemList) {
            commandModelList.add(new ItemModel(item.first, item.second));
        }
        return commandModelList;
    }

    /**
     * A null list stays null and only an existing one becomes empty; the adapter's selection is
     * cleared too when an adapter exists.
     */
    public void clearFilterSelectedItemsPositions() {
        if (filterSelectedItemsPositions != null) {
            filterSelectedItemsPositions = new ArrayList<>();
        }
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    public String getFilterSelectedItemCategoryType() {
        return filterSelectedItemCategoryType;
    }

    @Override
    public String getItemTitle() {
        return filterSelectedItemCategoryType;
    }

    @Override
    public List<String> getItems() {
        // Returns null; this builder keeps no list of plain titles.
        return null;
    }

    @Override
    protected List<Integer> getSelectedItemsPositionsForCategory() {
        return filterSelectedItemsPositions;
    }

    /**
     * createSearchItems picks which list becomes models and the other is ignored; each pair
     * becomes an ItemModel of its first and second values.
     */
    public List<ItemModel> initItemModelList(List<android.util.Pair<java.lang.String, java.lang.String>> itemList, List<android.util.Pair<java.lang.String, java.lang.String>> selectedItemList, boolean createSearchItems) {
        return createSearchItems ? initItemModelList(selectedItemList) : initItemModelList(itemList);
    }

    /**
     * Answers from the filtered selection only, not from the adapter as the base class does.
     */
    @Override
    public boolean isHasSelectedItem() {
        return filterSelectedItemsPositions != null && filterSelectedItemsPositions.size() != 0;
    }

    @Override
    public void itemClickListener(int position) {
        // A refused check has already reset the clicked row, so nothing is recorded.
        if (!checkItemsLimit(position)) {
            return;
        }

        // Multiple-choice clicks record nothing here.
        if (!adapter.isChoiceMultiple()) {
            List<ItemModel> commandModelList = adapter.getItemCommandModelList();

            // find command
            ItemModel commandModel = commandModelList.get(position);

            // find category
            int i = position;
            ItemCategoryModel commandCategoryModel = null;
            // Scans upward starting at the clicked row itself, stopping at the first header: rows
            // [H, a, b] clicked at 2 stop at 0.
            for (; i >= 0; i--) {
                if (commandModelList.get(i) instanceof ItemCategoryModel) {
                    commandCategoryModel = (ItemCategoryModel) commandModelList.get(i);
                    break;
                }
            }

            // check if command was selected out of category
            if (commandCategoryModel != null) {
                filterSelectedItemCategoryType = commandCategoryModel.getTitle();
                // indexOf uses equals on the header's item list and gives -1 when the model is not
                // among them; singletonList makes the stored list immutable.
                filterSelectedItemsPositions = Collections.singletonList(commandCategoryModel.getItemModelList().indexOf(commandModel));
                // Takes the header's own checked positions rather than building a new list.
                this.checkedItemsPositions = commandCategoryModel.getCheckedItemsPosition();
            } else {
                //noinspection ConstantConditions
                int commandPosition = ((SearchItemsRecycleViewAdapter.ItemCommandModelWrapper) ((SearchItemsRecycleViewAdapter) adapter).getItemModeWrapperList().get(position)).getPosition();

                filterSelectedItemsPositions = Collections.singletonList(commandPosition);
                this.checkedItemsPositions = new ArrayList<>();
                this.checkedItemsPositions.add(commandPosition);
            }
        }
    }

    public void search(CharSequence filterText) {
        ((SearchItemsRecycleViewAdapter) adapter).getFilter().filter(filterText);
    }

    @Override
    public void setItems(String itemSelectedTitle, List<ItemModel> modelList, List<Integer> checkedItemsPositions, OnItemCallBackListener callBackListener) {
        // The base call records the count and stored list; its plain adapter is then replaced so
        // that search can cast it.
        super.setItems(itemSelectedTitle, modelList, checkedItemsPositions, callBackListener);
        adapter = new SearchItemsRecycleViewAdapter(layoutRes, modelList, callBackListener, checkedItemsPositions);
        filterSelectedItemsPositions = null;
    }

    @Override
    public void setItems(List<ItemModel> modelList, List<Integer> checkedItemsPositions, OnItemCallBackListener callBackListener) {
        // Routes through the four-argument form, so this call also resets checkedItemsCount and
        // the filtered selection.
        setItems(null, modelList, checkedItemsPositions, callBackListener);
    }

    @Override
    public void updateDescription(String description) {

    }
}
