/*
 * Supplies the overview's header fragments to a FragmentPagerAdapter and keeps a handle on each
 * one. The fragments array is filled either by getItem on first creation or by instantiateItem
 * when the fragment manager already holds the page, so getFragmentInstanceByPosition returns the
 * fragment that is actually shown. The equipment header presenters receive this adapter's
 * mediator, through which they reach the list.
 */
package com.jalveria.kcolapp.scene.overview

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.scene.overview.equipment.EquipmentHeaderFragment
import com.jalveria.kcolapp.scene.overview.equipment.EquipmentHeaderPresenter
import com.jalveria.kcolapp.scene.overview.equipment247.Equipment247HeaderFragment
import com.jalveria.kcolapp.scene.overview.equipment247.Equipment247HeaderPresenter
import com.jalveria.kcolapp.scene.overview.equipment247.KMOn247CounterClickListener

/**
 * The overview's header pages: 0 the most critical ongoing work order, 1 the equipment out of
 * operation (or the most critical work order), 2 the 24/7 counters when [show247EquipmentPage].
 * Each header fragment is created once, with its presenter.
 */
class OverviewPagerAdapter(
    private val show247EquipmentPage: Boolean,
    private val mediator: HeaderToListMediator,
    fragmentManager: FragmentManager,
    private val on247CounterClickListener: KMOn247CounterClickListener
) : FragmentPagerAdapter(fragmentManager) {

    /**
     * Sized for three pages even when getCount is 2; the third slot then stays empty unless it is
     * requested directly.
     */
    private val fragments = arrayOfNulls<Fragment>(PAGES_WITH_247)

    /**
     * For example, true gives 3 pages and false gives 2.
     */
    override fun getCount(): Int = if (show247EquipmentPage) PAGES_WITH_247 else PAGES_WITH_247 - 1

    override fun getItem(position: Int): Fragment = getFragmentInstanceByPosition(position)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The fragment manager may hand back the page it already holds instead of getItem's.
        val fragment = super.instantiateItem(container, position)
        if (fragment is Fragment) {
            fragments[position] = fragment
        }
        return fragment
    }

    fun getFragmentInstanceByPosition(position: Int): Fragment {
        // A cached fragment is returned as it is; a position outside 0 to 2 throws on the array
        // access.
        fragments[position]?.let { return it }
        val fragment: Fragment = when (position) {
            // Inside apply, this is the new fragment, which is passed to its presenter as the
            // view. Positions 0 and 1 share the fragment type and differ only in workOrdersOnly,
            // which is true for 0.
            0, 1 -> EquipmentHeaderFragment.new().apply {
                presenter = EquipmentHeaderPresenter(
                    ServiceLocator.instance.getSearchRepository(),
                    ServiceLocator.getWorkOrdersRepository(),
                    ServiceLocator.instance.getProfileRepository(),
                    ServiceLocator.instance.getEquipmentRepository(),
                    ServiceLocator.instance.getLocationRepository(),
                    null,
                    mediator,
                    this,
                    workOrdersOnly = position == 0
                )
            }
            else -> Equipment247HeaderFragment.new().apply {
                // Any position other than 0 and 1 gets the 24/7 header.
                presenter = Equipment247HeaderPresenter(
                    ServiceLocator.instance.getEquipmentRepository(),
                    ServiceLocator.getWorkOrdersRepository(),
                    ServiceLocator.getRestartEventRepository(),
                    on247CounterClickListener,
                    this
                )
            }
        }
        fragments[position] = fragment
        return fragment
    }

    private companion object {
        const val PAGES_WITH_247 = 3
    }
}
