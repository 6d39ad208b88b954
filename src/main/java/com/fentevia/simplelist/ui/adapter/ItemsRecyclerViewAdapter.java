/*
 * Shows a private copy of the model list in a RecyclerView and hands row specifics to a
 * DynamicViewComponent. getItemViewType asks the component for a layout-based type.
 * onCreateViewHolder asks it for a holder and falls back to a default card holder when it returns
 * none. onBindViewHolder lets the matching renderer fill the holder and attaches a click listener.
 * updateItems diffs the stored list against a new one, dispatches the changes and then replaces
 * the contents.
 */
package com.fentevia.simplelist.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevia.simplelist.R;
import com.fentevia.simplelist.listener.OnItemClickCallBackListener;
import com.fentevia.simplelist.ui.adapter.render.BaseIM;
import com.fentevia.simplelist.ui.adapter.render.DynamicViewComponent;
import com.fentevia.simplelist.ui.items.defaultitems.holder.DefaultModelVewHolder;

import java.util.ArrayList;
import java.util.List;

public class ItemsRecyclerViewAdapter extends BaseItemAdapter {
    public static final String TAG = ItemsRecyclerViewAdapter.class.getName();

    private final List<BaseIM> items;
    private final OnItemClickCallBackListener onItemClickCallBackListener;
    private final DynamicViewComponent dynamicViewComponent;

    public ItemsRecyclerViewAdapter(List<BaseIM> items,
                                    OnItemClickCallBackListener onItemClickCallBackListener,
                                    DynamicViewComponent dynamicViewComponent) {

        // Copying means later edits to the caller's list cannot change rows without a notify call;
        // a null list becomes empty.
        this.items = (items == null) ? new ArrayList<>(0) : new ArrayList<>(items);
        this.onItemClickCallBackListener = onItemClickCallBackListener;
        this.dynamicViewComponent = dynamicViewComponent;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The position is read when the click happens, so it reflects the holder's current index.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentPosition = viewHolder.getAdapterPosition();
                // NO_POSITION covers a holder no longer tied to an adapter item, so such clicks
                // are ignored. A null listener also disables clicks.
                if ((onItemClickCallBackListener != null) && currentPosition != RecyclerView.NO_POSITION)
                    onItemClickCallBackListener.itemClickListener(currentPosition);
            }
        };

        dynamicViewComponent.onBindViewHolder(items.get(position), viewHolder);

        // Holders are recycled, so the listener is set again on every bind.
        viewHolder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder result = dynamicViewComponent.getViewHolder(viewGroup, viewType);

        // Null comes back when no renderer's layout equals viewType, for example the -1 that
        // getViewTypeByName returns when nothing matches.
        if (result != null)
            return result;

        Context mContext = viewGroup.getContext();

        View mView = LayoutInflater
                .from(mContext)
                .inflate(R.layout.item_base_card, viewGroup, false);

        return new DefaultModelVewHolder(mContext, mView);
    }

    @Override
    public int getItemViewType(int position) {
        return dynamicViewComponent.getViewTypeByName(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public List<BaseIM> getItems() {
        // Returns the live internal list, so edits made through it bypass change notifications.
        return items;
    }

    @Override
    public void updateItems(List<BaseIM> newItemList) {
        try {
            final DiffUtil.Callback diffCallback = new ItemDiffUtilCallback(items, newItemList);
            // The diff is computed on the calling thread.
            final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

            diffResult.dispatchUpdatesTo(this);
            items.clear();
            items.addAll(newItemList);
        } catch (Exception ex) {
            // A null newItemList fails inside the diff and lands here, leaving the stored list
            // unchanged.
            Log.e(TAG, " #updateItems. Message: " + ex.getMessage());
        }
    }
}
