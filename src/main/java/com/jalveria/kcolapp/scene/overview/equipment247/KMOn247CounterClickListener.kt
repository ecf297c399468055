/*
 * Implemented by the overview. The 24/7 header presenter calls onCounterClick with the screen that
 * matches the tapped counter.
 */
package com.jalveria.kcolapp.scene.overview.equipment247

import com.jalveria.kcolapp.scene.equipmentlist.EquipmentScreen

/**
 * The overview's answer to the 24/7 page: a counter tapped in the header, or a 24/7 filter picked in
 * the list; either shows the list of that kind of 24/7 equipment.
 */
interface KMOn247CounterClickListener {
    fun onCounterClick(counterType: EquipmentScreen)

    fun onFilterClick(filterType: EquipmentScreen)
}
