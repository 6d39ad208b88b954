/*
 * Feeds a RecyclerView on the DTC main screen with four kinds of rows: plain entries, selectable
 * template entries, a section title and small native ad slots. getItemViewType returns a layout
 * resource id, onCreateViewHolder inflates that id and picks the matching sealed holder subclass,
 * and onBindViewHolder casts the item at the same position to the matching item subtype. Template
 * rows are a wrapper holder around an inner holder, and the wrapper reaches back to the adapter
 * through SelectionModeDetails for the shared selection map, the listener and mode toggling.
 * checkMode flips edit mode, clears every selection and rebinds the whole list.
 */
package com.obmeren.obd.ui.adapter.dtc

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.obmeren.obd.App
import com.obmeren.obd.R
import com.obmeren.obd.ui.model.dtc.main.DtcMainItem
import com.obmeren.obd.util.ads.NativeTemplatesAdsType
import com.obmeren.obd.util.ads.getAdsNativeTemplate
import com.obmeren.obd.util.selectionitemwrapper.CheckingViewHolderWrapper
import com.obmeren.obd.util.selectionitemwrapper.OnChangeModeListener
import com.obmeren.obd.util.selectionitemwrapper.OnItemChangeSelectionListener
import com.obmeren.obd.util.selectionitemwrapper.SelectionModeDetails

