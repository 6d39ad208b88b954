/*
 * Binds a category row in the command list: the holder looks up its title view once when created,
 * and bind casts the model to CategoryModel and shows its title.
 */
package com.obmeren.obd.ui.adapter.fulldynamiccommandlist.render.categoryitems;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentevia.simplelist.ui.items.holder.BaseDetailsViewHolder;
import com.obmeren.obd.R;

public class CategoryVewHolder extends BaseDetailsViewHolder {
    private final TextView tvTitle;

    public CategoryVewHolder(Context context, View view) {
        super(context, view);
        tvTitle = view.findViewById(R.id.tv_title);
    }

    @Override
    public void bind(Object model) {
        // Any other model type throws ClassCastException here.
        CategoryModel categoryModel = (CategoryModel) model;
        tvTitle.setText(categoryModel.getTitle());
    }
}
