package com.jalveria.kcolapp.models.view

import androidx.annotation.DrawableRes
import com.jalveria.kcolapp.R
import java.util.Date

/**
 * The details of one work order, in the argument order WorkOrderMapper uses. simplifiedStatus is
 * the API's status letter ("A" to "H"); statusDescriptionTranslationKey is the key made from it.
 * shownDateString is filled in after loading, serviceNeedValue once the need codes are known.
 */
class WorkOrderDetailsViewModel(
    val reportedDateTime: Date?,
    val serviceOrderNumber: String,
    val statusDescriptionTranslationKey: String?,
    val equipmentNumber: String,
    val description: String?,
    val simplifiedStatus: String?,
    val activityTypeCode: String?,
    val activityType: String?,
    val actualArrivalDate: Date?,
    val firstArrivalDate: Date?,
    val statusText: String?,
    val entrapment: Boolean,
    val callerName: String?,
    val orderType: String?,
    val feedbackToCustomer: String?,
    val estimatedArrivalDateTime: Date?,
    val assembly: String,
    val serviceNeedCode: String?,
    var serviceNeedValue: EquipmentNeedType?,
    val finishedDateTime: Date?,
    val conditionOnArrival: String,
    val reasonCode: String,
    val technicianComments: String?,
    val responseTime: String,
    val serviceOrderId: String?,
    val isTwentyForSeven: Boolean,
    var shownDateString: String,
    val timeZoneOffset: Int
) {
    /**
     * The progress picture of the status letter: reported (A, B and unknown), technician on the
     * way (C), work going on (D, E, F), finished (G, H).
     */
    @get:DrawableRes
    val progressBar: Int
        get() = when (simplifiedStatus) {
            "C" -> R.drawable.ic_work_order_progress_2
            "D", "E", "F" -> R.drawable.ic_work_order_progress_3
            "G", "H" -> R.drawable.ic_work_order_progress_4
            else -> R.drawable.ic_work_order_progress_1
        }
}
