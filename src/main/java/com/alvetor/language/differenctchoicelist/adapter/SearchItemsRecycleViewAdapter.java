/*
 * Searchable variant of the item adapter that shows category headers, each followed by its items.
 * The constructor flattens the given categories into one list, which becomes both the first
 * visible list and the fixed source for every search. getFilter runs the search: performFiltering
 * keeps models whose lowercased toString contains the lowercased pattern and records their
 * indices. publishResults then rebuilds the visible list from the original categories, so a header
 * appears only above items that matched. Headers get their own view type and holder, while all
 * other rows go through the parent's binding and selection logic, using positions in the current
 * visible list.
 */
package com.alvetor.language.differenctchoicelist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.alvetor.language.differenctchoicelist.R;
import com.alvetor.language.differenctchoicelist.listbuilder.listener.OnItemCallBackListener;
import com.alvetor.language.differenctchoicelist.model.items.model.ItemModel;
import com.alvetor.language.differenctchoicelist.model.search.holder.ItemCategoryViewHolder;
import com.alvetor.language.differenctchoicelist.model.search.model.ItemCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class SearchItemsRecycleViewAdapter extends ItemsRecyclerViewAdapter implements Filterable {
    /**
     * View type for header rows; every other model gets type 0 and the parent's holders.
     */
    private final int TYPE_ITEM_CATEGORY = 1;

    /**
     * Flattened list from construction; nothing changes it afterwards, so each search starts from
     * all items.
     */
    private final List<ItemModel> fullModelList;
    /**
     * The constructor argument itself, cast without element checks; the rebuild loop tests each
     * entry with instanceof.
     */
    private final List<ItemCategoryModel> itemCategoryModelList;
    private List<ItemCommandModelWrapper> itemModeWrapperList;

    public SearchItemsRecycleViewAdapter(int layoutRes, List<ItemModel> itemCommandModelList,
                                         OnItemCallBackListener callBackListener, List<Integer> selectedItemsPositions) {
        // The flattened list must exist before the super call, which is why a static helper builds
        // it.
        super(layoutRes, initAllItemCommandModels(itemCommandModelList), callBackListener, selectedItemsPositions);

        fullModelList = new ArrayList<>(super.itemCommandModelList);
        itemModeWrapperList = new ArrayList<>();

        this.itemCategoryModelList = (List) itemCommandModelList;
    }

    /**
     * A category with no items is dropped entirely, and the others become a header followed by
     * their items; [A: x, y], [B: none], [C: z] give [A, x, y, C, z], while non-category entries
     * stay in place.
     */
    private static List<ItemModel> initAllItemCommandModels(List<ItemModel> itemCommandModelList) {
        List<ItemModel> filteredList = new ArrayList<>();

        for (int i = 0; i < itemCommandModelList.size(); i++) {
            ItemModel item = itemCommandModelList.get(i);

            if (item instanceof ItemCategoryModel) {
                ItemCategoryModel itemCategoryModel = (ItemCategoryModel) item;

                List<ItemModel> searchingItemCommandModelList = itemCategoryModel.getSearchingItemCommandModelList();

                if (searchingItemCommandModelList.size() > 0) {
                    filteredList.add(itemCategoryModel);
                    filteredList.addAll(searchingItemCommandModelList);
                }
            } else {
                filteredList.add(item);
            }
        }

        return filteredList;
    }

    /**
     * Builds the visible list: each category header followed by its items
     * that are contained in the given filtered list.
     */
    private List<ItemModel> initFilteredItemCommandModels(List<ItemModel> filteredItemCommandModelList) {
        List<ItemModel> filteredList = new ArrayList<>();

        // Walks the original categories rather than the flat list, so grouping survives any
        // search; if A holds x and y and only y matched, the result is [A, y], and a header that
        // matched while none of its items did is left out.
        for (int i = 0; i < itemCategoryModelList.size(); i++) {
            ItemModel item = itemCategoryModelList.get(i);

            if (item instanceof ItemCategoryModel) {
                ItemCategoryModel itemCategoryModel = (ItemCategoryModel) item;

                List<ItemModel> tmpFilteredList = new ArrayList<>();

                List<ItemModel> searchingItemCommandModelList = itemCategoryModel.getSearchingItemCommandModelList();
                for (ItemModel searchingItemModel : searchingItemCommandModelList) {
                    if (filteredItemCommandModelList.contains(searchingItemModel)) {
                        tmpFilteredList.add(searchingItemModel);
                    }
                }

                if (tmpFilteredList.size() > 0) {
                    filteredList.add(itemCategoryModel);
                    filteredList.addAll(tmpFilteredList);
                }

            } else if (filteredItemCommandModelList.contains(item)) {
                filteredList.add(item);
            }
        }

        return filteredList;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint fails here; an empty one matches every model, headers
                // included.
                String filterPattern = constraint.toString();

                FilterResults res = new FilterResults();
                // Rebuilt on each search, and its indices refer to fullModelList rather than to
                // the visible list.
                itemModeWrapperList.clear();

                List<ItemModel> resultList = new ArrayList<>();
                int index = 0;
                for (ItemModel command : fullModelList) {
                    if (filterPattern.isEmpty() || command.toString().toLowerCase().contains(filterPattern.toLowerCase())) {
                        resultList.add(command);
                        itemModeWrapperList.add(new ItemCommandModelWrapper(command, index));
                    }
                    index++;
                }

                res.values = resultList;

                return res;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                List<ItemModel> filteredItemCommandModelList = (List<ItemModel>) results.values;

                // Positions passed to the callback and held in the selection lists index this
                // rebuilt list, with headers counted.
                itemCommandModelList = initFilteredItemCommandModels(filteredItemCommandModelList);

                notifyDataSetChanged();
            }
        };
    }

    public List<ItemCommandModelWrapper> getItemModeWrapperList() {
        return itemModeWrapperList;
    }

    @Override
    public int getItemViewType(int position) {
        if (itemCommandModelList.get(position) instanceof ItemCategoryModel) {
            return TYPE_ITEM_CATEGORY;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Headers get their data and a null click listener, which also removes any listener left
        // over from a recycled view.
        if (holder.getItemViewType() == TYPE_ITEM_CATEGORY) {
            ((ItemCategoryViewHolder) holder).setData(itemCommandModelList.get(position));

            holder.itemView.setOnClickListener(null);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 falls through to the parent, which builds a plain or choice-wrapped holder
        // according to the choice type.
        if (viewType == TYPE_ITEM_CATEGORY) {
            View convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_filter_category_title, parent, false);
            return new ItemCategoryViewHolder(convertView);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Pairs a matched model with its index in fullModelList; toString shows the model's title.
     */
    public class ItemCommandModelWrapper {
        private ItemModel itemCommandModel;
        private int position;

        ItemCommandModelWrapper(ItemModel itemCommandModel, int position) {
            this.itemCommandModel = itemCommandModel;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public String toString() {
            return itemCommandModel.getTitle();
        }
    }
}
