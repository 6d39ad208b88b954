/*
 * Binds GaugeTemplateItem rows into RecyclerView cells and tracks at most one selected position.
 * Clicks are forwarded with their position to the ItemClickListener. The selection marker moves
 * only when a caller invokes selectItem.
 */
package com.test.dash.dashtest.gaugesetting.quick

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.test.dash.dashtest.R

class GaugeTemplateListAdapter(
    val items: List<GaugeTemplateItem>,
    private val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<GaugeTemplateViewHolder>() {

    /**
     * Null until the first selectItem call, so no row shows the marker before then.
     */
    private var selectedItem: Int? = null

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: GaugeTemplateViewHolder, position: Int) {
        holder.bind(items[position], position, selectedItem)
        // The click listener is reset on every bind, so a recycled holder reports the position it
        // was last bound to.
        holder.view.setOnClickListener { itemClickListener.onClick(it, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GaugeTemplateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_gauge_template, parent, false)
        return GaugeTemplateViewHolder(view)
    }

    /**
     * Redraws only the old and new rows. For example, selecting 2 after 5 notifies 5 and then 2.
     * Reselecting the same index does nothing.
     */
    fun selectItem(index: Int) {
        if (selectedItem == null || selectedItem != index) {
            val oldSelectedIndex = selectedItem
            selectedItem = index
            oldSelectedIndex?.let {
                notifyItemChanged(it)
            }
            notifyItemChanged(index)
        }
    }
}
