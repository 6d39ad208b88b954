/*
 * Coordinates three list builders (categories, subcategories and a searchable filter list) and
 * passes data between them and an OnListBuilderListener. Category titles, item pairs and saved
 * selection positions are pulled from the listener and turned into ItemModel lists by the matching
 * builder. Selections are pushed back to the listener, keyed by whichever category the category
 * builder currently reports. setOnCommandCallBackListener must be called before any pull, push or
 * initFilterItemModelList call, because those dereference the listener field, which is null until
 * then. Each builder is created once in the constructor and handed out by the getters, so every
 * caller shares the same instances.
 */
package com.alvetor.language.differenctchoicelist;

import android.util.Pair;

import com.alvetor.language.differenctchoicelist.activitylistener.OnListBuilderListener;
import com.alvetor.language.differenctchoicelist.listbuilder.BaseListBuilder;
import com.alvetor.language.differenctchoicelist.listbuilder.CategoryListBuilder;
import com.alvetor.language.differenctchoicelist.listbuilder.FilterCommandListBuilder;
import com.alvetor.language.differenctchoicelist.listbuilder.SubcategoryListBuilder;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnItemCallBackListener;
import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;
import com.alvetor.language.differenctchoicelist.model.search.model.ItemCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class ShareCommandsBuilder {
    private CategoryListBuilder categoryListCreator;
    private SubcategoryListBuilder subcategoryListCreator;
    private FilterCommandListBuilder filterListCreator;
    /**
     * Assigned only by setOnCommandCallBackListener and null until that call.
     */
    private OnListBuilderListener onListBuilderListener;

    /**
     * Each layout resource id goes to the builder in the same position: category, subcategory,
     * then filter.
     */
    public ShareCommandsBuilder(int layoutResImCategoryListAdapter, int layoutResSubcategoryListAdapter,
                                int layoutResFilterListAdapter) {

        categoryListCreator = new CategoryListBuilder(layoutResImCategoryListAdapter);

        subcategoryListCreator = new SubcategoryListBuilder(layoutResSubcategoryListAdapter);

        filterListCreator = new FilterCommandListBuilder(layoutResFilterListAdapter);
    }

    /**
     * Collects the first element of each pair, and a null list gives a new empty list rather than
     * null; for [("A","1"),("B","2")] it returns ["A","B"].
     */
    private List<String> getCategoryTitle(List<Pair<String, String>> subcategoryList) {
        if (subcategoryList == null) return new ArrayList<String>();

        List<String> categoryStringList = new ArrayList<>();
        for (Pair<String, String> categoryPair : subcategoryList) {
            categoryStringList.add(categoryPair.first);
        }

        return categoryStringList;
    }

    public BaseListBuilder getCategoryCreator() {
        return categoryListCreator;
    }

    public BaseListBuilder getFilterCreator() {
        return filterListCreator;
    }

    public String getFilterSelectedItemCategoryType() {
        return filterListCreator.getFilterSelectedItemCategoryType();
    }

    /**
     * The title comes from the category builder's current item, and both push methods use it as
     * the key for saved selections.
     */
    public String getSelectedCategory() {
        return categoryListCreator.getItemTitle();
    }

    public BaseListBuilder getSubcategoryCreator() {
        return subcategoryListCreator;
    }

    public List<ItemModel> initCategoryItemModelList(List<String> categoryList) {
        return categoryListCreator.initItemModelList(categoryList);
    }

    /**
     * init Filter category list, where filter(command) and items of each category
     */
    public List<ItemModel> initFilterItemModelList(boolean isMultiChoice) {

        List<ItemModel> itemModelList = new ArrayList<>();

        // One ItemCategoryModel is built per category, in the listener's order, so the result has
        // as many entries as getCategoryList returns.
        List<String> mainCategoryList = onListBuilderListener.getCategoryList();
        for (String category : mainCategoryList) {
            // itemList and currentItemList come from two separate listener calls with identical
            // arguments.
            List<Pair<String, String>> itemList = pullSubcategoryList(category, isMultiChoice);
            List<Pair<String, String>> currentItemList = pullSubcategoryList(category, isMultiChoice);

            List<Integer> selectedItemsPositions = pullSelectedItemsPositions(category, isMultiChoice);

            List<ItemModel> itemCommandModelList = filterListCreator.initItemModelList(itemList, currentItemList, isMultiChoice);

            // The header model carries the category as its title with an empty second value; its
            // items and saved positions travel in the ItemCategoryModel that wraps it.
            ItemModel itemCommandModel = new ItemModel(category, "");

            ItemCategoryModel itemCategoryModel = new ItemCategoryModel(itemCommandModel, itemCommandModelList,
                    selectedItemsPositions, category);

            itemModelList.add(itemCategoryModel);
        }

        return itemModelList;
    }


    /**
     * In multi-choice mode only currentCommandItemModelList is used.
     */
    public List<ItemModel> initSubcategoryItemModelList(List<Pair<String, String>> itemList,
                                                        List<Pair<String, String>> currentCommandItemModelList, boolean isMultiChoice) {
        if (isMultiChoice) {
            return subcategoryListCreator.initItemModelList(currentCommandItemModelList);
        }
        // In single-choice mode the builder receives both lists.
        return subcategoryListCreator.initItemModelList(itemList, currentCommandItemModelList);
    }

    public boolean isFilterHasSelectedItem() {
        return filterListCreator.isHasSelectedItem();
    }

    public List<String> pullCategoryList() {
        return onListBuilderListener.getCategoryList();
    }

    public List<Integer> pullSelectedItemsPositions(String category, boolean isMultiChoice) {
        return onListBuilderListener.getSelectedItemsPositions(category, isMultiChoice);
    }

    public List<Pair<String, String>> pullSubcategoryList(String selectedItem, boolean isMultiChoice) {
        return onListBuilderListener.getItemsByCategoryList(selectedItem, isMultiChoice);
    }

    /**
     * The category is read at call time, so this must run before the category selection changes,
     * otherwise the filter positions are stored under the new category.
     */
    public void pushFromFilterSelectedItems(boolean isMultiChoice) {
        String previousCategory = getSelectedCategory();
        onListBuilderListener.setSelectedItemsPositions(previousCategory,
                filterListCreator.getSelectedItemsPositions(), isMultiChoice);
    }

    /**
     * Same keying rule as pushFromFilterSelectedItems, but the positions come from the subcategory
     * builder.
     */
    public void pushFromSubcategorySelectedItems(boolean isMultiChoice) {
        String previousCategory = getSelectedCategory();
        onListBuilderListener.setSelectedItemsPositions(previousCategory,
                subcategoryListCreator.getSelectedItemsPositions(), isMultiChoice);
    }

    public void search(CharSequence s) {
        filterListCreator.search(s);
    }

    public void setCategoryItems(List<ItemModel> itemCommandModelList, List<Integer> selectedItemPositionList,
                                 OnItemCallBackListener onItemCallBackListener) {

        categoryListCreator.setItems(itemCommandModelList, selectedItemPositionList, onItemCallBackListener);
    }

    /**
     * Copies the command title of whichever builder is given into the category builder's
     * description.
     */
    public void setDescription(BaseListBuilder baseListCreator) {
        String title = baseListCreator.getCommandTitle();

        categoryListCreator.updateDescription(title);
    }

    /**
     * The filter builder itself is passed as the item callback.
     */
    public void setFilterItems(String initSelectedItemCommandTitle, List<ItemModel> itemCommandModelList,
                               List<Integer> selectedItemPositionList) {

        filterListCreator.setItems(initSelectedItemCommandTitle, itemCommandModelList, selectedItemPositionList,
                filterListCreator);
    }

    /**
     * Delegates with filterListCreator, which is non-null, so the three-argument overload takes
     * its else branch and does not call back here.
     */
    public void setFilterItems(List<ItemModel> itemCommandModelList, List<Integer> selectedItemPositionList) {
        setFilterItems(itemCommandModelList, selectedItemPositionList, filterListCreator);
    }

    public void setFilterItems(List<ItemModel> itemCommandModelList, List<Integer> selectedItemPositionList,
                               OnItemCallBackListener onItemCallBackListener) {
        // A null callback falls back to the filter builder: null leads to the two-argument
        // overload, which calls this method again with filterListCreator and reaches the else
        // branch.
        if (onItemCallBackListener == null) {
            setFilterItems(itemCommandModelList, selectedItemPositionList);
        } else {
            filterListCreator.setItems(itemCommandModelList, selectedItemPositionList, onItemCallBackListener);
        }
    }

    /**
     * Only the subcategory and filter builders receive the listener; the category builder does
     * not.
     */
    public void setOnCommandCallBackListener(OnListBuilderListener onListBuilderListener) {
        this.onListBuilderListener = onListBuilderListener;

        subcategoryListCreator.setOnCommandCallBackListener(onListBuilderListener);

        filterListCreator.setOnCommandCallBackListener(onListBuilderListener);
    }

    public void setSelectedCategory(int position) {
        categoryListCreator.setSelectedCategory(position);
    }

    public void setSelectedCategory(String categoryTitle) throws Exception {
        categoryListCreator.setSelectedCategory(categoryTitle);
    }

    /**
     * As with the filter list, the subcategory builder serves as its own item callback.
     */
    public void setSubcategoryItems(String initSelectedItemCommandTitle, List<ItemModel> itemCommandModelList,
                                    List<Integer> selectedItemPositionList) {

        subcategoryListCreator.setItems(initSelectedItemCommandTitle, itemCommandModelList, selectedItemPositionList,
                subcategoryListCreator);
    }

    public void updateSelectedSubCategory(String category, String selectedSubCategoryTitle,
                                          boolean isMultiChoice) throws Exception {

        // The order matters: the category is selected against the listener's current category
        // list, its description is set to the subcategory title, and only then are that category's
        // items pulled to mark the subcategory.
        List<String> pushCategoryList = pullCategoryList();
        categoryListCreator.setSelectedCategory(category, pushCategoryList);
        categoryListCreator.updateDescription(selectedSubCategoryTitle);

        List<Pair<String, String>> itemList = pullSubcategoryList(category, isMultiChoice);
        subcategoryListCreator.setSelectedSubcategory(selectedSubCategoryTitle, itemList);
    }
}
