/*
 * Plugs the selection row into the list library: getLayout names the layout to inflate, and
 * getModelViewHolder wraps each inflated view.
 */
package com.obmeren.obd.util.recording.selectioncommanditems.render

import android.content.Context
import android.view.View
import com.fentevia.simplelist.ui.adapter.render.ViewRenderer
import com.fentevia.simplelist.ui.items.holder.BaseDetailsViewHolder
import com.obmeren.obd.R
import com.obmeren.obd.util.recording.selectioncommanditems.SelectionCommandViewHolder

/**
 * Renders SelectionCommandModel rows: the item_selection_command layout bound through
 * SelectionCommandViewHolder.
 */
class SelectionCommandRender : ViewRenderer() {
    /**
     * Makes a new holder for each inflated view and hands the context on unchanged.
     */
    override fun getModelViewHolder(context: Context, view: View): BaseDetailsViewHolder =
        SelectionCommandViewHolder(context, view)

    override fun getLayout(): Int = R.layout.item_selection_command
}
