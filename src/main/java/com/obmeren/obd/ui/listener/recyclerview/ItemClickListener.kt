/*
 * Callback that receives a tapped RecyclerView row's view and its adapter position.
 */
package com.obmeren.obd.ui.listener.recyclerview

import android.view.View

interface ItemClickListener {
    fun onClick(view: View, position: Int)
}
