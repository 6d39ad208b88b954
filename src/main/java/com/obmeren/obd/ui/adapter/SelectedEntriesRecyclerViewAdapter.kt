/*
 * Lists entry charts in a RecyclerView whose rows can be dragged up or down. setItems supplies the
 * rows. The two subjects are set beforehand, because onBindViewHolder attaches a holder's
 * listeners only when they exist. Every subscription a holder returns is added to disposables, the
 * list that ViewDisposables requires.
 */
package com.obmeren.obd.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.obmeren.obd.R
import com.obmeren.obd.ui.viewmodel.ViewDisposables
import com.obmeren.obd.util.recording.entrychart.EntryViewHolder
import com.obmeren.obd.util.recording.entrychart.EntryViewItem
import com.obmeren.obd.util.recording.entrychart.GestureMain
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Collections

/**
 * One chart per selected parameter. The charts share their horizontal zoom and scroll through
 * subjectListener and the width of their left axis through subjectChartAlignByAxisLeft; the drag
 * handle reorders them.
 */
class SelectedEntriesRecyclerViewAdapter : RecyclerView.Adapter<EntryViewHolder.SelectedEntryViewHolder>(),
    ViewDisposables, DragAndDropCallBackListener {

    private var items: MutableList<EntryViewItem> = mutableListOf()
    /**
     * Null until its setter runs; rows bound before then get no gesture or alignment listeners.
     */
    private var subjectListener: BehaviorSubject<Pair<Int, GestureMain>>? = null
    private var subjectChartAlignByAxisLeft: BehaviorSubject<Map<String, Float>>? = null
    /**
     * Gains one or two entries on each bind, including binds of recycled holders.
     */
    override val disposables = mutableListOf<Disposable>()

    /**
     * Drag directions are up and down only, and the swipe directions are zero, so no swipe reaches
     * onSwiped.
     */
    val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Swapping in items keeps the data in step with the moved rows; for example, A, B, C
            // with A dragged over B becomes B, A, C.
            Collections.swap(items, viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
            notifyItemMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        // A long press starts nothing. Drags start only through requestDrag, which each holder
        // receives as its DragAndDropCallBackListener in onCreateViewHolder.
        override fun isLongPressDragEnabled(): Boolean = false
    })

    fun setSubjectListener(subjectListener: BehaviorSubject<Pair<Int, GestureMain>>) {
        this.subjectListener = subjectListener
    }

    fun setSubjectChartAlignByAxisLeft(subject: BehaviorSubject<Map<String, Float>>) {
        subjectChartAlignByAxisLeft = subject
    }

    fun setItems(items: List<EntryViewItem>) {
        // Makes a copy, so drag swaps never change the caller's list.
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }

    override fun requestDrag(viewHolder: RecyclerView.ViewHolder) = itemTouchHelper.startDrag(viewHolder)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EntryViewHolder.SelectedEntryViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_selected_entry, parent, false)
    ).apply { addDragAndDrop(this@SelectedEntriesRecyclerViewAdapter) }

    override fun onBindViewHolder(holder: EntryViewHolder.SelectedEntryViewHolder, position: Int) {
        // The safe cast binds null for any item that is not an EntryValue.
        holder.bind(items[position] as? EntryViewItem.EntryValue)
        // Each chart gets a key of its own, so it ignores the gestures it published itself.
        subjectListener?.let { gesture ->
            disposables.add(holder.addGestureListener(position, gesture))
            subjectChartAlignByAxisLeft?.let { disposables.add(holder.addChartAlignByAxisLeft(it, gesture)) }
        }
    }
}
