/*
 * Builds a chart row for a RecyclerView list and keeps the charts of several rows aligned. bind
 * fills a line chart from an EntryValue model and stores its title as a view tag. The other holder
 * methods read that tag, so bind must run before them. addChartAlignByAxisLeft and its consumer
 * share one BehaviorSubject map of left-axis label widths, so every chart reserves the same label
 * width. addGestureListener and its consumer share a gesture subject, so a pan or zoom on one
 * chart is copied into the touch matrix of the others. Each subscription is returned as a
 * Disposable for the caller to dispose.
 */
package com.obmeren.obd.recording.entrychart

import android.graphics.Matrix
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils
import com.obmeren.obd.R
import com.obmeren.obd.adapter.DragAndDropCallBackListener
import com.obmeren.obd.model.chart.LineChartStyleHelper

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import kotlin.Pair

/**
 * Sealed, so every subclass is known to the compiler and a when over the holder kinds can be
 * exhaustive.
 */
sealed class EntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    class SelectedEntryViewHolder(view: View): EntryViewHolder(view) {

        /**
         * Set only by bind; a null bind keeps the model from the previous bind.
         */
        private lateinit var model: EntryViewItem.EntryValue

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)
        private val chartView: LineChart = view.findViewById(R.id.chart)
        private val imgDragAndDrop: ImageView = view.findViewById(R.id.img_drag_and_drop)

        fun bind(value: EntryViewItem.EntryValue?) {
            if (value == null) return
            model = value
            // Later methods cast this tag to String, so they need an earlier bind with a non-null
            // value, or the cast fails.
            chartView.setTag(R.integer.dev_mary_view_tag_chart_title, value.title)

            tvTitle.text = model.title

            // When there are no entries, the title is updated and the chart is cleared to its
            // no-data message.
            if(model.entryList.isEmpty()) {
                // Setting the no-data text before clear makes the cleared chart show this row's
                // message rather than one left by a recycled row.
                chartView.setNoDataText(model.noDataMessage)
                chartView.clear()
                return
            }

            //set style to chart
            val chartStyle = model.chartStyle

            // Set again on the full path, so the else branch below that clears the chart also
            // shows the row's message.
            chartView.setNoDataText(model.noDataMessage)
            chartView.description = chartStyle.description
            chartView.isDoubleTapToZoomEnabled = chartStyle.isDoubleTapToZoomEnabled
            chartView.axisRight.setEnabled(chartStyle.axisRightIsEnabled)
            chartView.isTouchEnabled = chartStyle.isTouchEnabled
            chartView.setPinchZoom(chartStyle.isPinchZoom)
            chartView.setScaleYEnabled(chartStyle.isScaleYEnabled)
            chartView.setHighlightPerTapEnabled(chartStyle.isHighlightPerTapEnabled)
            chartView.setDragDecelerationEnabled(chartStyle.isDragDecelerationEnabled)

            //setting up chart style
            val lineChartStyle = LineChartStyleHelper
                .Builder(
                    chartView.xAxis,
                    chartView.axisLeft,
                    chartView.legend
                )

            // The legend, x-axis and y-axis styles are each optional; a null one leaves that part
            // of the chart as the builder sets it up.
            val legendStyle = model.legendStyle
            if(legendStyle != null) {
                lineChartStyle.setLegendStyle(legendStyle)
            }
            val xAxisStyle = model.xAxisStyle
            if(xAxisStyle != null) {
                lineChartStyle.setXAxisStyle(xAxisStyle)
            }
            val yAxisStyle = model.yAxisStyle
            if(yAxisStyle != null) {
                lineChartStyle.setYAxisStyle(yAxisStyle)
            }
            val lineChartStyleHelper = lineChartStyle.build()
            // Adds 6 units of extra space at the top, above the plotted area only.
            chartView.setExtraOffsets(0f, 6f, 0f, 0f)


            val lineDataSet = mutableListOf<ILineDataSet>()
            // Stays true unless some entry has a non-empty key. Entries with empty keys still get
            // a data set built, but that set is only used if another entry has a non-empty key.
            var dataIsEmpty = true

            val entryList = model.entryList
            for ((key, value) in entryList) {
                if(key.isNotEmpty()) dataIsEmpty = false
                lineDataSet.add(lineChartStyleHelper.createLine(key, value))
            }

            if(!dataIsEmpty) {
                chartView.data = LineData(lineDataSet)
                chartView.setVisibleXRangeMaximum(chartStyle.visibleXRangeMaximum)
            } else {
                // Every key was empty, so the built data sets are dropped and the chart shows its
                // no-data text.
                chartView.clear()
            }
            // fitScreen resets the zoom first, because zoom multiplies the current scale; without
            // the reset, each rebind of a recycled holder would compound the zoom.
            chartView.fitScreen()
            chartView.zoom(chartStyle.scaleX, 0f, 0f, 0f)
            chartView.invalidate()
            chartView.notifyDataSetChanged()

        }

        fun addDragAndDrop(dragAndDropCallBackListener: DragAndDropCallBackListener) {
            // Returns false so the touch is not consumed; only ACTION_DOWN starts the drag, and
            // later events pass on.
            imgDragAndDrop.setOnTouchListener { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    dragAndDropCallBackListener.requestDrag(this)
                }
                return@setOnTouchListener false
            }
        }

        fun addChartAlignByAxisLeft(
            subjectAlignLeftLabel: BehaviorSubject<MutableMap<String, Float>>,
            subjectGesture: BehaviorSubject<Pair<Int, GestureMain>>
        ): Disposable {
            val chartKey = chartView.getTag(R.integer.dev_mary_view_tag_chart_title) as String

            // Measures the longest left-axis label in pixels with the same paint the renderer
            // uses, so the width matches what is drawn.
            val labelRenderLeft = chartView.rendererLeftYAxis
            val paintLeftYAxisLabel = labelRenderLeft.paintAxisLabels
            val longestLabel = chartView.axisLeft.longestLabel
            val measureText = paintLeftYAxisLabel.measureText(longestLabel)

            // Missing keys read as -1. The subject must already hold a map, since its value is
            // read without a null check.
            val maxMeasureTextPreviousLong = subjectAlignLeftLabel.value["max_measure_text"]?:-1f
            val maxMeasureTextPreviousPx = subjectAlignLeftLabel.value["max_Px"]?:-1f
            //label offset of yAxis
            val labelOffset = chartView.xAxis.xOffset * 2
            //in px
            val newMaxMeasureTextPreviousPx = measureText + labelOffset

            // Only the larger of this chart's width and the stored maximum becomes the new
            // maximum, and the smaller becomes the new minimum. So the minimum is not the smallest
            // width over all charts.
            val minMeasureTextLong: Float
            val maxMeasureTextLong: Float
            val minMeasureTextPx: Float
            val maxMeasureTextPx: Float
            val maxMaximumXAxis: Float
            val maxScaleX: Float

            // Example: stored max 40 with max_Px 50; this chart measures 60 with xOffset 5, so its
            // width is 60 + 10 = 70 px. Since 60 > 40, the new values are min 40/50, max 60/70,
            // and this chart's axis maximum and scaleX are recorded. On the first chart the stored
            // values are -1, so min_Px becomes -1.
            if (measureText > maxMeasureTextPreviousLong) {
                minMeasureTextLong = maxMeasureTextPreviousLong
                maxMeasureTextLong = measureText
                minMeasureTextPx = maxMeasureTextPreviousPx
                maxMeasureTextPx = newMaxMeasureTextPreviousPx
                maxMaximumXAxis = chartView.xAxis.axisMaximum
                maxScaleX = chartView.viewPortHandler.scaleX
            }else {
                minMeasureTextLong = measureText
                maxMeasureTextLong = maxMeasureTextPreviousLong
                minMeasureTextPx = newMaxMeasureTextPreviousPx
                maxMeasureTextPx = maxMeasureTextPreviousPx
                maxMaximumXAxis = subjectAlignLeftLabel.value["max_Maximum"]?:-1f
                maxScaleX = subjectAlignLeftLabel.value["max_scaleX"]?:-1f
            }


            val map = mutableMapOf<String, Float>()
            map["min_measure_text"] = minMeasureTextLong
            map["max_measure_text"] = maxMeasureTextLong
            map["min_Px"] = minMeasureTextPx
            map["max_Px"] = maxMeasureTextPx
            map["max_Maximum"] = maxMaximumXAxis
            map["max_scaleX"] = maxScaleX

            // Published before this holder subscribes, so every earlier chart's consumer reacts to
            // the new widths. This holder's consumer then gets the map by replay.
            subjectAlignLeftLabel.onNext(map)


            return addAlignLeftLabelConsumer(chartView, subjectAlignLeftLabel, subjectGesture)
        }

        private fun addAlignLeftLabelConsumer(
            chartView: LineChart,
            subjectAlignLeftLabel: BehaviorSubject<MutableMap<String, Float>>,
            subjectGesture: BehaviorSubject<Pair<Int, GestureMain>>
        ): Disposable {
            // startWithItem emits an empty map first, and all of its lookups read -1, so that
            // first emission is skipped by the check below.
            return subjectAlignLeftLabel.startWithItem(HashMap()).subscribe {
                val chartKey = chartView.getTag(R.integer.dev_mary_view_tag_chart_title) as String

                val minMeasureTextPx = it["min_Px"]?:-1f
                val maxMeasureTextPx =  it["max_Px"]?:-1f
                val maxMaximumXAxis = it["max_Maximum"]?:-1f
                val maxScaleX = it["max_scaleX"]?:-1f

                //If the initial state
                if(minMeasureTextPx == -1f) {
                    // min_Px is still -1 while only one chart has published, so there is nothing
                    // to align with yet.
                    return@subscribe
                }

                val labelRenderLeft = chartView.rendererLeftYAxis
                val paintLeftYAxisLabel = labelRenderLeft.paintAxisLabels
                val longestLabel = chartView.axisLeft.longestLabel
                val measureText = paintLeftYAxisLabel.measureText(longestLabel)
                //label offset of yAxis
                val labelOffset = chartView.xAxis.xOffset * 2
                // The same measurement as in addChartAlignByAxisLeft, taken again, because the
                // axis labels may have changed since this chart published.
                val newMeasureTextPx = measureText + labelOffset

                //total difference in px
                val differencePx = maxMeasureTextPx - newMeasureTextPx

                //after all, minimum size with a maximum offset
                if(maxMeasureTextPx == minMeasureTextPx && minMeasureTextPx == newMeasureTextPx) {
                    // All widths are equal here, so differencePx is 0 and the move only applies
                    // the shared lowestVisibleX while this chart sits at x = 0.
                    val value = subjectGesture.value
                    if (value != null && chartView.lowestVisibleX == 0f) {
                        chartView.moveViewToX(value.second.lowestVisibleX - ((differencePx / maxMaximumXAxis) / value.second.scaleXMain))
                    }
                } else
                //before this is still the minimum size with a maximum offset
                if (newMeasureTextPx <= maxMeasureTextPx) {
                    // Both arrays come from this chart's touch matrix. floatTouch keeps the
                    // current translation as a fallback, and floatTouchNew is edited and written
                    // back.
                    val floatTouch = FloatArray(9)
                    val matrixTouch = chartView.viewPortHandler.getMatrixTouch()
                    matrixTouch.getValues(floatTouch)
                    val floatTouchNew = FloatArray(9)
                    val matrixNew = chartView.viewPortHandler.getMatrixTouch()
                    matrixNew.getValues(floatTouchNew)

                    // Without a synchronized gesture, the widest chart's recorded scaleX and this
                    // chart's own translation are used.
                    var scaleXMain = maxScaleX
                    var transXMain = floatTouch[2]

                    // When the gesture has been synchronized, get main parameters for current transform
                    val value = subjectGesture.value
                    if (value != null) {
                        scaleXMain = value.second.scaleXMain
                        transXMain = value.second.transXMain

                        // Example: maxPx 70, newPx 50, max_Maximum 100, scaleXMain 2,
                        // lowestVisibleX 10. The difference of 20 px gives 20 / 100 / 2 = 0.1, so
                        // the view moves to 9.9.
                        val lowestVisibleX = value.second.lowestVisibleX - ((differencePx / maxMaximumXAxis)/ value.second.scaleXMain)
                        chartView.resetViewPortOffsets()
                        chartView.moveViewToX( lowestVisibleX )
                    }
                    floatTouchNew[0] = scaleXMain
                    floatTouchNew[2] = transXMain
                    // Max and min width are set to the same value, fixing the label area at the
                    // widest chart's width so the plotted areas line up.
                    chartView.axisLeft.setMaxWidth(Utils.convertPixelsToDp(maxMeasureTextPx))
                    chartView.axisLeft.setMinWidth(Utils.convertPixelsToDp(maxMeasureTextPx))
                    matrixNew.setValues(floatTouchNew)
                    //resize chartView
                    chartView.viewPortHandler.refresh(matrixNew, chartView, false)
                } else
                //after this there is a constant maximum size with an increasing offset
                if (newMeasureTextPx == maxMeasureTextPx) {
                    val value = subjectGesture.value
                    if (value != null) {
                        val lowestVisibleX = value.second.lowestVisibleX - ((differencePx / maxMaximumXAxis)/ value.second.scaleXMain)
                        chartView.resetViewPortOffsets()
                        chartView.moveViewToX( lowestVisibleX )
                    }
                }
                // Runs on every emission, including branches that did not move the view.
                chartView.resetViewPortOffsets()
            }
        }

        fun addGestureListener(
            key: Int,
            subjectGesture: BehaviorSubject<Pair<Int, GestureMain>>
        ): Disposable {

            val matrixTouch = chartView.viewPortHandler.getMatrixTouch()
            // The listener publishes this chart's gestures to subjectGesture under key, so other
            // charts can find where each gesture came from.
            chartView.onChartGestureListener = OnLineChartGestureListenerRx(
                subjectGesture,
                key,
                matrixTouch
            )

            return addGestureListenerConsumer(
                key,
                chartView,
                subjectGesture
            )

        }

        private fun addGestureListenerConsumer(
            key: Int,
            chartView: LineChart,
            subjectGesture: BehaviorSubject<Pair<Int, GestureMain>>
        ): Disposable {
            // Captured by the subscriber and carried across emissions. They decide the refresh
            // flag passed to syncCharts.
            var isInitialised = false
            var isRefreshed = false
            val main = GestureMain()
            main.setMatrixMain(chartView.viewPortHandler.getMatrixTouch())
            // The seed pair, key -1 with this chart's own matrix, is emitted before the subject
            // replays its current value. The delayError flag lets queued items reach the
            // subscriber before any error.
            return subjectGesture
                .startWithItem(Pair(-1, main))
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe { (observerKey, gestureMain) ->
                    val chartKey = chartView.getTag(R.integer.dev_mary_view_tag_chart_title) as String
                    // The seed is ignored until some chart has published a real gesture.
                    if (observerKey < 0 && subjectGesture.value == null) {
                        return@subscribe
                    }
                    // A chart does not copy its own gesture. Instead it stores its lowestVisibleX
                    // in the shared GestureMain, which other charts use in the alignment math and
                    // in syncCharts.
                    if (observerKey == key) {
                        // Save the lowest visible X when the gesture came from this chart
                        gestureMain.lowestVisibleX = chartView.lowestVisibleX
                        return@subscribe
                    }
                    // Both flags start false, so the first call passes true. A real key then sets
                    // both true, which keeps later calls true. The seed returns false, so the next
                    // call passes false until a real key sets isRefreshed again.
                    isRefreshed =
                        syncCharts(
                            chartView,
                            gestureMain,
                            observerKey,
                            isInitialised == isRefreshed
                        )
                    isInitialised = true
                }
        }

        private fun syncCharts(
            chartView: LineChart,
            gestureMain: GestureMain,
            observerKey: Int,
            refresh: Boolean
        ): Boolean {
            // If GestureMain has no matrix, the array stays at zeros and those zeros are copied as
            // scale and translation.
            val matrixTouchMain = FloatArray(9)
            val matrix = gestureMain.getMatrixMain()
            matrix?.getValues(matrixTouchMain)
            // Written back into the shared GestureMain, so the alignment consumer reads the same
            // scaleXMain and transXMain.
            gestureMain.scaleXMain = matrixTouchMain[Matrix.MSCALE_X]
            gestureMain.transXMain = matrixTouchMain[Matrix.MTRANS_X]

            val matrixTouch = FloatArray(9)
            val matrixNew = chartView.viewPortHandler.getMatrixTouch()
            matrixNew.getValues(matrixTouch)
            matrixTouch[Matrix.MSCALE_X] = gestureMain.scaleXMain
            matrixTouch[Matrix.MTRANS_X] = gestureMain.transXMain
            matrixNew.setValues(matrixTouch)

            // A negative key (the seed) only edits the matrix values and returns false, without
            // refreshing the viewport.
            return if (observerKey >= 0 && refresh) {
                // Refresh the viewport and invalidate the chart
                chartView.viewPortHandler.refresh(matrixNew, chartView, true)
                true
            } else if (observerKey >= 0) {
                // Refresh the viewport without invalidating the chart
                chartView.viewPortHandler.refresh(matrixNew, chartView, false)
                //normalize lowestVisibleX
                if (chartView.lowestVisibleX > 0f
                    && chartView.lowestVisibleX == gestureMain.lowestVisibleX
                ) {
                    // Moves the view only when this chart already sits exactly at the source
                    // chart's lowest x above 0, then redraws and resets the offsets so the
                    // refreshed matrix takes effect.
                    chartView.moveViewToX(gestureMain.lowestVisibleX)
                    chartView.invalidate()
                    chartView.notifyDataSetChanged()
                    chartView.resetViewPortOffsets()
                }
                true
            } else
                false
        }
    }
}
