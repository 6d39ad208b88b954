/*
 * Turns single taps on RecyclerView rows into ItemClickListener calls. It only watches the touch
 * stream and never consumes it, so scrolling and the rows' own handling keep working.
 */
package com.obmeren.obd.ui.listener.recyclerview

import android.view.GestureDetector
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewItemTouchListener(
    private val recyclerView: RecyclerView,
    private val clickListener: ItemClickListener
) : RecyclerView.OnItemTouchListener {

    /**
     * The detector is built lazily, so the context is read on the first touch. Returning true from
     * onSingleTapUp makes onTouchEvent return true for the up event of a tap.
     */
    private val gestureDetector: GestureDetector by lazy {
        GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }
        })
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) when the child is no longer bound
            // to an adapter item.
            clickListener.onClick(child, rv.getChildAdapterPosition(child))
        }
        // Returning false never intercepts, so events still reach the child views.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
