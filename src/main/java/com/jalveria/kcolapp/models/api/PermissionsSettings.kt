/*
 * The permissions object is declared non-null, while each of its 17 flags is a nullable Boolean
 * that a reader must check before use.
 */
package com.jalveria.kcolapp.models.api

/**
 * GET profile/settings/permissions. JSON: {"permissions": {"notifyRepair": true, ..., "showCallerName": false}}
 * with the 17 flags of [PermissionsSettingsData]; a missing flag reads as false.
 */
data class PermissionsSettings(val permissions: PermissionsSettingsData)

/**
 * Plain flags with no defaults, so constructing one needs all 17 values, with null allowed.
 */
data class PermissionsSettingsData(
    val notifyRepair: Boolean?,
    val notifyMaintenance: Boolean?,
    val notifyEntrapment: Boolean?,
    val notifyBreakdown: Boolean?,
    val mobileApp: Boolean?,
    val contractExpenditure: Boolean?,
    val completeUnitHistory: Boolean?,
    val community: Boolean?,
    val callout: Boolean?,
    val availability: Boolean?,
    val scalator: Boolean?,
    val elevator: Boolean?,
    val showTime: Boolean?,
    val showEta: Boolean?,
    val showResponsetime: Boolean?,
    val maintenanceReport: Boolean?,
    val showCallerName: Boolean?
)
