/*
 * Base RecyclerView adapter over one flat list of category models, where title rows mark where
 * each category starts. titlePosition maps each category name to the index of its title row; it is
 * built from the list at construction and adjusted as items are inserted. addItem puts a child
 * right after its category's title, then shifts the titles that follow. addTitleItem inserts a
 * block at an existing title's index and records an index for each new item. Subclasses supply the
 * view types and binding.
 */
package com.obmeren.obd.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class BaseSortedCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<BaseCategoryModel> items;
    /**
     * Category name to adapter index of its title row; for this map to stay valid, list edits must
     * go through the methods below.
     */
    protected Map<String, Integer> titlePosition;
    public BaseSortedCategoryAdapter(List<BaseCategoryModel> items) {
        this.items = items;
        initTitlePositionDictionary(items);
    }

    /**
     * Keeps only the first title index for each category, so a later duplicate title is ignored.
     * Example: titles A at 0, B at 3 and A again at 5 give {A=0, B=3}. An empty list gives an
     * empty map.
     */
    protected void initTitlePositionDictionary(List<BaseCategoryModel> listItems) {
        titlePosition = new LinkedHashMap<>();
        for (int i = 0; i < listItems.size(); i++) {
            BaseCategoryModel temp = listItems.get(i);
            if (temp.isTitle()) {
                if (!titlePosition.containsKey(temp.getCategory())) {
                    titlePosition.put(temp.getCategory(), i);
                }
            }
        }

    }

    /**
     * Returns a new LinkedHashMap ordered by ascending index; Collections.sort is stable, so equal
     * indexes keep their map order.
     */
    protected Map<String, Integer> sortByValue(Map<String, Integer> unsortMap) {
        List<Map.Entry<String, Integer>> list = new LinkedList<>(unsortMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });
        Map<String, Integer> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }


    /**
     * Walks titles in index order. From tagTitle onward every title gets offset added, and
     * tagTitle itself is shifted only when isTagTitle is true. Example: {A=0, B=3, C=6}, tagTitle
     * A, offset 1, false gives {A=0, B=4, C=7}. The change is made on the sorted copy's entry and
     * written back with put. An unknown tagTitle changes nothing.
     */
    protected void updateTitlePosition(String tagTitle, int offset, boolean isTagTitle) {
        boolean start = false;
        //update position of children card after @param category
        for (Map.Entry<String, Integer> entry : sortByValue(titlePosition).entrySet()) {
            if (entry.getKey().equals(tagTitle)) {
                start = true;
                if (!isTagTitle) continue;
            }
            if (start) {
                entry.setValue(entry.getValue() + offset);
                titlePosition.put(entry.getKey(), entry.getValue());
            }
        }
    }


    /**
     * Returns the insert index, or -1 when the category has no title row. addChildItem returns at
     * least 1 on success, because a title index is never negative.
     */
    public int addItem(BaseCategoryModel newItem) {
        String category = newItem.getCategory();
        if (titlePosition.containsKey(category)) {
            //add child
            int insertIndex = addChildItem(newItem);
            if (insertIndex > 0) {
                //update all child card after insert item
                notifyItemRangeChanged(insertIndex, items.size());
                updateTitlePosition(category, 1, false);
            }
            return insertIndex;
        }
        return -1;
    }

    /**
     * tagCategory must already be in titlePosition; otherwise get returns null and unboxing throws
     * NullPointerException. The new items go in at the tag's title index, so the tag title moves
     * too (isTagTitle true). Each new item is then mapped under its own category. Example: B at 3
     * with new X and Y gives X=3, Y=4, B=5.
     */
    public boolean addTitleItem(List<BaseCategoryModel> newItems, String tagCategory) {
        int insertIndex = titlePosition.get(tagCategory);
        int updateIndex = titlePosition.get(tagCategory);
        items.addAll(updateIndex, newItems);
        //update future children
        updateTitlePosition(tagCategory, newItems.size(), true);
        for (BaseCategoryModel category : newItems) {
            titlePosition.put(category.getCategory(), updateIndex);
            updateIndex++;
        }
        notifyItemRangeInserted(insertIndex, newItems.size());
        return true;
    }

    /**
     * The child goes directly below its title, so the newest child of a category is listed first.
     */
    protected int addChildItem(BaseCategoryModel newItem) {
        String category = newItem.getCategory();
        //index where we need to add new card
        if (titlePosition.containsKey(category)) {
            int insertIndex = titlePosition.get(category) + 1;
            items.add(insertIndex, newItem);
            notifyItemInserted(insertIndex);
            return insertIndex;
        }
        return -1;
    }

    /**
     * Returns the live list the adapter draws from, not a copy.
     */
    public List<BaseCategoryModel> getItems() {
        return items;
    }
}
