/*
 * Pairs each equipment state with a status text key and an icon, and maps a work order kind to a
 * state. Callers pick a constant, directly or through fromWorkOrderType, then read key() and
 * resId() on it.
 */
package com.jalveria.kcolapp.models.view

import androidx.annotation.DrawableRes
import com.jalveria.kcolapp.R

/**
 * The state an equipment's details screen shows: all good, out of operation, or the kind of the
 * work order that is active on it.
 */
enum class EquipmentStatus(private val translationKey: String, @DrawableRes private val drawable: Int) {
    ALL_GOOD("km3OverviewAllIsGood", R.drawable.ic_status_overview_all_good),
    OUT_OF_OPERATION("km3EquipmentOutOfOperation", R.drawable.ic_status_out_of_operation),
    ENTRAPMENT("km3Entrapment", R.drawable.ic_status_overview_entrapment),
    /**
     * CALLOUT shares the entrapment icon and differs only in its text.
     */
    CALLOUT("km3Callout", R.drawable.ic_status_overview_entrapment),
    TROUBLESHOOTING("km3Troubleshooting", R.drawable.ic_equipment_detail_status_247_troubleshooting),
    REPAIR("km3Repair", R.drawable.ic_status_overview_repair),
    MAINTENANCE("km3Maintenance", R.drawable.ic_status_overview_maintenance),
    PREVENTIVE_CHECK("km3PreventiveCheck", R.drawable.ic_equipment_detail_status_247_preventive_check),
    /**
     * INSPECTION reuses the maintenance icon.
     */
    INSPECTION("km3Inspection", R.drawable.ic_status_overview_maintenance);

    /**
     * The status icon.
     */
    @DrawableRes
    fun resId(): Int = drawable

    /**
     * The translation key of the status text.
     */
    fun key(): String = translationKey

    /**
     * fromWorkOrderType never returns OUT_OF_OPERATION; that state is not reachable from a work
     * order type.
     */
    companion object {
        /**
         * The status of equipment whose active work order has this type. Restart events (EVENTS)
         * do not change the status.
         */
        fun fromWorkOrderType(type: WorkOrderEnumType): EquipmentStatus = when (type) {
            // The when is used as a value and has no else, so adding a WorkOrderEnumType constant
            // stops compiling until it is mapped here.
            WorkOrderEnumType.CALLOUT -> CALLOUT
            WorkOrderEnumType.TROUBLESHOOTING -> TROUBLESHOOTING
            WorkOrderEnumType.REPAIR -> REPAIR
            WorkOrderEnumType.MAINTENANCE -> MAINTENANCE
            WorkOrderEnumType.PREVENTIVECHECK -> PREVENTIVE_CHECK
            WorkOrderEnumType.INSPECTION -> INSPECTION
            WorkOrderEnumType.ENTRAPMENT -> ENTRAPMENT
            WorkOrderEnumType.EVENTS -> ALL_GOOD
        }
    }
}
