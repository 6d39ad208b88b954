/*
 * Supplies the layout and holder for category rows; the holder shows only a CategoryModel's title.
 */
package com.obmeren.obd.ui.adapter.fulldynamiccommandlist.render.categoryitems;

import android.content.Context;
import android.view.View;

import com.fentevia.simplelist.ui.adapter.render.ViewRenderer;
import com.obmeren.obd.R;

/**
 * Renders category header rows: the item_command_category layout bound through a
 * CategoryVewHolder.
 */
public class CategoryRenderer extends ViewRenderer {
    @Override
    public CategoryVewHolder getModelViewHolder(Context context, View view) {
        // Each call builds a new holder on the given view, and its bind casts every model to
        // CategoryModel.
        return new CategoryVewHolder(context, view);
    }

    @Override
    public int getLayout() {
        return R.layout.item_command_category;
    }
}
