/*
 * Publishes a chart's touch matrix to a shared BehaviorSubject, tagged with key so subscribers
 * know which chart moved. A gesture start creates a fresh GestureMain. The gesture end attaches
 * matrixTouch and emits it. Later translations re-emit that same object until the next start.
 */
package com.obmeren.obd.recording.entrychart

import android.graphics.Matrix
import android.view.MotionEvent
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture
import com.github.mikephil.charting.listener.OnChartGestureListener
import io.reactivex.rxjava3.subjects.BehaviorSubject

open class OnLineChartGestureListenerRx(
	private val subject: BehaviorSubject<Pair<Int, GestureMain>>,
	private val key: Int,
	private val matrixTouch: Matrix
) : OnChartGestureListener {
	private var isScrollingAfterGesture = false
	/**
	 * Created in onChartGestureStart, so that call must come before any end or translate event, or
	 * the lateinit access throws.
	 */
	private lateinit var gestureMain: GestureMain

	override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartGesture?) {
		isScrollingAfterGesture = false
		gestureMain = GestureMain()
	}

	override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartGesture?) {
		// Stores the same Matrix reference, not a copy, so subscribers see its later changes.
		gestureMain.matrixMain = matrixTouch
		subject.onNext(Pair(key, gestureMain))
		isScrollingAfterGesture = true
	}

	override fun onChartLongPressed(me: MotionEvent?) {}

	override fun onChartDoubleTapped(me: MotionEvent?) {}

	override fun onChartSingleTapped(me: MotionEvent?) {}

	override fun onChartFling(
		me1: MotionEvent?,
		me2: MotionEvent?,
		velocityX: Float,
		velocityY: Float,
	) {
	}

	override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {}

	override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
		if (isScrollingAfterGesture) {
			gestureMain.matrixMain = matrixTouch
			subject.onNext(Pair(key, gestureMain))
		}
	}
}
