/*
 * Kinds of equipment part a service need code can name, with OTHER as the catch-all.
 */
package com.jalveria.kcolapp.models.view

/**
 * The part of an equipment a service need code points at. Names match the codes' value field in
 * upper case; "CONTROL UNIT" is matched to CONTROL_UNIT by hand, anything unknown is OTHER.
 */
enum class EquipmentNeedType {
    /**
     * Renaming a constant stops it matching its code value.
     */
    ALARMS,
    DOORS,
    MECHANICAL,
    OS,
    CONTROL_UNIT,
    SIGNALS,
    ELECTRICAL,
    SENSORS,
    OTHER
}
