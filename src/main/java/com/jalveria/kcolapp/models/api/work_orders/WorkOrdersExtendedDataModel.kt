/*
 * Gson shape of the work order list of one group, nested as list, then serviceOrders.
 */
package com.jalveria.kcolapp.models.api.work_orders

/**
 * GET serviceorders?group=<WorkOrderGroupType value>. JSON: {"list": {"serviceOrders": [{"serviceOrderId": "5001",
 * "activityType": "REPAIR", "equipmentNumber": "000041234567", "entrapment": false}]}}.
 * serviceOrders and serviceOrderId are vars because the repository cleans the cached answer in place.
 */
data class WorkOrdersExtendedDataModel(val list: ServiceOrders?) {

    data class ServiceOrders(var serviceOrders: List<ServiceOrder>?) {

        /**
         * entrapment compiles to a primitive boolean, so an absent key reads as false rather than
         * null.
         */
        data class ServiceOrder(
            var serviceOrderId: String,
            val activityType: String?,
            val equipmentNumber: String,
            val entrapment: Boolean
        )
    }
}
