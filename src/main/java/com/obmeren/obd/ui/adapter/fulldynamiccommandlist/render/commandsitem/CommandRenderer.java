/*
 * Supplies the layout and holder for command rows, whose holder fills the title, result text and
 * status icon from a CommandModel.
 */
package com.obmeren.obd.ui.adapter.fulldynamiccommandlist.render.commandsitem;

import android.content.Context;
import android.view.View;

import com.fentevia.simplelist.ui.adapter.render.ViewRenderer;
import com.fentevia.simplelist.ui.items.holder.BaseDetailsViewHolder;
import com.obmeren.obd.R;

/**
 * Renders command rows: the item_main layout bound through CommandVewHolder to CommandModel items.
 */
public class CommandRenderer extends ViewRenderer {
    @Override
    public BaseDetailsViewHolder getModelViewHolder(Context context, View view) {
        // Each call makes a new holder, which shows the unsupported-command string instead of the
        // result when the status is 0.
        return new CommandVewHolder(context, view);
    }

    @Override
    public int getLayout() {
        return R.layout.item_main;
    }
}
