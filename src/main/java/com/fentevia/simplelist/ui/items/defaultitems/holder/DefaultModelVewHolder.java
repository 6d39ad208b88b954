/*
 * Finds the title text view once, when the holder is made, and on every bind writes the item's
 * string form into it, whatever the item's type.
 */
package com.fentevia.simplelist.ui.items.defaultitems.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentevia.simplelist.R;
import com.fentevia.simplelist.ui.items.holder.BaseDetailsViewHolder;

/**
 * The default card row: shows the item's text.
 */
public class DefaultModelVewHolder extends BaseDetailsViewHolder {

    private final TextView tvTitle;

    public DefaultModelVewHolder(Context context, View view) {
        super(context, view);
        tvTitle = view.findViewById(R.id.tv_title);
    }

    @Override
    public void bind(Object model) {
        // String.valueOf shows "null" for a null item and otherwise uses toString, so an ItemModel
        // shows its title.
        tvTitle.setText(String.valueOf(model));
    }
}
