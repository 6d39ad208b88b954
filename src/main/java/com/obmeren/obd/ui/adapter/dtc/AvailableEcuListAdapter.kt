/*
 * Shows a fixed list of ECU diagnostic items in a RecyclerView, one row per item with a status
 * icon, the ECU name and a formatted trouble-code count. onCreateViewHolder inflates a row, and
 * its holder looks up the three child views once; onBindViewHolder takes the item at the position
 * and passes it to bind.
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

class AvailableEcuListAdapter(val ecuList: List<EcuListDiagnosticItem>) :
    RecyclerView.Adapter<AvailableEcuListAdapter.EcuViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcuViewHolder {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ecu_dtcs, parent, false)
        return EcuViewHolder(view)
    }

    override fun onBindViewHolder(holder: EcuViewHolder, position: Int) {
        val ecu = ecuList[position]
        holder.bind(ecu)

    }

    override fun getItemCount(): Int = ecuList.size

    class EcuViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The child views are found once per holder and reused each time a recycled row is
         * rebound.
         */
        private val ivStatusIcon: ImageView = itemView.findViewById(R.id.iv_status_icon)
        private val tvEcuName: TextView = itemView.findViewById(R.id.tv_ecu_name)
        private val tvDtcCount: TextView = itemView.findViewById(R.id.tv_dtc_count)

        fun bind(ecu: EcuListDiagnosticItem) {
            ivStatusIcon.setImageResource(ecu.indicatorStatus.icon)
            tvEcuName.text = ecu.ecuName
            // dtcNumber is filled into the ecu_dtc_count format string resource.
            tvDtcCount.text = itemView.context.getString(R.string.ecu_dtc_count, ecu.dtcNumber)
        }
    }
}
