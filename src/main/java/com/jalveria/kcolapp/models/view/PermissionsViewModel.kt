package com.jalveria.kcolapp.models.view

/**
 * The user's permissions, in the order of profile/settings/permissions. PermissionsViewModel()
 * grants nothing.
 */
data class PermissionsViewModel(
    val notifyRepair: Boolean = false,
    val notifyMaintenance: Boolean = false,
    val notifyEntrapment: Boolean = false,
    val notifyBreakdown: Boolean = false,
    val mobileApp: Boolean = false,
    val contractExpenditure: Boolean = false,
    val completeUnitHistory: Boolean = false,
    val community: Boolean = false,
    val callout: Boolean = false,
    val availability: Boolean = false,
    val scalator: Boolean = false,
    val elevator: Boolean = false,
    val showTime: Boolean = false,
    val showEta: Boolean = false,
    val showResponsetime: Boolean = false,
    val maintenanceReport: Boolean = false,
    val showCallerName: Boolean = false
)
