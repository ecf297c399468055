package com.jalveria.kcolapp.models.view

/**
 * One work order row. Open because restart events are listed as work orders too
 * (RestartEventViewModel). Only the first four arguments are required; @JvmOverloads lets Java
 * leave out the trailing ones. The details arrive later and are set on a copy.
 */
open class WorkOrderViewModel @JvmOverloads constructor(
    val id: String?,
    var equipmentNumber: String,
    val activityType: WorkOrderEnumType?,
    val entrapment: Boolean,
    var workOrderDetailsViewModel: WorkOrderDetailsViewModel? = null,
    var errorLoading: Boolean = false,
    var loading: Boolean = false,
    var mostUrgent: Boolean = false,
    var fromEquipment: Boolean = false,
    var fromUpcomingCompleted: Boolean = false,
    var address: String? = null,
    var equipmentDesc: String? = null,
    var equipmentType: EquipmentType? = null,
    var equipmentOutOfOrder: Boolean? = false,
    var isTwentyForSeven: Boolean = false
) {
    /**
     * The translation key of the activity type's name, empty without a type.
     */
    val localizedKey: String
        get() = activityType?.key ?: ""
}
