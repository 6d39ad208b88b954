/*
 * Shows a recording date range's title in tv_date and passes item clicks to that model's
 * onCallBackListener through the base class callBack.
 */
package com.obmeren.obd.util.recording.dateitems

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.R
import com.obmeren.obd.model.troubles.dtcinformarion.holder.BaseDetailsViewHolder

class RecordingDateViewHolder(view: View) : BaseDetailsViewHolder(view) {

    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private lateinit var cardRecordingDateModel: CardRecordingDateModel

    override fun bindData(model: Any?) {
        if (model is CardRecordingDateModel) {
            cardRecordingDateModel = model
            tvDate.text = model.title
        }
        itemView.setOnClickListener(ViewOnClickListener(this))
    }

    /**
     * Reads the lateinit model, so a click needs an earlier bindData call that received a
     * CardRecordingDateModel.
     */
    override fun viewOnClick(mHolder: RecyclerView.ViewHolder?, view: View) {
        callBack(cardRecordingDateModel.onCallBackListener, mHolder, view)
    }

}
