/*
 * Binds one recorded entry into a list row holding an MPAndroidChart line chart, and keeps several
 * such rows in step through two shared RxJava BehaviorSubjects. bind styles the chart and loads
 * its data sets. It also stores the title as a view tag, which every other method casts to String,
 * so bind must run before them. addChartAlignByAxisLeft publishes this chart's left-label width
 * into a shared map and subscribes, so each row widens its left axis to the widest width
 * published. addGestureListener installs a keyed gesture listener and subscribes to the gesture
 * subject, copying X scale and translation from the other charts; the caller owns both returned
 * Disposables.
 */
package com.obmeren.obd.util.recording.entrychart

import android.annotation.SuppressLint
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
import com.obmeren.obd.model.chart.LineChartStyleHelper
import com.obmeren.obd.ui.adapter.DragAndDropCallBackListener

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject

sealed class EntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  
    class SelectedEntryViewHolder(view: View) : EntryViewHolder(view) {
        /**
         * Set only by a non-null bind; reading it earlier throws because it is lateinit.
         */
        private lateinit var model: EntryViewItem.EntryValue
        private val tvTitle: TextView = view.findViewById(R.id.tv_title)
        private val chartView: LineChart = view.findViewById(R.id.chart)
        private val imgDragAndDrop: ImageView = view.findViewById(R.id.img_drag_and_drop)

        private fun addAlignLeftLabelConsumer(chartView: LineChart, subjectAlignLeftLabel: BehaviorSubject<Map<String, Float>>, subjectGesture: BehaviorSubject<Pair<Int, GestureMain>>): Disposable {
            // The empty start item has no min_Px and hits the early return; the BehaviorSubject
            // then replays its latest map.
            return subjectAlignLeftLabel.startWithItem(hashMapOf()).subscribe {
                val title = chartView.getTag(R.integer.dev_mary_view_tag_chart_title) as String
                // -1 marks a key missing from the map.
                val minPx = it["min_Px"] ?: -1f
                val maxPx = it["max_Px"] ?: -1f
                val maxMaximum = it["max_Maximum"] ?: -1f
                var maxScaleX = it["max_scaleX"] ?: -1f

                // The first chart ever measured publishes min_Px -1 because no earlier map exists,
                // so nothing is aligned until a second width arrives.
                if (minPx == -1f) return@subscribe

                // Own width measured like max_Px: longest label plus xOffset on both sides.
                val maxLengthPx = chartView.rendererLeftYAxis.paintAxisLabels.measureText(chartView.axisLeft.longestLabel) +
                      chartView.xAxis.xOffset * 2
                // How far this axis must grow; e.g. max_Px 66 and own width 56 give 10.
                val subPx = (maxPx - maxLengthPx)

                // When both map widths equal this chart's own width, subPx is 0, so the view only
                // jumps to the gesture's lowestVisibleX, and only while this chart still starts at
                // X 0.
                if (maxPx == minPx && minPx == maxLengthPx) {
                    val gestureMain = subjectGesture.value
                    if (gestureMain != null && chartView.lowestVisibleX == 0f) {
                        // The pixel gap becomes X units by dividing by the axis maximum and the
                        // zoom; e.g. lowestVisibleX 10, subPx 20, max_Maximum 100, scale 2 gives
                        // 10 - 0.1 = 9.9.
                        val lowestVisibleX = (gestureMain.second.lowestVisibleX) - (subPx / (maxMaximum)  / gestureMain.second.scaleXMain)
                        chartView.moveViewToX(lowestVisibleX)
                    }
                } else if (maxLengthPx <= maxPx) {
                    val values = FloatArray(9)
                    // values snapshots the current translation, which is used when no gesture has
                    // been published yet.
                    val gMatrix: Matrix = chartView.viewPortHandler.matrixTouch
                    gMatrix.getValues(values)

                    val valuesNew = FloatArray(9)
                    val gMatrixNew: Matrix = chartView.viewPortHandler.matrixTouch
                    gMatrixNew.getValues(valuesNew)

                    var transXMain = values[Matrix.MTRANS_X]
                    // Without a gesture, the zoom published by the widest chart is used.
                    var scaleXMain = maxScaleX

                    val gestureMain = subjectGesture.value
                    if (gestureMain != null) {
                        scaleXMain = gestureMain.second.scaleXMain
                        transXMain = gestureMain.second.transXMain

                        val lowestVisibleX = (gestureMain.second.lowestVisibleX) - (subPx / (maxMaximum) /  gestureMain.second.scaleXMain)
                        // Offsets are recomputed before moving, so the shift applies to the new
                        // layout.
                        chartView.resetViewPortOffsets()
                        chartView.moveViewToX(lowestVisibleX)
                    }

                    valuesNew[Matrix.MSCALE_X] = scaleXMain
                    valuesNew[Matrix.MTRANS_X] = transXMain
                    // YAxis widths are in dp, so the pixel maximum is converted; setting min and
                    // max together fixes the axis at exactly that width.
                    chartView.axisLeft.maxWidth = Utils.convertPixelsToDp(maxPx)
                    chartView.axisLeft.minWidth = Utils.convertPixelsToDp(maxPx)
                    gMatrixNew.setValues(valuesNew)
                    // refresh copies the matrix into the viewport and clamps scale and translation
                    // to the chart's limits, without redrawing.
                    chartView.viewPortHandler.refresh(gMatrixNew, chartView, false)
                } else if (maxLengthPx == maxPx) {
                    val gestureMain = subjectGesture.value
                    if (gestureMain != null) {
                        val lowestVisibleX = (gestureMain.second.lowestVisibleX) - (subPx / (maxMaximum)  / gestureMain.second.scaleXMain)
                        chartView.resetViewPortOffsets()
                        chartView.moveViewToX(lowestVisibleX)
                    }
                }
                // Runs for every map past the early return, so offsets always follow the latest
                // axis width.
                chartView.resetViewPortOffsets()
            }
        }

        private fun addGestureListenerConsumer(
            key: Int,
            chartView: LineChart,
            subjectGesture: BehaviorSubject<Pair<Int, GestureMain>>
        ): Disposable {
            // The seed carries this chart's own touch matrix under key -1, which no real chart
            // uses.
            val gestureMain = GestureMain()
            gestureMain.matrixMain = chartView.viewPortHandler.matrixTouch

            return subjectGesture
                .startWithItem(Pair(-1, gestureMain))
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(object : Consumer<Pair<Int, GestureMain>> {
                    // Trace: with no subject value, the seed is dropped and the first foreign
                    // event sees false == false, so it is final. With a replayed value, the seed
                    // returns false and sets isInitialised; the replay then runs non-final, and
                    // every later event is final.
                    var isInitialised = false
                    var isRefreshed = false

                    override fun accept(pair: Pair<Int, GestureMain>) {
                        val title = chartView.getTag(R.integer.dev_mary_view_tag_chart_title) as String
                        val gestureKey = pair.first
                        val gestureMain = pair.second
                        // A negative key means the seed; it is skipped when no chart has emitted
                        // yet.
                        if (gestureKey < 0) {
                            if (subjectGesture.value == null) return
                        }
                        if (gestureKey != key) {
                            val isFinal = isInitialised == isRefreshed
                            isRefreshed = syncCharts(chartView, gestureMain, gestureKey, isFinal)
                            isInitialised = true
                        } else {
                            // An event from this chart records its lowestVisibleX on the shared
                            // GestureMain, which syncCharts and the align consumer read.
                            gestureMain.lowestVisibleX = chartView.lowestVisibleX
                        }
                    }
                })
        }

        // Copies the X scale and translation of the gesture's source chart onto this chart
        internal fun syncCharts(
            chartView: LineChart,
            gestureMain: GestureMain,
            observerKey: Int,
            isFinal: Boolean
        ): Boolean {
            // Scale and translation are also written back onto gestureMain so the align consumer
            // can reuse them.
            val values = FloatArray(9)
            val gMatrix: Matrix? = gestureMain.matrixMain
            gMatrix?.getValues(values)
            gestureMain.scaleXMain = values[Matrix.MSCALE_X]
            gestureMain.transXMain = values[Matrix.MTRANS_X]

            val valuesNew = FloatArray(9)
            // This is the chart's own touch matrix, so setValues changes it in place before
            // refresh clamps it.
            val gMatrixNew: Matrix = chartView.viewPortHandler.matrixTouch
            gMatrixNew.getValues(valuesNew)
            valuesNew[Matrix.MSCALE_X] = gestureMain.scaleXMain
            valuesNew[Matrix.MTRANS_X] = gestureMain.transXMain
            gMatrixNew.setValues(valuesNew)

            // Any real key returns true; the seed key -1 only sets the matrix and returns false,
            // which the caller's flags use to spot the first replayed event.
            if (observerKey >= 0 && isFinal) {
                chartView.viewPortHandler.refresh(gMatrixNew, chartView, isFinal)
                return true
            } else if (observerKey >= 0) {
                chartView.viewPortHandler.refresh(gMatrixNew, chartView, false)

                // In the non-final pass the view is moved only when it already sits at the
                // source's start X above 0, then redrawn and its offsets recomputed.
                if (chartView.lowestVisibleX > 0 && chartView.lowestVisibleX == gestureMain.lowestVisibleX) {
                    chartView.moveViewToX(gestureMain.lowestVisibleX)
                    chartView.invalidate()
                    chartView.notifyDataSetChanged()
                    chartView.resetViewPortOffsets()
                }

                return true
            }
            return false
        }

        @SuppressLint("ClickableViewAccessibility")

        fun addChartAlignByAxisLeft(subjectAlignLeftLabel: BehaviorSubject<Map<String, Float>>, subjectGesture: BehaviorSubject<Pair<Int, GestureMain>>): Disposable {
            val title = chartView.getTag(R.integer.dev_mary_view_tag_chart_title) as String
            // Raw label width, stored as the measure_text values; the _Px values add xOffset
            // twice.
            val maxLengthPx = chartView.rendererLeftYAxis.paintAxisLabels.measureText(chartView.axisLeft.longestLabel)
            val prevMaxPx = subjectAlignLeftLabel.value?.get("max_measure_text") ?: -1f
            val currentMaxLengthPx = maxLengthPx + chartView.xAxis.xOffset * 2
            val minPx = subjectAlignLeftLabel.value?.get("max_Px") ?: -1f

            val map = mutableMapOf<String, Float>()
            // Example with xOffset 8: the previous map holds measure 40 and max_Px 56. A label of
            // 50 becomes the new maximum (min_Px 56, max_Px 66); a label of 30 keeps it (min_Px
            // 46, max_Px 56).
            if (maxLengthPx > prevMaxPx) {
                map["min_measure_text"] = prevMaxPx
                map["max_measure_text"] = maxLengthPx
                map["min_Px"] = minPx
                map["max_Px"] = currentMaxLengthPx
                map["max_Maximum"] = chartView.xAxis.axisMaximum
                map["max_scaleX"] = chartView.viewPortHandler.scaleX
            } else {
                map["min_measure_text"] = maxLengthPx
                map["max_measure_text"] = prevMaxPx
                map["min_Px"] = currentMaxLengthPx
                map["max_Px"] = minPx
                map["max_Maximum"] = subjectAlignLeftLabel.value?.get("max_Maximum") ?: -1f
                map["max_scaleX"] = subjectAlignLeftLabel.value?.get("max_scaleX") ?: -1f
            }
            // Publishing before subscribing lets the replay hand this chart its own map at once,
            // unless another chart publishes first.
            subjectAlignLeftLabel.onNext(map)

            return addAlignLeftLabelConsumer(chartView, subjectAlignLeftLabel, subjectGesture)
        }

        @SuppressLint("ClickableViewAccessibility")
        fun addDragAndDrop(dragAndDropCallBackListener: DragAndDropCallBackListener) {
            imgDragAndDrop.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Returning false leaves the touch unconsumed, so the handle gets no further
                    // events of this gesture after ACTION_DOWN.
                    dragAndDropCallBackListener.requestDrag(this)
                }
                return@setOnTouchListener false
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        fun addGestureListener(key: Int, subjectGesture: BehaviorSubject<Pair<Int, GestureMain>>): Disposable {
            val mLineChart = this.chartView
            val matrix = mLineChart.viewPortHandler.matrixTouch
            // The key tags this chart's emissions; the consumer syncs only on other keys.
            mLineChart.onChartGestureListener = OnLineChartGestureListenerRx(subjectGesture, key, matrix)
            return addGestureListenerConsumer(key, mLineChart, subjectGesture)
        }
  
        fun bind(value: EntryViewItem.EntryValue?) {
            // A null value leaves the row exactly as it was.
            if (value == null) return
            this.model = value
            val chartView = this.chartView
            // Set before the empty-list return, because the other methods cast this tag to String.
            chartView.setTag(R.integer.dev_mary_view_tag_chart_title, value.title)

            tvTitle.text = model.title
            // With no entries, only the title is shown; the chart is neither styled nor given
            // data.
            if (model.entryList.isEmpty()) return
            val chartStyle = model.chartStyle
            chartView.setNoDataText(model.noDataMessage)
            chartView.description = chartStyle.description
            chartView.isDoubleTapToZoomEnabled = chartStyle.isDoubleTapToZoomEnabled
            chartView.axisRight.isEnabled = chartStyle.axisRightIsEnabled
            chartView.setTouchEnabled(chartStyle.isTouchEnabled)
            chartView.setPinchZoom(chartStyle.isPinchZoom)
            chartView.isScaleYEnabled = chartStyle.isScaleYEnabled
            chartView.isHighlightPerTapEnabled = chartStyle.isHighlightPerTapEnabled
            chartView.isDragDecelerationEnabled = chartStyle.isDragDecelerationEnabled

            // The builder wraps the chart's own axes and legend; a null model style leaves the
            // builder's value untouched.
            val builder = LineChartStyleHelper.Builder(chartView.xAxis, chartView.axisLeft, chartView.legend)
            model.legendStyle?.let { builder.legendStyle = it }
            model.xAxisStyle?.let { builder.xAxisStyle = it }
            model.yAxisStyle?.let { builder.yAxisStyle = it }

            // Build the chart style based on provided styling options
            val lineChartStyle = builder.build()

            chartView.setExtraOffsets(0f, 6f, 0f, 0f)

            // Handle data setting with considerations for empty entry lists
            val dataSets = ArrayList<ILineDataSet>()
            // Stays true only when every pair's entry list is empty, yet a data set is still built
            // for each pair.
            var isEntryListEmpty = true
            model.entryList.forEach {
                if (it.first.isNotEmpty()) isEntryListEmpty = false

                dataSets.add(lineChartStyle.createLine(it.first, it.second))
            }

            // Clears zoom left from earlier use, since zoom below multiplies the current scale;
            // e.g. scaleX 3 then yields exactly 3.
            chartView.fitScreen()
            if (!isEntryListEmpty) {
                chartView.data = LineData(dataSets)
                // Applied after the data is set, because the limit works on the data's X range.
                chartView.setVisibleXRangeMaximum(chartStyle.visibleXRangeMaximum)
            } else {
                // When every list is empty, clearing leaves no data, so the no-data message is
                // shown.
                chartView.clear()
            }

            // Post-binding operations
            chartView.zoom(chartStyle.scaleX, 0f, 0f, 0f)
            chartView.invalidate()
            // Recomputes axis ranges and offsets from the new data.
            chartView.notifyDataSetChanged()
        }
    }
}
