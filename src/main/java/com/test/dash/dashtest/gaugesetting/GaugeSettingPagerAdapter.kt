package com.test.dash.dashtest.gaugesetting

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**The adapter is used to switch the tab view of the gauge settings.
 *
 * The logic only allows you to substitute fragments of pages and does not control
 * the display of key fragments of pages in the top menu of the horizontal view cells.
 * @param fragmentManager an instance of [FragmentManager].
 * @param fragments a set of fragments that will form a menu of tab cells.
 * @param lifecycle an instance of [Lifecycle].

 */
class GaugeSettingPagerAdapter(
    fragmentManager: FragmentManager,
    var fragments: MutableList<Fragment>,
    lifecycle: Lifecycle
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * Must match getItemId so that FragmentStateAdapter keeps or discards saved fragment state for
     * the right pages.
     */
    override fun containsItem(itemId: Long): Boolean {
        return fragments.any { fragment -> fragment.hashCode().toLong() == itemId }
    }

    /**
     * Returns the stored instance rather than building a new one.
     */
    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount(): Int = fragments.size

    /**
     * The ID comes from the fragment's hashCode, so two fragments with equal hash codes share an
     * ID.
     */
    override fun getItemId(position: Int): Long = fragments[position].hashCode().toLong()

    fun add(index: Int, fragment: Fragment) {
        // The list is changed before notifying so the adapter reads the new size and order.
        fragments.add(index, fragment)
        notifyItemInserted(index)
    }

    fun remove(index: Int) {
        fragments.removeAt(index)
        notifyItemRemoved(index)
    }
}
