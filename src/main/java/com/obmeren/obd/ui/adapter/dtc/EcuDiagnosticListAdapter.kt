/*
 * Displays a list of ECU entries in a RecyclerView, one row each. onCreateViewHolder inflates the
 * item_ecu_dtcs layout without attaching it to the parent. EcuViewHolder looks up its three views
 * once, so bind, called from onBindViewHolder for each position, only sets the status icon, the
 * ECU name and the formatted code count.
 */
package com.obmeren.obd.ui.adapter.dtc

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obmeren.obd.R
import com.obmeren.obd.ui.model.dtc.EcuListDiagnosticItem

class EcuDiagnosticListAdapter(val ecuList: List<EcuListDiagnosticItem>) :
    RecyclerView.Adapter<EcuDiagnosticListAdapter.EcuViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcuViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ecu_dtcs, parent, false)
        return EcuViewHolder(view)
    }

    override fun onBindViewHolder(holder: EcuViewHolder, position: Int) {
        holder.bind(ecuList[position])
    }

    override fun getItemCount(): Int = ecuList.size

    /**
     * Caches the row's child views at construction, so rebinding a recycled row needs no further
     * lookups.
     */
    class EcuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivStatusIcon: ImageView = itemView.findViewById(R.id.iv_status_icon)
        private val tvEcuName: TextView = itemView.findViewById(R.id.tv_ecu_name)
        private val tvDtcCount: TextView = itemView.findViewById(R.id.tv_dtc_count)

        fun getItemView() = itemView

        fun bind(item: EcuListDiagnosticItem) {
            ivStatusIcon.setImageResource(item.indicatorStatus.icon)
            tvEcuName.text = item.ecuName
            // The count is passed as the format argument of the ecu_dtc_count string resource, so
            // the wording comes from the resources for the current locale.
            tvDtcCount.text = itemView.context.getString(
                R.string.ecu_dtc_count,
                item.dtcNumber
            )
        }
    }
}
