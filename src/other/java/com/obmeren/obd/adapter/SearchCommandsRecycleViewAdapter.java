/*
 * Extends the command adapter with category header rows and text search. The constructor flattens
 * the given categories into header-then-commands order and keeps a copy of that flat list as the
 * unfiltered source. It also keeps the original argument as the category list. getFilter matches
 * rows by case-insensitive text over the flat list, and publishResults regroups the matches under
 * their categories before rebinding. Header rows get view type 1 and their own holder, while all
 * other rows go through the base adapter.
 */
package com.obmeren.obd.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obmeren.obd.R;
import com.obmeren.obd.model.commands.holder.ItemCategoryViewHolder;
import com.obmeren.obd.model.commands.listcreator.OnItemCallBackListener;
import com.obmeren.obd.model.commands.model.ItemCategoryCommandModel;
import com.obmeren.obd.model.commands.model.ItemCommandModel;

import java.util.ArrayList;
import java.util.List;

public class SearchCommandsRecycleViewAdapter extends CommandsRecyclerViewAdapter implements Filterable {

    /**
     * The unfiltered flattened list; the filter always searches this list, not the one currently
     * shown.
     */
    private final List<ItemCommandModel> fullModelList;
    private final int TYPE_ITEM_CATEGORY = 1;
    private final List<ItemCategoryCommandModel> itemCategoryCommandModelList;
    private List<ItemCommandModelWrapper> itemCommandModeWrapperlList;

    public SearchCommandsRecycleViewAdapter(@LayoutRes int layoutRes,
                                            List<ItemCommandModel> fullModelList,
                                            OnItemCallBackListener onItemCallBackListener,
                                            List<Integer> selectedItemsPositions) {
        super(layoutRes,
              initAllItemCommandModels(fullModelList),
              onItemCallBackListener,
              selectedItemsPositions);

        // Flattened list of categories followed by their commands
        this.fullModelList = new ArrayList<>(itemCommandModelList);
        this.itemCommandModeWrapperlList = new ArrayList<>();
        // The original argument viewed as categories. initFilteredItemCommandModels uses each
        // element as an ItemCategoryCommandModel, so every element is expected to be one.
        this.itemCategoryCommandModelList = (List<ItemCategoryCommandModel>) (List<?>) fullModelList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        if (i == TYPE_ITEM_CATEGORY) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_command_category, viewGroup, false);

            return new ItemCategoryViewHolder(view);
        }

        return super.onCreateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder.getItemViewType() == TYPE_ITEM_CATEGORY) {
            ((ItemCategoryViewHolder) viewHolder)
                    .setData(itemCommandModelList.get(position));

            // Header rows take no click, so they never reach the item callback or the selection
            // logic.
            viewHolder.itemView.setOnClickListener(null);

        } else {
            super.onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Type 0 goes to the base onCreateViewHolder, which ignores the type.
        if (itemCommandModelList.get(position) instanceof ItemCategoryCommandModel)
            return TYPE_ITEM_CATEGORY;

        return 0;
    }

    @Override
    public Filter getFilter() {
        // Under the Android Filter contract, performFiltering runs off the main thread and
        // publishResults runs on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                FilterResults filterResults = new FilterResults();

                // An empty query shows the full flattened list again.
                if (charString.isEmpty()) {
                    filterResults.values = fullModelList;
                } else {
                    itemCommandModeWrapperlList.clear();
                    List<ItemCommandModel> filteredList = new ArrayList<>();

                    int position = 0;
                    for (ItemCommandModel itemCommandModel : fullModelList) {

                        // Header rows are tested too, through toString. A header match alone does
                        // not keep its category on screen, because regrouping keeps a header only
                        // when one of its commands is in the result.
                        if (itemCommandModel.toString().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(itemCommandModel);
                            itemCommandModeWrapperlList.add(new ItemCommandModelWrapper(itemCommandModel, position));
                        }
                        position++;
                    }

                    filterResults.values = filteredList;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                List<ItemCommandModel> filteredList = (List<ItemCommandModel>) filterResults.values;
                // Example: categories A(c1, c2) and C(c3) with only c2 matching give [A, c2].
                itemCommandModelList = initFilteredItemCommandModels(filteredList);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Keeps only category entries whose searching list is non-empty, each followed by its
     * commands; [A(c1, c2), B(), C(c3)] gives [A, c1, c2, C, c3]. Entries that are not categories
     * are dropped. The method is static because it runs inside the super constructor call.
     */
    private static List<ItemCommandModel> initAllItemCommandModels(List<ItemCommandModel> itemCommandModelList) {

        List<ItemCommandModel> modelList = new ArrayList<>();
        ItemCategoryCommandModel categoryCommandModel;

        for (int i = 0; i < itemCommandModelList.size(); i++) {

            ItemCommandModel itemCommandModel = itemCommandModelList.get(i);

            if (itemCommandModel instanceof ItemCategoryCommandModel) {
                categoryCommandModel = (ItemCategoryCommandModel) itemCommandModel;

                List<ItemCommandModel> searchingItemCommandModelList =
                        categoryCommandModel.getSearchingItemCommandModelList();

                if (searchingItemCommandModelList.size() > 0) {
                    modelList.add(categoryCommandModel);
                    modelList.addAll(searchingItemCommandModelList);
                }
            }
        }

        return modelList;
    }

    /**
     * Walks the categories in their original order, so the result keeps that order whatever the
     * order of the filtered list. Membership uses contains, so the model's equals decides a match.
     */
    private List<ItemCommandModel> initFilteredItemCommandModels(List<ItemCommandModel> filteredCommandModelList) {
        List<ItemCommandModel> categoryCommandModels = new ArrayList<>();

        for (int i = 0; i < itemCategoryCommandModelList.size(); i++) {
            ItemCategoryCommandModel itemCategoryCommandModel =
                    itemCategoryCommandModelList.get(i);

            List<ItemCommandModel> searchingItemCommandModelList =
                    itemCategoryCommandModel.getSearchingItemCommandModelList();

            List<ItemCommandModel> itemCommandModelList = new ArrayList<>();

            for (int j = 0; j < searchingItemCommandModelList.size(); j++) {
                ItemCommandModel itemCommandModel = searchingItemCommandModelList.get(j);

                if (filteredCommandModelList.contains(itemCommandModel)) {
                    itemCommandModelList.add(itemCommandModel);
                }
            }

            if (itemCommandModelList.size() > 0) {
                categoryCommandModels.add(itemCategoryCommandModel);
                categoryCommandModels.addAll(itemCommandModelList);
            }
        }

        return categoryCommandModels;
    }

    /**
     * Pairs a matching model with its index in the flattened list; toString gives the model's
     * title.
     */
    private class ItemCommandModelWrapper {
        private ItemCommandModel itemCommandModel;
        private int position;

        ItemCommandModelWrapper(ItemCommandModel itemCommandModel, int position) {
            this.itemCommandModel = itemCommandModel;
            this.position = position;
        }

        @Override
        public String toString() {
            return itemCommandModel.getTitle();
        }

        public int getPosition() {
            return position;
        }
    }
}
