package com.jalveria.kcolapp.models.view

/**
 * One equipment of the equipment list as the API gives it; missing texts are already replaced.
 */
data class EquipmentViewModel(
    val id: String,
    val addressName: String,
    val equipmentTypeSimplified: String?,
    val locality: String,
    val locationId: String,
    val timeZone: String
)
