/*
 * Adapter base that adds reading the current model list and replacing it with a new one.
 */
package com.fentevia.simplelist.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevia.simplelist.ui.adapter.render.BaseIM;

import java.util.List;

public abstract class BaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract List<BaseIM> getItems();

    public abstract void updateItems(List<BaseIM> items);
}
