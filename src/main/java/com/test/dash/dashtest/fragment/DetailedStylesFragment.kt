/*
 * Lets the user edit a gauge's look through cards shown beside a live GaugeView preview. A
 * ChipGroup built from a string array selects one style division. setGaugeStyleList reads the
 * preview's current values into a list of header and attribute cards for that division, and a
 * GaugeStyleRecyclerViewAdapter that is also given the GaugeView displays them. The range division
 * adds one card per progress range, and the adapter's callbacks add or remove ranges. Styles are
 * exchanged with an activity-scoped AnalogGaugeStyleViewModel: emitted styles are applied to the
 * preview before the cards are rebuilt, and the preview's state is pushed back on pause and before
 * an accepted update.
 */
package com.test.dash.dashtest.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.test.dash.dashtest.R
import com.test.dash.dashtest.attributes.gauge.GaugeAttributes
import com.test.dash.dashtest.attributes.gauge.GaugeStyleRecyclerViewAdapter
import com.test.dash.dashtest.attributes.gauge.model.DescriptionAttr
import com.test.dash.dashtest.attributes.gauge.model.GaugeArrowAttr
import com.test.dash.dashtest.attributes.gauge.model.GaugeBackgroundAttr
import com.test.dash.dashtest.attributes.gauge.model.GaugeBorderAttr
import com.test.dash.dashtest.attributes.gauge.model.GaugeDisplayCanterAttr
import com.test.dash.dashtest.attributes.gauge.model.GaugeFontAttr
import com.test.dash.dashtest.attributes.gauge.model.GaugeGeneralAttr
import com.test.dash.dashtest.attributes.gauge.model.GaugeGeneralRangeAttr
import com.test.dash.dashtest.attributes.gauge.model.GaugeLabelsAttr
import com.test.dash.dashtest.attributes.gauge.model.GaugeProgressAttr
import com.test.dash.dashtest.attributes.gauge.model.GaugeRangeAttr
import com.test.dash.dashtest.attributes.gauge.model.GaugeTicksAttr
import com.test.dash.dashtest.attributes.gauge.model.GaugeTypefaceAttr
import com.test.dash.dashtest.attributes.gauge.model.TextInUpperLayer
import com.test.dash.dashtest.attributes.gauge.model.TextInUpperLayerType
import com.test.dash.dashtest.customview.GaugeView
import com.test.dash.dashtest.gaugesetting.AnalogGaugeStyleViewModel
import com.test.dash.dashtest.gaugesetting.StyleType
import com.test.dash.dashtest.gaugesetting.model.PageBackPressedListener
import com.test.dash.dashtest.gaugesetting.model.PresentGaugeAttributesListener
import com.test.dash.dashtest.gaugesetting.model.replaceAttributes
import com.test.dash.dashtest.gaugesetting.model.replaceParameters

/**
 * Serves as the adapter's card listener through addItem, removeItem and updateStyle, reports the
 * gauge's attributes through PresentGaugeAttributesListener, and sets the activity result through
 * onBackPressed.
 */
