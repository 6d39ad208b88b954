/*
 * A RecyclerView adapter that shows one flat, mixed list on the trouble-code screen: section
 * headers, ECU titles, trouble-code cards and native ad slots. getItemViewType maps each item's
 * class, and for ads its template size, to an int type. onCreateViewHolder inflates the layout for
 * that type, and onBindViewHolder casts the item at the same position back and hands it to the
 * matching holder. DtcViewHolder is an inner class so it can use the adapter's callback. It reads
 * the subscription flags from Settings on every bind to decide between the full brand descriptions
 * and the full-version notice.
 */
package com.obmeren.obd.ui.adapter.dtc

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.data.Settings
import com.obmeren.obd.ui.model.dtc.EcuDtc
import com.obmeren.obd.ui.model.dtc.EcuDtcListItem
import com.obmeren.obd.ui.model.dtc.EcuDtcSection
import com.obmeren.obd.ui.model.dtc.EcuTitleListItem
import com.obmeren.obd.ui.model.dtc.NativeAdsListItem
import com.obmeren.obd.util.ads.getAdsNativeTemplate
import com.obmeren.obd.util.ads.NativeTemplatesAdsType
import com.obmeren.obd.util.dtc.provider.DtcCmdsProvider

class EcuDtcListAdapter(
    val dtcList: List<EcuDtcListItem>,
    val callback: Callback? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var isObd_2 = false

    /**
     * The view-type ints must stay distinct, because onCreateViewHolder switches on them and the
     * bind casts depend on each type mapping to exactly one holder class.
     */
    private var DTC_VIEW_TYPE = 0
    private val SECTION_TITLE_VIEW_TYPE = 1
    private val ECU_TITLE_VIEW_TYPE = 2
    private val ADS_MEDIUM_VIEW_TYPE = 3
    private val ADS_SMALL_VIEW_TYPE = 4

    /**
     * Receives the trouble-code string of a tapped card. With a null callback the cards get no
     * click listener.
     */
    interface Callback {
        fun onDtcItemClick(dtc: String)
    }

    override fun getItemCount(): Int {
        return dtcList.count()
    }

    /**
     * Ad items get two separate types so that a medium ad view is never recycled to show a small
     * template, or the reverse. Any other subclass of EcuDtcListItem throws here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (dtcList[position]) {
            is EcuDtcSection -> SECTION_TITLE_VIEW_TYPE
            is EcuTitleListItem -> ECU_TITLE_VIEW_TYPE
            is EcuDtc -> DTC_VIEW_TYPE

            is NativeAdsListItem -> {
                if ((dtcList[position] as NativeAdsListItem).nativeTemplatesAdsType == NativeTemplatesAdsType.mediumTemplate) {
                    ADS_MEDIUM_VIEW_TYPE
                } else {
                    ADS_SMALL_VIEW_TYPE
                }
            }

            else -> throw IllegalArgumentException("#getItemViewType. Invalid ViewType Provided")
        }
    }

    /**
     * The unchecked casts are safe only while this stays in step with getItemViewType. The else
     * branch takes every holder not matched above as an ad holder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DtcSectionViewHolder -> holder.bind(dtcList[position] as EcuDtcSection)
            is EcuTitleViewHolder -> {
                (dtcList[position] as EcuTitleListItem).let { ecuTitle ->
                    holder.bind(ecuTitle)
                    // Holds whether the ECU title bound most recently was the OBD-2 one. It
                    // follows bind order, not list position.
                    isObd_2 = ecuTitle.ecuTitle == DtcCmdsProvider.OBD_2_TITLE
                }
            }

            is DtcViewHolder -> holder.bind(dtcList[position] as EcuDtc)
            else -> (holder as AdNativeTemplateViewHolder).bind(dtcList[position] as NativeAdsListItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            SECTION_TITLE_VIEW_TYPE -> DtcSectionViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_dtcs_section_title,
                    parent,
                    false
                )
            )
            ECU_TITLE_VIEW_TYPE -> EcuTitleViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_dtcs_ecu_title,
                    parent,
                    false
                )
            )
            DTC_VIEW_TYPE -> DtcViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_dtc_description,
                    parent,
                    false
                )
            )

            // Turns the view type back into its template. For example, type 3 gives
            // mediumTemplate, whose layoutRes is inflated.
            ADS_MEDIUM_VIEW_TYPE, ADS_SMALL_VIEW_TYPE -> {
                val templateAdsType = if (viewType == ADS_MEDIUM_VIEW_TYPE) {
                    NativeTemplatesAdsType.mediumTemplate
                } else {
                    NativeTemplatesAdsType.smallTemplate
                }
                val adsView = LayoutInflater.from(parent.context)
                    .inflate(templateAdsType.layoutRes, parent, false)
                // Wrap the ad template in a card with side and vertical margins
                val cardView = CardView(adsView.context).apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // The dp values are converted to pixels with the screen density. At a
                        // density of 2.0, 8dp gives 16px for the left and right margins and 4dp
                        // gives 8px for the top and bottom.
                        val paddingLeftRight = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 8f, adsView.resources.displayMetrics
                        ).toInt()
                        val paddingTopBottom = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 4f, adsView.resources.displayMetrics
                        ).toInt()
                        setMargins(
                            paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom
                        )
                    }
                    addView(adsView)
                }
                AdNativeTemplateViewHolder(cardView)
            }

            else -> throw IllegalArgumentException("#onCreateViewHolder. Invalid ViewType Provided")
        }
    }

    /**
     * Starts the native ad load for the item's template on every bind, using the item's
     * lifecycleOwner, so a recycled holder loads again for its new position. The itemView here is
     * the CardView built in onCreateViewHolder, so the ViewGroup cast succeeds for holders made by
     * this adapter.
     */
    class AdNativeTemplateViewHolder(val view: View) : DtcMainItemsAdapter.DtcMainEntryViewHolder(view, null) {
        fun bind(nativeAdsListItem: NativeAdsListItem) {
            (itemView as? ViewGroup)?.let { container ->
                getAdsNativeTemplate(
                    App.getInstance().applicationContext,
                    container,
                    nativeAdsListItem.nativeTemplatesAdsType
                ).loadAdsNativeTemplates(nativeAdsListItem.lifecycleOwner)
            }
        }
    }

    /**
     * Shows the section's title from a string resource id.
     */
    class DtcSectionViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvSectionTitle: TextView = itemView.findViewById(R.id.tv_section_title)
        fun bind(ecuDtcSection: EcuDtcSection) {
            tvSectionTitle.setText(ecuDtcSection.dtcLevelTitleRes)

        }
    }

    class EcuTitleViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvEcuTitle: TextView = itemView.findViewById(R.id.tv_ecu_title)
        fun bind(ecuSection: EcuTitleListItem) {
            tvEcuTitle.text = ecuSection.ecuTitle
        }
    }

    /**
     * The child views are looked up once, when the holder is created, and reused on every bind.
     */
    inner class DtcViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A sentinel failureTypeRes meaning the trouble code has no failure-type text, so that row
         * is hidden.
         */
        private val NO_RES = -1
        private val ivStatusIcon: ImageView = itemView.findViewById(R.id.iv_status_icon)
        private val tvDtcTitle: TextView = itemView.findViewById(R.id.tv_dtc_title)
        private val tvDtcStatusTitle: TextView = itemView.findViewById(R.id.tv_dtc_status_title)
        private val ivDtcStatusArrow: ImageView = itemView.findViewById(R.id.iv_dtc_status_arrow)
        private val tvDtcStatusDescription: TextView = itemView.findViewById(R.id.tv_dtc_status_description)
        private val tvDtcTypeTitle: TextView = itemView.findViewById(R.id.tv_dtc_type_title)
        private val tvDtcTypeDescription: TextView = itemView.findViewById(R.id.tv_dtc_type_description)
        private val tvDtcDescriptionTitle: TextView = itemView.findViewById(R.id.tv_dtc_description_title)
        private val tvDtcDescriptionValue: TextView = itemView.findViewById(R.id.tv_dtc_description_value)
        private val tvClickToGoogle: TextView = itemView.findViewById(R.id.tv_click_to_google)
        /**
         * This expand state belongs to the holder, not the item. A recycled holder shows its new
         * item collapsed or expanded as it was last left.
         */
        private var statusArrowOpened = false

        /**
         * The title, the arrow and the description all share one listener, so a tap on any of them
         * toggles the status list.
         */
        init {
            val statusClickListener = View.OnClickListener {
                statusArrowOpened = !statusArrowOpened
                setStatusUiState()
            }
            tvDtcStatusTitle.setOnClickListener(statusClickListener)
            ivDtcStatusArrow.setOnClickListener(statusClickListener)
            tvDtcStatusDescription.setOnClickListener(statusClickListener)

        }

        /**
         * Returns one of three results. Free-tier users get the full-version notice. An empty map
         * gives the vehicle-dependent notice. Otherwise each brand is placed on its own line. For
         * example, the map {"A" to "x", "B" to "y"} becomes "A x\nB y", with A and B in bold and
         * underlined. Lines follow the map's iteration order.
         */
        private fun getFormattedDescription(
            descriptionsByBrand: Map<String, String>,
            noDtcDescriptionText: String,
            freeAppDtcDescription : String
        ): CharSequence {

            // This free-tier condition holds only when there is no full subscription, the free
            // flag is set and the diagnostics edition is not owned. It matches the check that
            // shows tvClickToGoogle in bind.
            if (!Settings.getInstance(App.getInstance()).isFullAppSubsPurchased &&
                Settings.getInstance(App.getInstance()).isFree &&
                !Settings.getInstance(App.getInstance()).isDiagnosticsEditionOwned
            ) {
                return freeAppDtcDescription
            }

            if (descriptionsByBrand.isEmpty()) {
                return noDtcDescriptionText
            }

            val result = SpannableStringBuilder()
            for ((brand, description) in descriptionsByBrand) {
                val spannable = SpannableStringBuilder("$brand $description")
                // The spans cover only the first brand.length characters, so the space and the
                // description stay plain.
                spannable.setSpan(StyleSpan(Typeface.BOLD), 0, brand.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(UnderlineSpan(), 0, brand.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                result.append(spannable).append("\n")
            }

            // This drops the newline after the last brand. Kotlin's removeSuffix returns a
            // subSequence, and SpannableStringBuilder's subSequence keeps the spans.
            return result.removeSuffix("\n")
        }

        /**
         * Each int is a string resource id. Two ids give "text1\ntext2", with no trailing newline.
         */
        private fun getStatuses(context: Context, statusList: List<Int>): String {
            return statusList.joinToString("") {
                context.getString(it) + "\n"
            }.removeSuffix("\n")
        }

        /**
         * Sets the arrow to 270 degrees and shows the description when expanded. Collapsed, the
         * arrow is at 90 degrees and the description is GONE.
         */
        private fun setStatusUiState() {
            if (statusArrowOpened) {
                ivDtcStatusArrow.rotation = 270f
                tvDtcStatusDescription.visibility = View.VISIBLE
            } else {
                ivDtcStatusArrow.rotation = 90f
                tvDtcStatusDescription.visibility = View.GONE
            }
        }

        fun bind(dtc: EcuDtc) {
            ivStatusIcon.setImageResource(dtc.dtcPriorityLevel.drawableRes)
            tvDtcTitle.text = dtc.dtc
            if (dtc.statuses.isEmpty()) {
                tvDtcStatusTitle.visibility = View.GONE
                tvDtcStatusDescription.visibility = View.GONE
                ivDtcStatusArrow.visibility = View.GONE
            } else {
                tvDtcStatusTitle.visibility = View.VISIBLE
                // The description is made visible first, and then setStatusUiState hides it again
                // if this holder is collapsed.
                tvDtcStatusDescription.visibility = View.VISIBLE
                ivDtcStatusArrow.visibility = View.VISIBLE
                tvDtcStatusDescription.text = getStatuses(tvDtcStatusDescription.context, dtc.statuses)
                setStatusUiState()
            }

            // The failure-type title and its text are shown or hidden together.
            if (dtc.failureTypeRes == NO_RES) {
                tvDtcTypeTitle.visibility = View.GONE
                tvDtcTypeDescription.visibility = View.GONE
            } else {
                tvDtcTypeTitle.visibility = View.VISIBLE
                tvDtcTypeDescription.visibility = View.VISIBLE
                tvDtcTypeDescription.setText(dtc.failureTypeRes)
            }

            // Both notices are resolved from the view's context and passed in, so
            // getFormattedDescription does not touch resources for these cases.
            tvDtcDescriptionValue.text = getFormattedDescription(dtc.descriptionByBrand,tvDtcDescriptionValue.context.getString(R.string.dtc_description_have_depends_on_vehicle), tvDtcDescriptionValue.context.getString(R.string.dtc_available_in_full_version))

            // The listener is replaced on each bind, so a tap reports the code of the item
            // currently shown, not the one the holder first displayed.
            callback?.let { itemCallback ->
                itemView.setOnClickListener {
                    itemCallback.onDtcItemClick(dtc.dtc)
                }
            }
            // The link hint is visible exactly when getFormattedDescription returned the
            // full-version notice, since both use the same three Settings flags.
            if (!Settings.getInstance(App.getInstance()).isFullAppSubsPurchased &&
                Settings.getInstance(App.getInstance()).isFree &&
                !Settings.getInstance(App.getInstance()).isDiagnosticsEditionOwned
            ) {
                tvClickToGoogle.visibility = View.VISIBLE
            } else {
                tvClickToGoogle.visibility = View.GONE
            }
        }
    }
}
