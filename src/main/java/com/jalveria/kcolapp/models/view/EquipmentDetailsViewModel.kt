/*
 * Holds what a screen shows for one piece of equipment, including names, address, status, work
 * orders, alerts and permissions, plus a key chosen from its type.
 */
package com.jalveria.kcolapp.models.view

import java.util.ArrayList

/**
 * Every property has a default, so an empty instance can be made and filled later; workOrders is a
 * val, so its list is changed in place rather than replaced.
 */
data class EquipmentDetailsViewModel(
    var equipmentName: String = "",
    var buildingName: String = "",
    var address: String = "",
    var simplifiedEquipmentType: String = "",
    var equipmentType: EquipmentType = EquipmentType.OTHER,
    var status: EquipmentStatus = EquipmentStatus.ALL_GOOD,
    var outOfOperation: EquipmentOperationStatus = EquipmentOperationStatus.IN_OPERATION,
    var requestServiceEnabled: Boolean = false,
    var model: String = "",
    var equipmentNumber: String = "",
    var manufacturerNumber: String = "",
    var is247equipment: Boolean = false,
    val workOrders: ArrayList<WorkOrderViewModel> = arrayListOf(),
    var permissions: PermissionsViewModel? = null,
    var locationId: String? = null,
    var locality: String = "",
    var equipmentAlerts: ArrayList<Pair<EquipmentNeedType, WorkOrderEnumType>> = arrayListOf(),
    var timezone: String = "",
    var isConnected: Boolean = false
) {

    fun getEquipmentNameKeyByEquipmentType(): String {
        // With no else branch, any new EquipmentType value must be given a key here before this
        // compiles.
        return when (this.equipmentType) {
            EquipmentType.AUTOWALK -> "km3Autowalk"
            EquipmentType.DOOR -> "km3Door"
            EquipmentType.ELEVATOR -> "km3Elevator"
            EquipmentType.ESCALATOR -> "km3Escalator"
            EquipmentType.OTHER -> "km3Other"
        }
    }
}