class DetailedStylesFragment : Fragment(R.layout.fragment_detailed_style),
    GaugeStyleRecyclerViewAdapter.CardClickListener,
    PresentGaugeAttributesListener,
    PageBackPressedListener {

    /**
     * Division indices, matching chip ids because each chip's id is set to its position in the
     * style divisions array. An index outside 0..4 hits no branch in setGaugeStyleList, so it
     * leaves an empty card list.
     */
    companion object {
        private const val ITEM_FONT = 0
        private const val ITEM_BORDER = 1
        private const val ITEM_PROGRESS = 2
        private const val ITEM_ARROW = 3
        private const val ITEM_RANGE = 4
    }

    /**
     * Scoped to the activity, so the same instance is shared by everything that asks the activity
     * for this ViewModel type.
     */
    private val analogGaugeStyleViewModel by activityViewModels<AnalogGaugeStyleViewModel>()

    /**
     * Null until the deferred block in onViewCreated runs, and replaced by a new instance each
     * time updateStyleDetailsItems runs. Chip changes made before then are ignored by the
     * mAdapter?.let guard.
     */
    private var mAdapter: GaugeStyleRecyclerViewAdapter? = null

    /**
     * Cards for the selected division, each a DescriptionAttr header followed by its attribute
     * model. setGaugeStyleList replaces the instance, while addProgressRange clears and refills it
     * in place, so an adapter that already holds this list sees the refill.
     */
    private lateinit var mGaugeStyleList: ArrayList<Any>

    /**
     * Filled only when the range division is built and reset to empty for the other divisions.
     * addProgressRange puts these cards at the head of the range list each time it runs, without
     * reading them again from the view.
     */
    private lateinit var mGaugeStyleListGeneralRange: ArrayList<Any>

    /**
     * Holds one GaugeRangeAttr per progress range, and its position matches the range index on the
     * view. The field is assigned only in setGaugeStyleProgressRangesAttr, so addItem needs the
     * range division to have been built first; otherwise the lateinit read throws.
     */
    private lateinit var mGaugeStyleProgressRangeAttrList: ArrayList<Any>

    private lateinit var mGaugeView: GaugeView

    private lateinit var chpGroup: ChipGroup

    private lateinit var rvDeviceStyle: RecyclerView

    /**
     * Index of the selected division. It starts at ITEM_FONT, is used to pre-check the first chip
     * and to build the first list, and setGaugeStyleList updates it.
     */
    private var currentAttrSetPosition = 0

    private fun addAnalogGaugeStyleViewModelObservers() {
        // Tied to the view lifecycle, so updates stop when the view is destroyed. A null result or
        // a result with null gaugeAttributes is ignored.
        analogGaugeStyleViewModel.analogGaugeStyleLiveData.observe(viewLifecycleOwner) { gaugeViewStyleResult ->
            gaugeViewStyleResult?.gaugeAttributes?.let { gaugeViewAttributes ->
                if (gaugeViewStyleResult.styleType == StyleType.Attributes || gaugeViewStyleResult.styleType == StyleType.All) {
                    // For StyleType.All both branches run, attributes first, so the cards are
                    // rebuilt from the updated view before replaceParameters is called.
                    replaceAttributes(mGaugeView, gaugeViewAttributes, 1f)
                    updateStyleDetailsItems()
                }

                if (gaugeViewStyleResult.styleType == StyleType.Parameters || gaugeViewStyleResult.styleType == StyleType.All) {
                    replaceParameters(GaugeAttributes(mGaugeView), gaugeViewAttributes)
                }
            }
        }
    }

    /**
     * Builds the range division's list. The result holds the general-range cards, then a numbered
     * title card and a GaugeRangeAttr for each range. With two ranges this gives 4 general items,
     * then a title formatted with 1 and range 0, then a title formatted with 2 and range 1, for 8
     * items in total.
     */
    private fun addProgressRange() {
        setGaugeStyleProgressRangesAttr()

        // The clear matters when removeRangeCard calls this, because the list still holds the
        // previous cards at that point. On the setGaugeStyleList path the list is already new and
        // empty.
        mGaugeStyleList.clear()
        for (i in mGaugeStyleProgressRangeAttrList.indices) {
            val title = resources.getString(R.string.text_range_title, 1 + i)
            mGaugeStyleList.add(DescriptionAttr(title))
            mGaugeStyleList.add(mGaugeStyleProgressRangeAttrList[i])
        }

        // General range settings are shown before the individual range cards
        mGaugeStyleList.addAll(0, mGaugeStyleListGeneralRange)

        // Dereferenced with !!, so an adapter must already exist. From updateStyleDetailsItems
        // this is the old adapter, and the new adapter built right after it receives the same
        // refilled list.
        mAdapter!!.setDeviceStyleList(mGaugeStyleList)
    }

    private fun initView(view: View) {
        mGaugeView = view.findViewById(R.id.ap_present)
        rvDeviceStyle = view.findViewById(R.id.rv_device_style)
        chpGroup = view.findViewById(R.id.chp_group)

        // Cards stack vertically. setHasFixedSize tells RecyclerView that content changes will not
        // alter its own size.
        rvDeviceStyle.layoutManager = LinearLayoutManager(requireContext())
        rvDeviceStyle.setHasFixedSize(true)

        // checkedIds lists the ids of the checked chips, and the first one is taken as the
        // division index. Selecting the division that is already shown does nothing. Otherwise the
        // footer is enabled only for the range division, the current card views are removed, and
        // the new list is built and handed to the existing adapter.
        chpGroup.setOnCheckedStateChangeListener { _, checkedIds ->
            val id = checkedIds[0]
            if (id == null || currentAttrSetPosition != id) {
                mAdapter?.let { adapter ->
                    adapter.setHasFooter(id == ITEM_RANGE)

                    // Clears the previous division's card views before the adapter receives the
                    // new list.
                    rvDeviceStyle.removeAllViews()
                    setGaugeStyleList(id)
                    adapter.setDeviceStyleList(mGaugeStyleList)
                }
            }
        }

        // Each chip's id is its index in the style divisions array
        resources.getStringArray(R.array.style_divisions).forEachIndexed { index, text ->
            val inflater = LayoutInflater.from(chpGroup.context)

            // Only an inflated view that is a Chip is added, so a non-Chip layout leaves that
            // division without a chip.
            val view = inflater.inflate(R.layout.view_chips_filter, chpGroup, false)
            if (view is Chip) {
                view.text = text
                // Pre-checks the chip that matches currentAttrSetPosition. Any listener call this
                // causes finds no adapter yet, or finds the id unchanged, so nothing is rebuilt.
                view.isChecked = index == currentAttrSetPosition
                view.id = index
                view.layoutDirection = View.LAYOUT_DIRECTION_LOCALE

                chpGroup.addView(view)
            }
        }

    }

    /**
     * Removes the range from the view and then rebuilds the whole range list from the view, so
     * indices and titles are renumbered. For example, removing range 1 of ranges 0, 1 and 2 leaves
     * two cards with indices 0 and 1 and titles formatted with 1 and 2.
     */
    private fun removeRangeCard(rangePosition: Int) {
        mGaugeView.removeProgressRange(rangePosition)

        addProgressRange()
    }

    /**
     * Rebuilds mGaugeStyleList for a division from values read from mGaugeView at call time. The
     * constant arguments passed next to those values are fixed here and are not read from the
     * view.
     */
    private fun setGaugeStyleList(styleDivisionPosition: Int) {
        currentAttrSetPosition = styleDivisionPosition

        val visibleProgress = mGaugeView.isVisibleProgress
        val visibleDisplayProgress = mGaugeView.isVisibleDisplayProgress
        val visibleLabels = mGaugeView.isVisibleLabels
        val progressWidth = mGaugeView.progressWidth
        val startAngle = mGaugeView.startAngle
        val endAngle = mGaugeView.endAngle
        val progressMargin = mGaugeView.progressMargin
        @ColorInt val progressColor = mGaugeView.progressColor
        @ColorInt val progressBackgroundColor = mGaugeView.progressBackgroundColor
        val progressValueTextSize = mGaugeView.progressValueTextSize
        val progressValueTextVerticalPosition = mGaugeView.progressValueTextVerticalPosition
        val nameTextSize = mGaugeView.nameTextSize
        val nameTextVerticalPosition = mGaugeView.nameTextVerticalPosition
        val unitsTextSize = mGaugeView.unitsTextSize
        val unitsTextVerticalPosition = mGaugeView.unitsTextVerticalPosition
        val progressValueFontStyle = mGaugeView.progressValueFontStyle
        val fontStyleList = mGaugeView.fontStyleList
        @ColorInt val progressValueTextColor = mGaugeView.progressValueTextColor
        @ColorInt val nameTextColor = mGaugeView.nameTextColor
        @ColorInt val unitsTextColor = mGaugeView.unitsTextColor
        // The view's current pixel height, which is zero before the first layout. This is one
        // reason the first build is deferred with post in onViewCreated.
        val height = mGaugeView.height
        val borderShape = mGaugeView.borderShape
        val borderShapeList = mGaugeView.borderShapeList
        val borderWidth = mGaugeView.borderWidth
        val borderPadding = mGaugeView.borderPadding
        val innerBorderRelativeSizePercent = mGaugeView.innerBorderRelativeSizePercent
        @ColorInt val topBorderColor = mGaugeView.topBorderColor
        @ColorInt val bottomBorderColor = mGaugeView.bottomBorderColor
        val majorTicksWidth = mGaugeView.majorTicksWidth
        val majorTicksLength = mGaugeView.majorTicksLength
        val minorTicksWidth = mGaugeView.minorTicksWidth
        val minorTicksLength = mGaugeView.minorTicksLength

        @ColorInt val majorTicksColor = mGaugeView.majorTicksColor

        @ColorInt val minorTicksColor = mGaugeView.minorTicksColor

        val labelsScale = mGaugeView.labelsScale
        val labelsMargin = mGaugeView.labelsMargin

        @ColorInt val labelsColor = mGaugeView.labelsColor
        val labelsCount = mGaugeView.labelsCount
        val minLabelCount = mGaugeView.minLabelCount
        @ColorInt val displayBackgroundColor = mGaugeView.displayBackgroundColor
        @ColorInt val radialGradientBackgroundFirstColor =
            mGaugeView.radialGradientBackgroundFirstColor

        @ColorInt val radialGradientBackgroundSecondColor =
            mGaugeView.radialGradientBackgroundSecondColor

        @ColorInt val radialGradientBackgroundThirdColor =
            mGaugeView.radialGradientBackgroundThirdColor

        @ColorInt val linearGradientBackgroundFirstColor =
            mGaugeView.linearGradientBackgroundFirstColor

        @ColorInt val linearGradientBackgroundSecondColor =
            mGaugeView.linearGradientBackgroundSecondColor

        @ColorInt val sweepGradientBackgroundFirstColor = mGaugeView.sweepGradientBackgroundFirstColor

        @ColorInt val sweepGradientBackgroundSecondColor =
            mGaugeView.sweepGradientBackgroundSecondColor

        val visibleDisplayBackground = mGaugeView.isVisibleDisplayBackground
        val visibleRadialGradientBackground = mGaugeView.isVisibleRadialGradientBackground
        val visibleLinearGradientBackground = mGaugeView.isVisibleLinearGradientBackground
        val visibleSweepGradientBackground = mGaugeView.isVisibleSweepGradientBackground
        val linearGradientBackgroundAngle = mGaugeView.linearGradientBackgroundAngle
        val sweepGradientBackgroundAngle = mGaugeView.sweepGradientBackgroundAngle
        val arrowVisibility = mGaugeView.isArrowVisibility
        val nameTextInUpperLayer = mGaugeView.isNameTextInUpperLayer
        val progressTextInUpperLayer = mGaugeView.isProgressTextInUpperLayer
        val unitsTextInUpperLayer = mGaugeView.isUnitsTextInUpperLayer
        val arrowFrontSize = mGaugeView.arrowFrontSize
        val arrowBehindSize = mGaugeView.arrowBehindSize
        val arrowPointerLength = mGaugeView.arrowPointerLength
        val arrowWidth = mGaugeView.arrowWidth
        // toInt truncates toward zero, so 12.9 becomes 12 and the card receives whole numbers.
        val maxArrowFrontSize = mGaugeView.maxArrowFrontSize.toInt()
        val maxArrowBehindSize = mGaugeView.maxArrowBehindSize.toInt()

        @ColorInt val arrowLeftColor = mGaugeView.arrowLeftColor

        @ColorInt val arrowRightColor = mGaugeView.arrowRightColor
        val displayCenterCircleSize = mGaugeView.displayCenterCircleSize
        val displayInnerCenterCircleSize = mGaugeView.displayInnerCenterCircleSize

        @ColorInt val displayCenterCircleColor = mGaugeView.displayCenterCircleColor

        @ColorInt val displayInnerCenterCircleColor = mGaugeView.displayInnerCenterCircleColor

        val rangeMargin = mGaugeView.rangeMargin
        val rangeWidth = mGaugeView.rangeWidth
        mGaugeStyleList = ArrayList()

        mGaugeStyleListGeneralRange = ArrayList()
        // Same list instance as mGaugeStyleListGeneralRange, so adding to either name fills the
        // same list.
        val generalRangeStyleSet: ArrayList<Any> = mGaugeStyleListGeneralRange

        when (styleDivisionPosition) {
            // Builds three header and attribute pairs for the name, progress and unit texts, six
            // items in all. Only the progress text uses GaugeTypefaceAttr, which also carries the
            // font style and the available styles.
            ITEM_FONT -> {
                mGaugeStyleList.add(
                    DescriptionAttr(
                        resources.getString(R.string.text_description_device_name)
                    )
                )
                mGaugeStyleList.add(
                    GaugeFontAttr(
                        0,
                        nameTextSize,
                        100,
                        nameTextVerticalPosition,
                        height,
                        nameTextColor,
                        TextInUpperLayer(
                            TextInUpperLayerType.Name,
                            nameTextInUpperLayer
                        )
                    )
                )
                mGaugeStyleList.add(DescriptionAttr(resources.getString(R.string.text_description_progress)))
                mGaugeStyleList.add(
                    GaugeTypefaceAttr(
                        2,
                        progressValueTextSize,
                        100,
                        progressValueTextVerticalPosition,
                        height,
                        progressValueTextColor,
                        progressValueFontStyle,
                        fontStyleList,
                        TextInUpperLayer(
                            TextInUpperLayerType.Progress,
                            progressTextInUpperLayer
                        )
                    )
                )
                mGaugeStyleList.add(DescriptionAttr(resources.getString(R.string.text_description_unit)))
                mGaugeStyleList.add(
                    GaugeFontAttr(
                        1,
                        unitsTextSize,
                        100,
                        unitsTextVerticalPosition,
                        height,
                        unitsTextColor,
                        TextInUpperLayer(
                            TextInUpperLayerType.Unit,
                            unitsTextInUpperLayer
                        )
                    )
                )
            }
            // Builds two pairs, border then background, four items. The background card carries
            // the plain colour, the radial, linear and sweep gradient colours, their visibility
            // flags and the gradient angles.
            ITEM_BORDER -> {

                mGaugeStyleList.add(DescriptionAttr(resources.getString(R.string.text_description_border)))
                mGaugeStyleList.add(
                    GaugeBorderAttr(
                        borderShape,
                        borderShapeList,
                        borderWidth,
                        innerBorderRelativeSizePercent,
                        100,
                        topBorderColor,
                        bottomBorderColor
                    )
                )
                mGaugeStyleList.add(
                    DescriptionAttr(
                        resources.getString(R.string.text_description_background)
                    )
                )
                mGaugeStyleList.add(
                    GaugeBackgroundAttr(
                        visibleDisplayBackground,
                        displayBackgroundColor,
                        visibleRadialGradientBackground,
                        radialGradientBackgroundFirstColor,
                        radialGradientBackgroundSecondColor,
                        radialGradientBackgroundThirdColor,
                        visibleLinearGradientBackground,
                        linearGradientBackgroundFirstColor,
                        linearGradientBackgroundSecondColor,
                        linearGradientBackgroundAngle,
                        visibleSweepGradientBackground,
                        sweepGradientBackgroundFirstColor,
                        sweepGradientBackgroundSecondColor,
                        sweepGradientBackgroundAngle
                    )
                )
            }
            // Builds four pairs: general angles and padding, major ticks, minor ticks and labels,
            // eight items in all.
            ITEM_PROGRESS -> {
                mGaugeStyleList.add(
                    DescriptionAttr(
                        resources.getString(R.string.text_description_general)
                    )
                )
                mGaugeStyleList.add(
                    GaugeGeneralAttr(
                        borderPadding,
                        100,
                        startAngle,
                        endAngle
                    )
                )
                mGaugeStyleList.add(DescriptionAttr(resources.getString(R.string.text_description_major_ticks)))
                mGaugeStyleList.add(
                    GaugeTicksAttr(
                        0,
                        majorTicksWidth,
                        6,
                        majorTicksLength,
                        16,
                        majorTicksColor
                    )
                )
                mGaugeStyleList.add(
                    DescriptionAttr(
                        resources.getString(R.string.text_description_minor_ticks)
                    )
                )
                mGaugeStyleList.add(
                    GaugeTicksAttr(
                        1,
                        minorTicksWidth,
                        4,
                        minorTicksLength,
                        12,
                        minorTicksColor
                    )
                )
                mGaugeStyleList.add(
                    DescriptionAttr(
                        resources.getString(R.string.text_description_labels)
                    )
                )
                mGaugeStyleList.add(
                    GaugeLabelsAttr(
                        visibleLabels,
                        labelsScale,
                        1,
                        labelsMargin,
                        2,
                        labelsColor,
                        labelsCount,
                        minLabelCount
                    )
                )
            }
            // Builds two pairs, arrow then centre circles. The arrow card receives the truncated
            // maximum sizes computed above.
            ITEM_ARROW -> {
                mGaugeStyleList.add(
                    DescriptionAttr(
                        resources.getString(R.string.text_description_arrow)
                    )
                )
                mGaugeStyleList.add(
                    GaugeArrowAttr(
                        arrowVisibility,
                        arrowFrontSize,
                        maxArrowFrontSize,
                        arrowBehindSize,
                        maxArrowBehindSize,
                        arrowPointerLength,
                        1,
                        arrowWidth,
                        60,
                        arrowLeftColor,
                        arrowRightColor
                    )
                )
                mGaugeStyleList.add(
                    DescriptionAttr(
                        resources.getString(R.string.text_description_center)
                    )
                )
                mGaugeStyleList.add(
                    GaugeDisplayCanterAttr(
                        displayCenterCircleSize,
                        100,
                        displayCenterCircleColor,
                        displayInnerCenterCircleSize,
                        100,
                        displayInnerCenterCircleColor
                    )
                )
            }
            // Fills only the general-range list here. addProgressRange then clears mGaugeStyleList
            // and fills it with these cards followed by the per-range cards.
            ITEM_RANGE -> {

                generalRangeStyleSet.add(
                    DescriptionAttr(
                        resources.getString(R.string.text_description_range_progress)
                    )
                )
                mGaugeStyleListGeneralRange.add(
                    GaugeProgressAttr(
                        visibleProgress,
                        visibleDisplayProgress,
                        progressWidth,
                        60,
                        progressColor,
                        progressBackgroundColor,
                        progressMargin,
                        100
                    )
                )
                mGaugeStyleListGeneralRange.add(
                    DescriptionAttr(
                        resources.getString(R.string.text_description_general_range_style)
                    )
                )

                mGaugeStyleListGeneralRange.add(
                    GaugeGeneralRangeAttr(
                        rangeMargin,
                        100,
                        rangeWidth,
                        60
                    )
                )

                addProgressRange()
            }
        }
    }

    /**
     * Reads every range currently on the view in index order. With three ranges it yields indices
     * 0, 1 and 2, and with none it yields an empty list, so the range division then shows only the
     * general-range cards.
     */
    private fun setGaugeStyleProgressRangesAttr() {
        mGaugeStyleProgressRangeAttrList = ArrayList()
        for (i in 0 until mGaugeView.progressRangeList.size) {
            val startAngel = mGaugeView.getProgressRangeStartAngel(i)
            val endAngel = mGaugeView.getProgressRangeEndAngel(i)
            val color = mGaugeView.getProgressRangeColor(i)

            mGaugeStyleProgressRangeAttrList.add(
                GaugeRangeAttr(
                    i,
                    startAngel,
                    endAngel, color
                )
            )
        }
    }

    /**
     * Rebuilds the cards for the checked chip and installs a new adapter over them. Nothing
     * happens when no chip is checked, because checkedChipId is then View.NO_ID.
     */
    private fun updateStyleDetailsItems() {
        val position = chpGroup.checkedChipId
        if (position == View.NO_ID) {
            return
        }

        // Runs before the new adapter exists. For the range division, addProgressRange therefore
        // writes to the previous adapter.
        setGaugeStyleList(position)
        mAdapter = GaugeStyleRecyclerViewAdapter(
            requireContext(),
            mGaugeView,
            mGaugeStyleList,
            this
        )

        mAdapter?.let { adapter ->
            adapter.setHasFooter(position == ITEM_RANGE)
            adapter.notifyDataSetChanged()
            rvDeviceStyle.adapter = adapter
        }
    }

    /**
     * Appends one range to the view and shows its cards without rebuilding the list. The old count
     * is used as the new index, because the range is read back at that index. With 2 existing
     * ranges it reads index 2 and titles the card with 3, which matches addProgressRange's 1-based
     * numbering.
     */
    override fun addItem() {
        val progressRangePosition = mGaugeStyleProgressRangeAttrList.size
        mGaugeView.createProgressRange()

        val startAngel = mGaugeView.getProgressRangeStartAngel(progressRangePosition)
        val endAngel = mGaugeView.getProgressRangeEndAngel(progressRangePosition)
        val color = mGaugeView.getProgressRangeColor(progressRangePosition)

        this.mGaugeStyleProgressRangeAttrList.add(
            GaugeRangeAttr(
                progressRangePosition,
                startAngel,
                endAngel,
                color
            )
        )

        // Only the new title and range cards go to the adapter, which appends them through
        // addProgressRangeCard. invalidate then redraws the preview.
        val cards: MutableList<Any> = ArrayList()
        cards.add(
            DescriptionAttr(
                resources.getString(
                    R.string.text_range_title,
                    mGaugeStyleProgressRangeAttrList.size
                )
            )
        )
        cards.add(mGaugeStyleProgressRangeAttrList[mGaugeStyleProgressRangeAttrList.size - 1])

        mAdapter!!.addProgressRangeCard(cards)
        mGaugeView.invalidate()
    }

    /**
     * Builds a new GaugeAttributes from the preview each time it is called.
     */
    override fun getAnalogGaugeAttributes(): GaugeAttributes {
        return GaugeAttributes(mGaugeView)
    }

    /**
     * Null until the adapter has been created.
     */
    override fun getPresentDeviceAttributes(): GaugeAttributes? {
        return mAdapter?.getPresentDevice()
    }

    /**
     * Writes the adapter's present device into the activity's own intent and sets it as a
     * RESULT_OK result. Always returns true and needs the adapter to exist, because of the !!.
     */
    override fun onBackPressed(): Boolean {
        val presentDevice = mAdapter!!.getPresentDevice()
        val intent = presentDevice.setArcProgressAttToIntent(
            requireActivity().intent
        )
        requireActivity().setResult(Activity.RESULT_OK, intent)

        return true
    }

    /**
     * Pushes the preview's current state to the shared ViewModel as StyleType.Attributes before
     * the fragment pauses.
     */
    override fun onPause() {
        analogGaugeStyleViewModel.updateStyle(GaugeAttributes(mGaugeView), StyleType.Attributes)

        super.onPause()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)

        // Deferred with post so the list is built, and the view values such as height are read,
        // after the preview has been attached. The observers are registered first, so a value
        // already held by the LiveData may be applied and the cards rebuilt before the block below
        // runs.
        mGaugeView.post {
            addAnalogGaugeStyleViewModelObservers()

            // The division built first matches the chip checked in initView.
            setGaugeStyleList(currentAttrSetPosition)
            // The footer is shown only when the initial division is the range division.
            mAdapter = GaugeStyleRecyclerViewAdapter(
                requireContext(),
                mGaugeView,
                mGaugeStyleList,
                this
            )

            mAdapter?.let { adapter ->
                adapter.setHasFooter(currentAttrSetPosition == ITEM_RANGE)
                rvDeviceStyle.adapter = adapter
            }
        }
    }

    /**
     * Called by the adapter with a range index, and delegates to removeRangeCard.
     */
    override fun removeItem(position: Int) {
        removeRangeCard(position)
    }

    /**
     * When result is false, nothing changes. Otherwise the ViewModel is given the preview's state
     * from before gaugeAttributes is applied, then the new attributes are applied to the preview
     * and the cards are rebuilt.
     */
    override fun updateStyle(gaugeAttributes: GaugeAttributes, result: Boolean) {
        if (result) {
            analogGaugeStyleViewModel.updateStyle(GaugeAttributes(mGaugeView), StyleType.Attributes)
            replaceAttributes(mGaugeView, gaugeAttributes, 1f)
            updateStyleDetailsItems()
        }
    }
}
