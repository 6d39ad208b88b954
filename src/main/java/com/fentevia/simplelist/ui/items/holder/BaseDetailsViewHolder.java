/*
 * Keeps the context given at creation for subclasses to use. Each subclass casts and shows the
 * plain Object that it receives in bind.
 */
package com.fentevia.simplelist.ui.items.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder a ViewRenderer creates; bind receives the row's item.
 */
public abstract class BaseDetailsViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set once in the constructor and never replaced.
     */
    protected final Context mContext;

    public BaseDetailsViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    public abstract void bind(Object model);
}
