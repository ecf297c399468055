package com.jalveria.kcolapp.scene.overview.equipment247

import com.jalveria.kcolapp.scene.equipment.list.EquipmentListContract

/**
 * The overview's answer to the 24/7 page: a counter tapped in the header, or a 24/7 filter picked in
 * the list; either shows the list of that kind of 24/7 equipment.
 */
interface KMOn247CounterClickListener {
    fun onCounterClick(counterType: EquipmentListContract.Intent)

    fun onFilterClick(filterType: EquipmentListContract.Intent)
}
