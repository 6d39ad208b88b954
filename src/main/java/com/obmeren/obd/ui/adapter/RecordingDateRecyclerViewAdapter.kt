/*
 * Shows one date card per model: item_recording_date is inflated for each row, and
 * RecordingDateViewHolder binds the model at that position.
 */
package com.obmeren.obd.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.R
import com.obmeren.obd.util.recording.dateitems.CardRecordingDateModel
import com.obmeren.obd.util.recording.dateitems.RecordingDateViewHolder

/**
 * One card per recording date; a tap reaches the card model's onCallBackListener.
 */
class RecordingDateRecyclerViewAdapter(private var values: List<CardRecordingDateModel>) :
    RecyclerView.Adapter<RecordingDateViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordingDateViewHolder =
        RecordingDateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_recording_date, parent, false))

    override fun onBindViewHolder(holder: RecordingDateViewHolder, position: Int) = holder.bindData(values[position])

    override fun getItemCount(): Int = values.size

    /**
     * Swaps in the new list reference without copying it and redraws every card, so later changes
     * to the passed list appear at the next bind.
     */
    fun updateValues(values: List<CardRecordingDateModel>) {
        this.values = values
        notifyDataSetChanged()
    }
}
