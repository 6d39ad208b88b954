/*
 * Shows one template in a list cell: its title, a GaugeView preview configured from the item's
 * attribute and general-parameter JSON, and a selection overlay. The views are looked up once,
 * when the holder is created, and reused on every bind.
 */
package com.test.dash.dashtest.gaugesetting.quick

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.test.dash.dashtest.R
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes
import com.test.dash.dashtest.customview.GaugeView

class GaugeTemplateViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    private val clItemSelect: ConstraintLayout = itemView.findViewById(R.id.cl_item_select)
    private val tvTemp: TextView = itemView.findViewById(R.id.tv_title)
    private val agPresent: GaugeView = itemView.findViewById(R.id.ag_present)

    /**
     * A new GaugeAttributes wraps the preview on each bind, so a recycled cell is restyled from
     * this item's JSON. INVISIBLE keeps the overlay's space, so selection never shifts the layout.
     */
    fun bind(item: GaugeTemplateItem, position: Int, selectedItem: Int?) {
        tvTemp.text = item.name
        val attr = item.attr
        val jsonObject = item.params
        val gaugeAttributes = GaugeAttributes(agPresent)
        gaugeAttributes.setAttrToGauge(view.context, attr)
        gaugeAttributes.setGeneralParametersToGauge(jsonObject)
        clItemSelect.visibility =
            if (selectedItem != null && position == selectedItem) View.VISIBLE else View.INVISIBLE
    }
}
