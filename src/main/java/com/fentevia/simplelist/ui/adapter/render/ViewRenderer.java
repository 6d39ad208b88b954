/*
 * Base for one kind of row. A subclass supplies a layout resource, which doubles as the view type,
 * and a holder factory; this class inflates the layout into that holder and binds models to it.
 */
package com.fentevia.simplelist.ui.adapter.render;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevia.simplelist.ui.items.holder.BaseDetailsViewHolder;

public abstract class ViewRenderer {

    public abstract BaseDetailsViewHolder getModelViewHolder(Context context, View view);

    //Конфигурация отображения элемента списка (XML шаблон)
    public abstract int getLayout();

    public BaseDetailsViewHolder onCreateViewHolder(ViewGroup viewGroup) {

        Context mContext = viewGroup.getContext();

        View mView = LayoutInflater.from(mContext)
                .inflate(this.getLayout(), viewGroup, false);

        // Inflated without attaching to the parent, as RecyclerView requires for item views.
        return getModelViewHolder(mContext, mView);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder vh, BaseIM vm) {

        // Holders that are not BaseDetailsViewHolder instances are left unbound.
        if (vh instanceof BaseDetailsViewHolder) {
            final BaseDetailsViewHolder holderItem = (BaseDetailsViewHolder) vh;
            holderItem.bind(vm);
        }
    }
}
