/*
 * Shows a date-range model's title in a list row and sends clicks on the row to the listener
 * carried by that model.
 */
package com.obmeren.obd.recording.dateitems

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.R
import com.obmeren.obd.model.troubles.dtcinformarion.holder.BaseDetailsViewHolder

class RecordingDateViewHolder(view: View) : BaseDetailsViewHolder(view) {
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)

    /**
     * Kept from the last bind so that a later click can reach this model's onCallBackListener.
     */
    private lateinit var cardRecordingDateModel: CardRecordingDateModel

    override fun bindData(model: Any?) {
        if (model is CardRecordingDateModel) {
            cardRecordingDateModel = model

            tvDate.text = cardRecordingDateModel.title
        }

        itemView.setOnClickListener(ViewOnClickListener(this))
    }

    override fun viewOnClick(mHolder: RecyclerView.ViewHolder, view: View) {
        // Passes the model's listener, which may be null, together with the holder and the clicked
        // view to the inherited callBack.
        callBack(
            cardRecordingDateModel.onCallBackListener,
            mHolder,
            view
        )
    }
}
