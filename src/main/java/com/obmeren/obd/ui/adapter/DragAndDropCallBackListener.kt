/*
 * Callback that lets a list item ask for a drag to start.
 */
package com.obmeren.obd.ui.adapter

import androidx.recyclerview.widget.RecyclerView

interface DragAndDropCallBackListener {
    fun requestDrag(viewHolder: RecyclerView.ViewHolder)
}
