/*
 * A ViewRenderer whose two answers belong together: getLayout names the card layout, and
 * getModelViewHolder wraps a view in DefaultModelVewHolder, which looks for a tv_title text view
 * inside it.
 */
package com.fentevia.simplelist.ui.items.defaultitems;

import android.content.Context;
import android.view.View;

import com.fentevia.simplelist.R;
import com.fentevia.simplelist.ui.adapter.render.ViewRenderer;
import com.fentevia.simplelist.ui.items.defaultitems.holder.DefaultModelVewHolder;
import com.fentevia.simplelist.ui.items.holder.BaseDetailsViewHolder;

/**
 * Renders any item as the default card.
 */
public class DefaultViewRender extends ViewRenderer {

    @Override
    public BaseDetailsViewHolder getModelViewHolder(Context context, View view) {
        return new DefaultModelVewHolder(context, view);
    }

    @Override
    public int getLayout() {
        return R.layout.item_base_card;
    }
}
