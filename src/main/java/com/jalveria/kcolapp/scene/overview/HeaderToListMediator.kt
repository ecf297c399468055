/*
 * OverviewPagerAdapter hands one instance of this to every equipment header presenter it builds.
 */
package com.jalveria.kcolapp.scene.overview

/**
 * From a header to the equipment list below it: filter the list to some equipment, or show all.
 */
interface HeaderToListMediator {
    fun filterAllEquipment(equipmentIds: List<String>)

    fun showAllEquipment()
}
