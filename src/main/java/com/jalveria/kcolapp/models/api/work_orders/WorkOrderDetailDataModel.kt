/*
 * Gson shape of a single work order's details, wrapped in one workOrder object. Dates, status
 * letters and codes all stay raw strings at this level.
 */
package com.jalveria.kcolapp.models.api.work_orders

/**
 * GET serviceorders/{id}. JSON: {"workOrder": {...}} with the fields of [WorkOrder]. Dates are
 * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", e.g. "2024-02-01T08:30:00.000Z"; simplifiedStatus is one letter A-H.
 */
data class WorkOrderDetailDataModel(val workOrder: WorkOrder) {

    /**
     * Only equipmentNumber and entrapment are declared non-null; entrapment compiles to a
     * primitive boolean, so a missing key reads as false.
     */
    data class WorkOrder(
        val serviceOrderId: String?,
        val serviceOrderNumber: String?,
        val equipmentNumber: String,
        val description: String?,
        val entrapment: Boolean,
        val activityType: String?,
        val activityTypeCode: String?,
        val status: String?,
        val simplifiedStatus: String?,
        val orderType: String?,
        val serviceNeedCode: String?,
        val reasonCode: String?,
        val responseTime: String?,
        val conditionOnArrival: String?,
        val callerName: String?,
        val assembly: String?,
        val feedbackToCustomer: String?,
        val technicianComments: String?,
        val reportedDateTime: String?,
        val estimatedArrivalDateTime: String?,
        val actualArrivalDate: String?,
        val firstArrivalDate: String?,
        val finishedDateTime: String?
    )
}
