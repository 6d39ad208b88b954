/*
 * Builds one list of category items from plain titles and tracks which category is selected.
 * initItemModelList stores the titles and turns each into an ItemModel, and the
 * setSelectedCategory overloads choose the selection by position or by title. The two-argument
 * form also makes the title's index the only checked position and adopts the given list.
 * updateDescription rebuilds the models from the stored titles, attaches the description to the
 * selected one and pushes the list into the adapter.
 */
package com.alvetor.language.differenctchoicelist.listbuilder;

import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryListBuilder extends BaseListBuilder {

    private static final String TAG = "CategoryListBuilder";

    private String selectedCategory;
    private List<String> categoryList;

    public CategoryListBuilder(int layoutRes) {
        super(layoutRes);
        categoryList = new ArrayList<>();
    }

    @Override
    public String getItemTitle() {
        return selectedCategory;
    }

    @Override
    public List<String> getItems() {
        return categoryList;
    }

    public List<ItemModel> initItemModelList(final List<String> categoryList) {
        // Keeps the caller's list object itself, so later changes to it show in getItems.
        this.categoryList = categoryList;
        List<ItemModel> commandModelList = new ArrayList<>(categoryList.size());
        for (java.lang.String title : categoryList) {
            commandModelList.add(new ItemModel(title));
        }
        return commandModelList;
    }

    /**
     * Clicks change nothing in this builder.
     */
    @Override
    public void itemClickListener(int position) {

    }

    /**
     * No range check: position must be a valid index into the current category list.
     */
    public void setSelectedCategory(int position) {
        selectedCategory = categoryList.get(position);
    }

    public void setSelectedCategory(String selectedCategory) throws Exception {
        if (categoryList == null || categoryList.isEmpty()) {
            throw new Exception(TAG + ": There are no items in the category list.");
        }

        // Titles are matched with equals; a missing title throws and leaves the previous selection
        // in place.
        if (categoryList.indexOf(selectedCategory) < 0) {
            throw new Exception(TAG + ": Not found item '" + selectedCategory + "'!");
        }
        this.selectedCategory = selectedCategory;
    }

    public void setSelectedCategory(String selectedCategory, List<String> categoryList) throws Exception {
        // Searches the given list, not the stored one, which is replaced only after the title is
        // found.
        int position = categoryList.indexOf(selectedCategory);
        if (position < 0) {
            throw new Exception("Not found category '" + selectedCategory + "'!");
        }

        this.selectedCategory = selectedCategory;
        checkedItemsPositions = new ArrayList<>();
        checkedItemsPositions.add(position);
        initItemModelList(categoryList);
    }

    @Override
    public void updateDescription(String description) {
        List<ItemModel> modelList =  initItemModelList(categoryList);
        // The selected category must be present in the stored list, since its index picks which
        // model gets the description.
        modelList.set(categoryList.indexOf(selectedCategory), new ItemModel(selectedCategory, description));
        onUpdateItems(modelList);
    }
}
