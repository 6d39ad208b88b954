/*
 * Keeps a flat RecyclerView list of category rows next to a map from each category to the index of
 * its title row, so that children can be inserted directly under their title. The constructor
 * builds the map from the initial list. addItem and addTitleItem insert rows, notify the
 * RecyclerView, and then shift the stored indexes of the affected categories through
 * updateTitlePosition, which walks categories in ascending index order. Subclasses share both
 * items and titlePosition and must keep the two in step whenever rows move.
 */
package com.obmeren.obd.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.model.troubles.dtcinformarion.model.BaseCategoryModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

abstract public class BaseSortedCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Category name to index in items of that category's title row; entries are added in order of
     * first appearance.
     */
    protected Map<String, Integer> titlePosition;
    protected List<BaseCategoryModel> items;

    public BaseSortedCategoryAdapter(List<BaseCategoryModel> items) {
        this.items = items;
        initTitlePositionDictionary(items);
    }

    protected void initTitlePositionDictionary(List<BaseCategoryModel> cardInformationModels) {
        titlePosition = new LinkedHashMap<>();
        for (int i = 0; i < cardInformationModels.size(); i++) {
            BaseCategoryModel cardInformationModel = cardInformationModels.get(i);
            // Non-title rows are skipped, and only the first title of a category is recorded, so a
            // repeated title later in the list never overwrites the earlier index.
            if (cardInformationModel.isTitle() && !titlePosition.containsKey(cardInformationModel.getCategory())) {
                titlePosition.put(cardInformationModel.getCategory(), i);
            }
        }
    }

    /**
     * Returns a new map ordered by ascending index; the argument is not reordered, and
     * Collections.sort is stable, so equal indexes keep their original order.
     */
    protected Map<String, Integer> sortByValue(Map<String, Integer> m) {
        List<Map.Entry<String, Integer>> list =
                new LinkedList<Map.Entry<String, Integer>>(m.entrySet());

        // Sort entries by ascending value
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1,
                               Map.Entry<String, Integer> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });

        // LinkedHashMap preserves the sorted insertion order
        Map<String, Integer> sortedHashMap = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> item : list) {
            sortedHashMap.put(item.getKey(), item.getValue());
        }
        return sortedHashMap;
    }

    /**
     * Adds number to every category that follows the given one in index order; when
     * isIncludedPosition is true, the given category shifts too. Example: A=0, B=3, C=7 with ("B",
     * 1, false) gives C=8 and leaves B at 3; with true, B=4 and C=8.
     */
    protected void updateTitlePosition(String category, int number, boolean isIncludedPosition) {
        Map<String, Integer> sortedMap = sortByValue(titlePosition); // sort the map
        boolean isAfterPosition = false;
        for (Map.Entry<String, Integer> m : sortedMap.entrySet()) {
            if (m.getKey().equals(category)) {
                isAfterPosition = true;
                if (!isIncludedPosition) continue;
            }
            if (isAfterPosition) {
                // setValue only changes the sorted copy, so the next line writes the new index
                // back into titlePosition.
                m.setValue(m.getValue() + number);
                titlePosition.put(m.getKey(), m.getValue());
            }
        }
    }

    protected int addChildItem(BaseCategoryModel cardInformationModel) {
        String category = cardInformationModel.getCategory();
        if (titlePosition.containsKey(category)) {
            // A child always goes directly after its title, so the newest child appears first in
            // its category.
            int position = titlePosition.get(category) + 1;
            items.add(position, cardInformationModel);
            notifyItemInserted(position);
            return position;
        }
        return -1;
    }

    public int addItem(BaseCategoryModel cardInformationModel) {
        String category = cardInformationModel.getCategory();
        if (titlePosition.containsKey(category)) {
            int position = addChildItem(cardInformationModel);
            // A successful insert is at least index 1, so this test only screens out the -1 for an
            // unknown category.
            if (position > 0) {
                notifyItemRangeChanged(position, items.size());
                updateTitlePosition(category, 1, false);
            }
            return position;

        } else {
            return -1;
        }

    }

    /**
     * The category must already be in titlePosition, because unboxing a missing entry throws. The
     * new rows go in at the category's title index, pushing that title and every later one down by
     * their count. Each inserted row's category is then mapped to its own consecutive index.
     * Example: B at 3 and inserting X, Y gives X=3, Y=4, B=5, and C moves from 7 to 9.
     */
    public boolean addTitleItem(List<BaseCategoryModel> titleItems, String category) {
        int startPosition = titlePosition.get(category);
        int position = titlePosition.get(category);
        items.addAll(position, titleItems);
        updateTitlePosition(category, titleItems.size(), true);
        for (BaseCategoryModel titleItem : titleItems) {
            titlePosition.put(titleItem.getCategory(), position);
            position++;
        }
        notifyItemRangeInserted(startPosition, titleItems.size());
        return true;
    }

    public List<BaseCategoryModel> getItems() {
        return items;
    }
}
