/*
 * Binds one on-board monitoring test result to a list row, filling the test id, unit and scaling,
 * value, title, minimum and maximum text from the wrapper. The pass/fail icon is set and the
 * free-version message hidden only when the app counts as paid. Otherwise those two views keep
 * whatever state the layout or an earlier bind left them in.
 */
package com.obmeren.obd.model.onboardmonitoring.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.data.Settings
import com.obmeren.obd.model.troubles.dtcinformarion.holder.BaseDetailsViewHolder
import com.obmeren.obd.model.onboardmonitoring.EcuMonitoringResultWrapper

class EcuMonitoringResultViewHolder(view: View) : BaseDetailsViewHolder(view) {

    private val ivStatusIcon: ImageView = view.findViewById(R.id.iv_status_icon)
    private val tvTitleId: TextView = view.findViewById(R.id.tv_title_id)
    private val tvTId: TextView = view.findViewById(R.id.tv_test_id)
    private val tvUnitScalingId: TextView = view.findViewById(R.id.tv_unit_and_scaling_id)
    private val tvValue: TextView = view.findViewById(R.id.tv_value)
    private val tvMin: TextView = view.findViewById(R.id.tv_min)
    private val tvMax: TextView = view.findViewById(R.id.tv_max)
    private val tvFreeVersionMessage: TextView = view.findViewById(R.id.tv_free_version_message)

    /**
     * Recomputed on every read. It is true when the settings are not free, when the diagnostics
     * edition is owned, or when the full-app subscription is bought, and any one of the three is
     * enough.
     */
    private val isPaidVersion: Boolean
        get() = !Settings.getInstance(App.getInstance() as Context).isFree
                || Settings.getInstance(App.getInstance() as Context).isDiagnosticsEditionOwned
                || Settings.getInstance(App.getInstance() as Context).isFullAppSubsPurchased

    override fun bindData(value: Any) {

        // Throws ClassCastException if the adapter passes any other type.
        val ecuResult = value as EcuMonitoringResultWrapper
        val context = App.getInstance().applicationContext

        if (isPaidVersion) {
            val resImageId = if (ecuResult.isTestResultOk()) R.drawable.layer_list_status_positive else R.drawable.layer_list_status_negative
            // Clearing the tint lets the layer-list drawable show its own colours.
            ivStatusIcon.imageTintList = null
            ivStatusIcon.setImageResource(resImageId)
            tvFreeVersionMessage.visibility = View.GONE
        }

        tvTId.text = ecuResult.getFormattedTestId(tvTId.context)
        tvUnitScalingId.text = ecuResult.getFormattedUnitScalingUnit(context)
        tvValue.text = ecuResult.formattedResult
        tvTitleId.text = ecuResult.getFormattedTitleId(context)
        tvMin.text = ecuResult.formattedMin
        tvMax.text = ecuResult.formattedMax
    }

    /**
     * Rows of this kind ignore clicks.
     */
    override fun viewOnClick(mHolder: RecyclerView.ViewHolder, view: View) {}
}
