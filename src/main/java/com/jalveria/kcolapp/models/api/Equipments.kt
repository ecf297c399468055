/*
 * The nesting of list and then equipment mirrors the JSON. Only id and the two containers are
 * declared non-null; every other field of an entry is nullable.
 */
package com.jalveria.kcolapp.models.api

/**
 * GET equipment and GET equipment?status=247 (the 24/7 subset). JSON:
 * {"list": {"equipment": [{"id": "41234567", "addressName": "Harbour House", "equipmentTypeSimplified": "ELEVATOR",
 * "locality": "A1", "locationId": "L100", "timeZone": "+0200"}]}}
 * id is the equipment number as the app compares it, without leading zeros.
 */
data class Equipments(val list: EquipmentsContainer) {

    data class EquipmentsContainer(val equipment: List<Equipment>) {

        data class Equipment(
            val id: String,
            val addressName: String?,
            val equipmentTypeSimplified: String?,
            val locality: String?,
            val locationId: String?,
            val timeZone: String?
        )
    }
}
