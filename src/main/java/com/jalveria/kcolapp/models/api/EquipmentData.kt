package com.jalveria.kcolapp.models.api

/**
 * GET equipment/{id}. JSON: {"equipmentData": {...}} with the fields of [EquipmentData].
 */
data class EquipmentDetails(val equipmentData: EquipmentData?)

/**
 * JSON fields as named here, e.g. {"addressStreet": "Main 1", "addressCity": "Town", "addressName": "Harbour House",
 * "equipmentType": "001", "equipmentTypeSimplified": "ELEVATOR", "number": "000041234567", "serialNumber": "S-1",
 * "under247Contract": true, "locality": "A1", "locationId": "L100", "technicalPlatform": "MonoSpace",
 * "timeZone": "+0200", "isConnected": true, "outOfOrder": false, "activeWorkOrderId": "5001"}.
 * equipmentType is the raw type code ("004" hides the car position questions of a repair request).
 */
data class EquipmentData(
    val addressStreet: String?,
    val addressCity: String?,
    val addressName: String?,
    val equipmentType: String?,
    val equipmentTypeSimplified: String?,
    val number: String?,
    val serialNumber: String?,
    val under247Contract: Boolean?,
    val locality: String?,
    val locationId: String?,
    val technicalPlatform: String?,
    val timeZone: String?,
    val isConnected: Boolean?,
    val outOfOrder: Boolean?,
    val activeWorkOrderId: String?
)
