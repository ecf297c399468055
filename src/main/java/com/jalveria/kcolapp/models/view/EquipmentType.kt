/*
 * Maps the API's equipment kind text to a constant carrying its detail picture, with OTHER as the
 * fallback.
 */
package com.jalveria.kcolapp.models.view

import androidx.annotation.DrawableRes
import com.jalveria.kcolapp.R

/**
 * The kind of an equipment, parsed from the API's equipmentTypeSimplified.
 */
enum class EquipmentType(@DrawableRes private val drawable: Int) {
    AUTOWALK(R.drawable.ic_equipment_detail_autowalk),
    DOOR(R.drawable.ic_equipment_detail_door),
    ELEVATOR(R.drawable.ic_equipment_detail_elevator),
    ESCALATOR(R.drawable.ic_equipment_detail_escalator),
    OTHER(R.drawable.ic_equipment_detail_other);

    /**
     * The equipment picture of this type.
     */
    @DrawableRes
    fun resId(): Int = drawable

    /**
     * The lookup goes by constant name, so renaming a constant changes which API text it accepts;
     * e.g. "Autowalk " gives AUTOWALK, while "lift" gives OTHER.
     */
    companion object {
        /**
         * Matches the constant names ignoring case and surrounding blanks, e.g. "Elevator" or
         * " escalator "; anything else, the empty string included, is OTHER.
         */
        fun fromString(value: String): EquipmentType =
            values().firstOrNull { it.name.equals(value.trim(), ignoreCase = true) } ?: OTHER
    }
}
