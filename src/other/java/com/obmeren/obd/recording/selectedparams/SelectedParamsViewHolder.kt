/*
 * Binds list rows: the date holder shows the formatted time range, and the params holder shows a
 * title with a checkbox. Either click path flips the item's isSelect and reports the item, the
 * clicked view and the bind-time position to the listener.
 */
package com.obmeren.obd.recording.selectedparams

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.R
import com.obmeren.obd.util.format.formatDateTime

sealed class SelectedParamsViewHolder(
    view: View
) : RecyclerView.ViewHolder(view) {


    class DateViewHolder(view: View) : SelectedParamsViewHolder(view) {
        private val tvTitle: TextView = view.findViewById(R.id.tv_title)
        private var model: SelectedParamsViewItem.DateItem? = null


        /**
         * A null item leaves the previous text in place, because the view is not cleared.
         */
        fun bind(value: SelectedParamsViewItem.DateItem?) {
            value?.let {
                this.model = value
                tvTitle.text = formatDateTime(it.dateFrom, it.dateTo)
            }

        }
    }

    class ParamsViewHolder(view: View) : SelectedParamsViewHolder(view) {
        private lateinit var callBackListener: SelectedParamsCallBackListener

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)
        private val checkBox: AppCompatCheckBox = view.findViewById(R.id.chb_select)

        fun bind(value: SelectedParamsViewItem.ParamsItem?, position: Int) {
            value?.let { valueNotNull ->
                callBackListener = valueNotNull.callBackListener

                tvTitle.text = valueNotNull.paramsTitle
                checkBox.isChecked = valueNotNull.isSelect

                // Clicking the checkbox already toggles its own checked state, so only the model
                // needs flipping here.
                checkBox.setOnClickListener {
                    changeSelection(valueNotNull, it, position)
                }

                itemView.setOnClickListener {
                    if (it.id == R.id.chb_select) {
                        return@setOnClickListener
                    }
                    changeSelection(valueNotNull, it, position)
                    // A row click does not toggle the checkbox, so the box is synced from the
                    // flipped model by hand.
                    checkBox.isChecked = valueNotNull.isSelect

                }

            }

        }

        private fun changeSelection(value:  SelectedParamsViewItem.ParamsItem, it: View, position: Int) {
            // The bound ParamsItem is changed in place before notifying, so the listener receives
            // it already toggled.
            value.isSelect = !value.isSelect
            callBackListener.onClick(value, it, position)
        }
    }


}
