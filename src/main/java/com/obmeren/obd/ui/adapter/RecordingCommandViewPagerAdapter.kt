/*
 * The list is public and shared, so changing it outside the methods below bypasses the adapter
 * notifications.
 */
package com.obmeren.obd.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * View pager adapter that manages a mutable list of fragments, identified by their hash codes.
 */
class RecordingCommandViewPagerAdapter(
    fragmentManager: FragmentManager,
    var fragments: MutableList<Fragment>,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Each mutation changes the list first and then notifies at the same index, and an
     * out-of-range index throws from the list.
     */
    fun add(index: Int, fragment: Fragment) {
        fragments.add(index, fragment)
        notifyItemInserted(index)
    }

    fun remove(index: Int) {
        fragments.removeAt(index)
        notifyItemRemoved(index)
    }

    /**
     * A replacement fragment gets its own item id from its hashCode.
     */
    fun refreshFragment(index: Int, fragment: Fragment) {
        fragments[index] = fragment
        notifyItemChanged(index)
    }

    /**
     * Matches ids the same way getItemId makes them, so ids of removed fragments are no longer
     * reported as present.
     */
    override fun containsItem(itemId: Long): Boolean {
        return fragments.find { it.hashCode().toLong() == itemId } != null
    }

    /**
     * Returns the stored instance rather than creating a new fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int = fragments.size
    override fun getItemId(position: Int): Long = fragments[position].hashCode().toLong()

}
