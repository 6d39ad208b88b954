/*
 * View holders for the parameter selection list: one shows the recorded date range, the other a
 * parameter title with a checkbox. Selection state lives in the ParamsItem, not in the holder, so
 * a recycled holder shows the right state again on bind. Clicking the checkbox or the row flips
 * the item's isSelect, then reports it to the item's listener.
 */
package com.obmeren.obd.util.recording.selectedparams

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.R
import com.obmeren.obd.util.format.formatDateTime
import com.obmeren.obd.util.recording.selectedparams.SelectedParamsViewItem.DateItem
import com.obmeren.obd.util.recording.selectedparams.SelectedParamsViewItem.ParamsItem

sealed class SelectedParamsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    class DateViewHolder(view: View) : SelectedParamsViewHolder(view) {
        private val tvTitle: TextView = view.findViewById(R.id.tv_title)
        private var model: DateItem? = null
        /**
         * A null item leaves the previous text in place.
         */
        fun bind(value: DateItem?) {
            value?.let {
                model = it
                tvTitle.text = formatDateTime(it.dateFrom, it.dateTo)
            }
        }
    }

    class ParamsViewHolder(view: View) :
        SelectedParamsViewHolder(view) {

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)
        private val checkBox: AppCompatCheckBox = view.findViewById(R.id.chb_select)
        /**
         * Set on every non-null bind. changeSelection can only run from listeners that bind
         * installs, so it is always initialised by then.
         */
        private lateinit var callBackListener: SelectedParamsCallBackListener

        fun bind(
            value: ParamsItem?,
            position: Int
        ) {
            value?.let {
                callBackListener = value.callBackListener
                tvTitle.text = value.paramsTitle
                checkBox.isChecked = value.isSelect
                // The checkbox already toggles its own checked state on click, so only the model
                // is flipped here.
                checkBox.setOnClickListener {
                    changeSelection(value, it, position)
                }
                itemView.setOnClickListener {
                    // A row click does not touch the checkbox, so its checked state is copied from
                    // the model after the flip.
                    if (it.id != R.id.chb_select) {
                        changeSelection(value, it, position)
                        checkBox.isChecked = value.isSelect
                    }
                }
            }
        }

        /**
         * The flip comes before the callback, so the listener sees the new isSelect. The position
         * is the one captured at bind time.
         */
        private fun changeSelection(value: ParamsItem, view: View, position: Int) {
            value.isSelect = !value.isSelect
            callBackListener.onClick(value, view, position)
        }
    }
}
