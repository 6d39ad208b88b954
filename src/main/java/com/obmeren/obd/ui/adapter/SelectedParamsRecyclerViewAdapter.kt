/*
 * Adapter showing a mixed list of date and parameter rows, where each row's layout resource id
 * doubles as its view type.
 */
package com.obmeren.obd.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.R
import com.obmeren.obd.util.recording.selectedparams.SelectedParamsViewHolder
import com.obmeren.obd.util.recording.selectedparams.SelectedParamsViewItem

class SelectedParamsRecyclerViewAdapter() :
    RecyclerView.Adapter<SelectedParamsViewHolder>() {
    private var items: List<SelectedParamsViewItem> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The layout id chosen here is what onCreateViewHolder inflates and maps back to a holder.
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position]) {
            is SelectedParamsViewItem.DateItem -> R.layout.item_data_recording_selected_date
            is SelectedParamsViewItem.ParamsItem -> R.layout.item_data_recording_selected_params
        }

    override fun onBindViewHolder(holder: SelectedParamsViewHolder, position: Int) {
        // The casts hold because the holder type always comes from the view type of the item at
        // that position.
        when (holder) {
            is SelectedParamsViewHolder.DateViewHolder ->
                holder.bind(items[position] as SelectedParamsViewItem.DateItem)

            is SelectedParamsViewHolder.ParamsViewHolder ->
                holder.bind(items[position] as SelectedParamsViewItem.ParamsItem, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SelectedParamsViewHolder {
        val viewHolder = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_data_recording_selected_date ->
                SelectedParamsViewHolder.DateViewHolder(viewHolder)

            R.layout.item_data_recording_selected_params ->
                SelectedParamsViewHolder.ParamsViewHolder(viewHolder)

            else ->
                throw IllegalArgumentException("Invalid ViewType Provided")
        }
    }

    /**
     * Null becomes an empty list, and the whole list is redrawn because no finer change is
     * reported.
     */
    fun setItems(items: List<SelectedParamsViewItem>?) {
        this.items = items ?: ArrayList()
        notifyDataSetChanged()
    }
}
