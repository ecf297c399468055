package com.jalveria.kcolapp.scene.equipment.list

import com.jalveria.kcolapp.scene.equipmentlist.EquipmentScreen

/**
 * The overview's name for the equipment list modes. Each Intent has the EquipmentScreen of the same
 * name (the list's own name for them); [screen] and [of] go from one to the other.
 */
interface EquipmentListContract {

    enum class Intent {
        ONBOARDING, OVERVIEW_EQUIPMENT, OVERVIEW_EQUIPMENT_247, OVERVIEW_EQUIPMENT_247_ONGOING, OVERVIEW_EQUIPMENT_247_ACTION_NEEDED, REQUEST_SERVICE, BUILDING_DETAILS;

        val screen: EquipmentScreen
            get() = EquipmentScreen.valueOf(name)

        companion object {
            @JvmStatic
            fun of(screen: EquipmentScreen): Intent = valueOf(screen.name)
        }
    }
}
