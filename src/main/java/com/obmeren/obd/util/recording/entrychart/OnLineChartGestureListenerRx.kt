/*
 * Publishes a chart's touch matrix to a shared BehaviorSubject, tagged with this chart's key. Each
 * gesture start creates a new GestureMain. Gesture end publishes it, and after that every
 * translate callback publishes again until the next gesture starts. Scale, tap, long-press and
 * fling callbacks do nothing.
 */
package com.obmeren.obd.util.recording.entrychart

import android.graphics.Matrix
import android.view.MotionEvent
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import io.reactivex.rxjava3.subjects.BehaviorSubject

class OnLineChartGestureListenerRx(
    private val subject: BehaviorSubject<Pair<Int, GestureMain>>,
    private val key: Int,
    private val matrixTouch: Matrix
) : OnChartGestureListener {
    /**
     * Stays false while a touch gesture runs, so translate events during the gesture itself are
     * not published.
     */
    private var isScrollingAfterGesture = false
    private lateinit var gestureMain: GestureMain

    override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        isScrollingAfterGesture = false
        gestureMain = GestureMain()
    }

    override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
        // The same matrixTouch object is sent each time, so subscribers read its current values
        // rather than a snapshot.
        gestureMain.matrixMain = this.matrixTouch
        subject.onNext(Pair(key, gestureMain))
        isScrollingAfterGesture = true
    }

    override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
        if (!isScrollingAfterGesture) return

        gestureMain.matrixMain = this.matrixTouch
        subject.onNext(Pair(key, gestureMain))
    }

    override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
    }

    override fun onChartLongPressed(me: MotionEvent?) {
    }

    override fun onChartDoubleTapped(me: MotionEvent?) {
    }

    override fun onChartSingleTapped(me: MotionEvent?) {
    }

    override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
    }
}
