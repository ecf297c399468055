/*
 * The screens the equipment list serves; the three 24/7 screens filter by portfolio.
 */
package com.jalveria.kcolapp.scene.equipmentlist;

public enum EquipmentScreen {
  ONBOARDING, OVERVIEW_EQUIPMENT, OVERVIEW_EQUIPMENT_247, OVERVIEW_EQUIPMENT_247_ONGOING, OVERVIEW_EQUIPMENT_247_ACTION_NEEDED, REQUEST_SERVICE, BUILDING_DETAILS
}
