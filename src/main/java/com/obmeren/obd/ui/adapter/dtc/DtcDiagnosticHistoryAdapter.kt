/*
 * Lists diagnostic history entries and supports a selection (edit) mode. Each row is a card
 * wrapper layout holding an inner history holder. The adapter passes itself as the wrapper's
 * SelectionModeDetails, so the wrapper's checkMode, state-map and listener lookups all lead back
 * to the adapter. checkMode switches the mode, clears the selections and rebinds every row.
 * getSelectedPosition then reads the positions marked true in the shared map.
 */
package com.obmeren.obd.ui.adapter.dtc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obmeren.obd.R
import com.obmeren.obd.ui.model.dtc.history.dtcdiagnosticdetailshistory.DtcDiagnosticHistoryItem
import com.obmeren.obd.util.selectionitemwrapper.CheckingViewHolderWrapper
import com.obmeren.obd.util.selectionitemwrapper.OnChangeModeListener
import com.obmeren.obd.util.selectionitemwrapper.OnItemChangeSelectionListener
import com.obmeren.obd.util.selectionitemwrapper.SelectionModeDetails

class DtcDiagnosticHistoryAdapter(
    var items: List<DtcDiagnosticHistoryItem>
) : RecyclerView.Adapter<DtcDiagnosticHistoryAdapter.DtcDiagnosticHistoryEntryViewHolder>(),
    SelectionModeDetails {

    var itemChangeSelectionListener: OnItemChangeSelectionListener? = null
    var changeModeListener: OnChangeModeListener? = null
    /**
     * Selection state keyed by adapter position, where true means selected; entries set to false
     * count as not selected.
     */
    private val itemStateMap: HashMap<Int, Boolean> = hashMapOf()
    private var isEditMode = false

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DtcDiagnosticHistoryEntryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_dtc_diagnostic_history, parent, false)
        // The inner holder gets no wrapped holder and no selection details; only the outer wrapper
        // receives the adapter.
        val diagnosticHistoryViewHolderHolder =
            DtcDiagnosticHistoryEntryViewHolder.DtcDiagnosticHistoryViewHolder(view = view)
        val viewHolderWrapperView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_card_checking, parent, false)
        return DtcDiagnosticHistoryEntryViewHolder.DtcDiagnosticHistoryViewHolderCheckingViewHolderWrapper(
            view = viewHolderWrapperView,
            holder = diagnosticHistoryViewHolderHolder,
            selectionModeDetails = this@DtcDiagnosticHistoryAdapter
        )
    }

    override fun onBindViewHolder(
        holder: DtcDiagnosticHistoryEntryViewHolder,
        position: Int
    ) {
        // onCreateViewHolder only returns the wrapper type, so any other holder reaching here
        // falls into the throwing branch.
        when (holder) {
            is DtcDiagnosticHistoryEntryViewHolder.DtcDiagnosticHistoryViewHolderCheckingViewHolderWrapper -> {
                holder.setData(position, isEditMode)
                (holder.viewHolder as? DtcDiagnosticHistoryEntryViewHolder.DtcDiagnosticHistoryViewHolder)?.run {
                    bind(items[position])
                    // In edit mode, taps on the inner row go to the wrapper's parentClickListener.
                    // Otherwise the listener is cleared so a recycled row does not keep one from
                    // edit mode.
                    if (isEditMode) {
                        itemView.setOnClickListener(holder.parentClickListener)
                    } else {
                        itemView.setOnClickListener(null)
                    }
                }
            }

            else -> {
                throw IllegalArgumentException("#onBindViewHolder. Invalid ViewType Provided")
            }
        }
    }

    override fun checkMode() {
        // The listener gets the new mode, computed before the flip: if isEditMode is false, the
        // listener receives true and then isEditMode becomes true.
        changeModeListener?.onChangeMode(!isEditMode)
        isEditMode = !isEditMode
        // Entering or leaving the mode always starts with no selections.
        itemStateMap.clear()
        // A full rebind is needed because every row's click listener and wrapper data depend on
        // the mode.
        notifyDataSetChanged()
    }

    /**
     * Returns the live map rather than a copy, so changes made through the wrapper show up in
     * getSelectedPosition.
     */
    override val itemStateArray: HashMap<Int, Boolean>
        get() = itemStateMap

    override val onItemChangeSelectionListener: OnItemChangeSelectionListener?
        get() = itemChangeSelectionListener

    fun isSelectionMode() = isEditMode

    fun getSelectedPosition(): List<Int> {
        // For example, {0=true, 2=false, 5=true} gives [0, 5]; the order follows HashMap iteration
        // and may not be sorted.
        return itemStateArray.filter { it.value }.keys.toList()
    }

    /**
     * Without selection details, checkMode does nothing and getItemStateArray returns a new empty
     * map on each call, so writes to it are not kept.
     */
    sealed class DtcDiagnosticHistoryEntryViewHolder(
        view: View,
        holder: RecyclerView.ViewHolder?,
        open val selectionModeDetails: SelectionModeDetails? = null
    ) : CheckingViewHolderWrapper(view, holder) {
        override fun checkMode() {
            selectionModeDetails?.checkMode()
        }

        override fun getItemStateArray(): MutableMap<Int, Boolean> {
            return selectionModeDetails?.itemStateArray ?: hashMapOf()
        }

        override fun getOnItemChangeSelectionListener(): OnItemChangeSelectionListener? {
            return selectionModeDetails?.onItemChangeSelectionListener
        }

        class DtcDiagnosticHistoryViewHolder(view: View) :
            DtcDiagnosticHistoryEntryViewHolder(view, null) {
            private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
            private val tvBrand: TextView = itemView.findViewById(R.id.tv_brand)
            private val tvUnitsCount: TextView = itemView.findViewById(R.id.tv_units_count)
            private val tvTroublesCount: TextView = itemView.findViewById(R.id.tv_troubles_count)

            fun bind(item: DtcDiagnosticHistoryItem) {
                tvDate.text = item.formatDateTime
                tvBrand.text = item.brand
                tvUnitsCount.text =
                    itemView.context.getString(R.string.units_count, item.unitsCount)
                tvTroublesCount.text =
                    itemView.context.getString(R.string.troubles_count, item.troublesCount)
            }
        }

        /**
         * The override makes selectionModeDetails non-null, so this wrapper always reaches the
         * adapter's state.
         */
        class DtcDiagnosticHistoryViewHolderCheckingViewHolderWrapper(
            view: View, holder: RecyclerView.ViewHolder?,
            override val selectionModeDetails: SelectionModeDetails
        ) : DtcDiagnosticHistoryEntryViewHolder(view, holder)
    }
}
