/*
 * Tells DiffUtil how two model lists differ. Items are the same when their getId values are equal,
 * and matched items are unchanged when their toString outputs are equal.
 */
package com.fentevia.simplelist.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.fentevia.simplelist.ui.adapter.render.BaseIM;

import java.util.List;

public class ItemDiffUtilCallback extends DiffUtil.Callback {

    private final List<BaseIM> oldList;
    private final List<BaseIM> newList;

    public ItemDiffUtilCallback(List<BaseIM> oldList, List<BaseIM> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final BaseIM oldItem = oldList.get(oldItemPosition);
        final BaseIM newItem = newList.get(newItemPosition);

        // Content is compared by string form, so a field that toString leaves out never triggers a
        // rebind.
        return oldItem.toString().equals(newItem.toString());
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        final BaseIM oldItem = oldList.get(oldItemPosition);
        final BaseIM newItem = newList.get(newItemPosition);

        // The old item's id is the receiver of equals, so old items must not return a null id.
        return oldItem.getId().equals(newItem.getId());
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The default returns null, so changed rows are rebound in full with no payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