class DtcMainItemsAdapter(
    var items: List<DtcMainItem>
) : RecyclerView.Adapter<DtcMainItemsAdapter.DtcMainEntryViewHolder>(), SelectionModeDetails {

    /**
     * The same template supplies the ad view type in getItemViewType and onCreateViewHolder and is
     * passed to each ad row when it is bound.
     */
    private val smallNativeTemplate = NativeTemplatesAdsType.smallTemplate

    /**
     * Selection state keyed by adapter position, where true means selected; wrapper holders read
     * and write it through itemStateArray, and checkMode empties it.
     */
    private val itemStateMap = hashMapOf<Int, Boolean>()

    private var isEditMode = false
    var changeModeListener: OnChangeModeListener? = null
    private var itemChangeSelectionListener: OnItemChangeSelectionListener? = null

    /**
     * Returns the backing map itself rather than a copy, so changes made by holders show up in
     * selectedPosition.
     */
    override val itemStateArray: HashMap<Int, Boolean> get() = itemStateMap

    /**
     * Only entries set to true count; the order follows HashMap iteration, not list position, so
     * callers needing ascending positions must sort.
     */
    val selectedPosition: List<Int>
        get() = itemStateArray.filter { it.value }.keys.toList()

    override val onItemChangeSelectionListener: OnItemChangeSelectionListener?
        get() = itemChangeSelectionListener

    val isSelectionMode get() = isEditMode

    /**
     * The layout id doubles as the view type, so onCreateViewHolder can inflate it directly. The
     * when has no else branch, so it names every item subtype.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is DtcMainItem.DtcMainDefaultItem -> {
                R.layout.item_dtc_main
            }

            is DtcMainItem.DtcMainTemplateItem -> {
                R.layout.item_card_checking
            }

            is DtcMainItem.DtcMainTemplateSectionTitleItem -> {
                R.layout.item_dtc_main_template_section_title
            }

            is DtcMainItem.AdNativeTemplate -> {
                NativeTemplatesAdsType.smallTemplate.layoutRes
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each cast relies on the holder having been created from the same item type at this position;
     * if items changes without a matching notify call, a cast can throw ClassCastException.
     */
    override fun onBindViewHolder(holder: DtcMainEntryViewHolder, position: Int) {
        if (holder is DtcMainEntryViewHolder.DtcMainDefaultItemViewHolder) {
            holder.bind(items[position] as DtcMainItem.DtcMainDefaultItem)
        } else if (holder is DtcMainEntryViewHolder.DtcMainTemplateItemCheckingViewHolderWrapper) {
            // The wrapper gets its position and the current mode before the inner row is filled
            // in.
            holder.setData(position, isEditMode)
            val dtcMainTemplateItemViewHolder = holder.viewHolder
            if (dtcMainTemplateItemViewHolder is DtcMainEntryViewHolder.DtcMainTemplateItemViewHolder) {
                dtcMainTemplateItemViewHolder.bind(items[position] as DtcMainItem.DtcMainTemplateItem)
                // In edit mode a tap on the inner row goes to the wrapper's parentClickListener.
                // Outside edit mode the listener is cleared, so a recycled view does not keep the
                // handler from an earlier bind.
                if (isEditMode) {
                    dtcMainTemplateItemViewHolder.itemView.setOnClickListener(holder.parentClickListener)
                } else {
                    dtcMainTemplateItemViewHolder.itemView.setOnClickListener(null)
                }
            }
        } else if (holder is DtcMainEntryViewHolder.DtcMainTemplateSectionTitleViewHolder) {
            holder.bind(items[position] as DtcMainItem.DtcMainTemplateSectionTitleItem)
        } else if (holder is DtcMainEntryViewHolder.AdNativeTemplateViewHolder) {
            holder.bind(items[position] as DtcMainItem.AdNativeTemplate, smallNativeTemplate)
        } else {
            throw IllegalArgumentException("#onBindViewHolder. Invalid ViewType Provided")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DtcMainEntryViewHolder {
        // For template rows this inflated view is not used, because the wrapper and its inner row
        // are inflated separately below.
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return if (viewType == R.layout.item_dtc_main) {
            DtcMainEntryViewHolder.DtcMainDefaultItemViewHolder(itemView)
        } else if (viewType == R.layout.item_card_checking) {
            // The inner row and the wrapper are inflated with attachToRoot false, and the wrapper
            // receives this adapter as its SelectionModeDetails.
            val itemViewOfSubHolder = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_dtc_main_template, parent, false)
            val subHolder =
                DtcMainEntryViewHolder.DtcMainTemplateItemViewHolder(itemViewOfSubHolder)
            val parentItemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_card_checking, parent, false)
            DtcMainEntryViewHolder.DtcMainTemplateItemCheckingViewHolderWrapper(
                parentItemView,
                subHolder,
                this
            )
        } else if (viewType == R.layout.item_dtc_main_template_section_title) {
            DtcMainEntryViewHolder.DtcMainTemplateSectionTitleViewHolder(itemView)
        } else if (viewType == smallNativeTemplate.layoutRes) {
            // The native ad layout is wrapped in a card with side and vertical margins
            val cardView = CardView(itemView.context)
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // On a density of 2.0, 8dp becomes 16 px and 4dp becomes 8 px; toInt drops any
            // fraction.
            val marginSides = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                itemView.resources.displayMetrics
            ).toInt()
            val marginTopBot = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                itemView.resources.displayMetrics
            ).toInt()
            params.setMargins(marginSides, marginTopBot, marginSides, marginTopBot)
            cardView.layoutParams = params
            cardView.addView(itemView)
            DtcMainEntryViewHolder.AdNativeTemplateViewHolder(cardView)
        } else {
            throw IllegalArgumentException("#onCreateViewHolder. Invalid ViewType Provided")
        }
    }

    /**
     * The listener hears the new mode before the flag flips. Clearing the map stops selections
     * from carrying across modes, and the full rebind gives every template row the new mode and
     * click listener.
     */
    override fun checkMode() {
        changeModeListener?.onChangeMode(!isEditMode)
        isEditMode = !isEditMode
        itemStateMap.clear()
        notifyDataSetChanged()
    }

    /**
     * selectionModeDetails defaults to null, so holders other than the wrapper ignore checkMode
     * and report an empty selection map.
     */
    sealed class DtcMainEntryViewHolder(
        view: View, viewHolder: RecyclerView.ViewHolder?,
        open val selectionModeDetails: SelectionModeDetails? = null) :
        CheckingViewHolderWrapper(view, viewHolder) {

        override fun checkMode() {
            selectionModeDetails?.checkMode()
        }

        /**
         * The fallback is a new map on every call, so anything written to it is lost.
         */
        override fun getItemStateArray(): MutableMap<Int, Boolean> =
            selectionModeDetails?.itemStateArray ?: HashMap()

        override fun getOnItemChangeSelectionListener(): OnItemChangeSelectionListener? =
            selectionModeDetails?.onItemChangeSelectionListener

        class DtcMainDefaultItemViewHolder(view: View) : DtcMainEntryViewHolder(view, null) {
            private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
            private val tvDescription: TextView = itemView.findViewById(R.id.tv_description)
            fun bind(item: DtcMainItem.DtcMainDefaultItem) {
                tvTitle.text = item.title
                tvDescription.text = item.description
                // Both branches are needed because a recycled view may still be GONE from the item
                // it showed before.
                if (item.description.isEmpty()){
                    tvDescription.visibility = View.GONE
                }else{
                    tvDescription.visibility = View.VISIBLE
                }
            }
        }

        class DtcMainTemplateItemViewHolder(view: View) : DtcMainEntryViewHolder(view, null) {
            private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
            private val tvTemplateName: TextView = itemView.findViewById(R.id.tv_template_name)
            private val tvUnitsCount: TextView = itemView.findViewById(R.id.tv_units_count)
            fun bind(item: DtcMainItem.DtcMainTemplateItem) {
                tvDate.text = item.formatDateTime
                tvTemplateName.text = item.templateName
                tvUnitsCount.text =
                    itemView.context.getString(R.string.units_count, item.unitsCount)
            }
        }

        /**
         * Overriding the open property with a non-null value makes the base-class methods forward
         * to the adapter for this holder.
         */
        class DtcMainTemplateItemCheckingViewHolderWrapper(
            view: View,
            viewHolder: RecyclerView.ViewHolder?,
            override val selectionModeDetails: SelectionModeDetails
        ) : DtcMainEntryViewHolder(view, viewHolder)

        class DtcMainTemplateSectionTitleViewHolder(view: View) :
            DtcMainEntryViewHolder(view, null) {
            private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)

            /**
             * The item is not read; the title is always the same string resource.
             */
            fun bind(item: DtcMainItem.DtcMainTemplateSectionTitleItem) {
                tvTitle.text =
                    itemView.context.getString(R.string.dtc_main_templates_section_title)
            }
        }

        class AdNativeTemplateViewHolder(val view: View) : DtcMainEntryViewHolder(view, null) {

            fun bind(
                item: DtcMainItem.AdNativeTemplate,
                nativeTemplate: NativeTemplatesAdsType,
            ) {
                // Holders built in onCreateViewHolder wrap a CardView, so the cast succeeds there.
                // Each bind builds a new ad template inside that card using the application
                // context and loads it for the item's lifecycleOwner.
                val viewGroup = itemView as? ViewGroup
                viewGroup?.also { group ->
                    val context = App.getInstance().applicationContext
                    val adsNativeTemplate =
                        getAdsNativeTemplate(context, group, nativeTemplate)
                    adsNativeTemplate.loadAdsNativeTemplates(item.lifecycleOwner)
                }
            }
        }
    }
}
