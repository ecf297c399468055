package com.jalveria.kcolapp.models.view

/**
 * One service need code: masterLabel is what a work order's serviceNeedCode holds. Cached as JSON
 * by PreferencesCache.
 */
data class ServiceNeedCodesViewModel(
    val description: String?,
    val masterLabel: String?,
    val value: EquipmentNeedType
)
