/*
 * Fetches work orders through WorkOrderApiService and turns each response into view models,
 * keeping a cache per WorkOrderGroupType and a queue of waiting callbacks per group.
 * loadWorkOrdersByGroup fills the cache: it queues the caller's callback, fetches the group,
 * filters and patches the orders, stores them, then notifies and clears that group's queue.
 * loadWorkOrders and getCachedWorkOrders only read this cache, so they yield nothing until a group
 * load has succeeded. Detail and service need code calls go straight to the service and pass each
 * Resource state through. logout empties both maps.
 */
package com.jalveria.kcolapp.workorders

import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.models.api.work_orders.WorkOrdersExtendedDataModel
import com.jalveria.kcolapp.models.view.EquipmentNeedType
import com.jalveria.kcolapp.models.view.ServiceNeedCodesViewModel
import com.jalveria.kcolapp.models.view.WorkOrderDetailsViewModel
import com.jalveria.kcolapp.models.view.WorkOrderEnumType
import com.jalveria.kcolapp.models.view.WorkOrderGroupType
import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.models.view.WorkOrderViewModelKt
import java.util.Locale

/**
 * workOrders keeps the last successful response for each group, and callbacks holds the callbacks
 * still waiting for that group's result; both default to new empty maps.
 */
class WorkOrderRepositoryImpl(
    private val ordersService: WorkOrderApiService,
    private val workOrders: HashMap<WorkOrderGroupType, WorkOrdersExtendedDataModel> = hashMapOf(),
    private val callbacks: HashMap<WorkOrderGroupType, MutableList<(
        (Resource<List<WorkOrderViewModel>>) -> Unit
    )>> = hashMapOf(),
) : WorkOrderRepository {
    /**
     * Talks to the backend through a WorkOrderApiClient with the locator's error handler.
     */
    constructor() : this(WorkOrderApiClient())

    /**
     * Only the Success case is transformed, by mapping its workOrder with WorkOrderMapper; an
     * Error keeps its message and Loading is passed on empty.
     */
    override fun loadWorkOrderDetails(
        id: String,
        callback: (Resource<WorkOrderDetailsViewModel>) -> Unit,
    ) {
        ordersService.getWorkOrderDetail(id) { result ->
            when (result) {
                is Resource.Success -> callback(
                    Resource.Success(
                        WorkOrderMapper.toWorkOrderDetailsViewModel(result.data.workOrder)
                    )
                )

                is Resource.Error -> callback(Resource.Error(result.message))
                is Resource.Loading -> callback(Resource.Loading())
            }
        }
    }

    /**
     * Reads only the cache, so it does no network call and depends on an earlier successful
     * loadWorkOrdersByGroup for the same group.
     */
    override fun loadWorkOrders(
        id: String,
        group: WorkOrderGroupType,
        callback: (Resource<List<WorkOrderViewModel>>) -> Unit,
    ) {
        // With no cached entry for the group (never loaded, a failed load, or after logout), this
        // returns without calling the callback at all.
        val list =
            workOrders[group]?.list ?: return

        // If serviceOrders is null the elvis returns before the callback runs, so the caller gets
        // no result rather than an empty list.
        callback(
            Resource.Success(list.serviceOrders?.filter {
                // Leading zeros are trimmed, as WorkOrderMapper does, so "000123400" compares as
                // "123400". The id must be passed in that trimmed form to match.
                it.equipmentNumber.trimStart('0') == id
            }?.map {
                WorkOrderViewModel(
                    it.serviceOrderId,
                    it.equipmentNumber.trimStart('0'),
                    WorkOrderEnumType.fromActivityType(it.activityType),
                    it.entrapment,
                )
            } ?: return)
        )
    }

    override fun loadWorkOrdersByGroup(
        group: WorkOrderGroupType,
        callback: (Resource<List<WorkOrderViewModel>>) -> Unit,
    ) {
        // The queue is created on first use of a group and then reused, so callbacks from several
        // calls made before a response arrives collect in one list.
        if (callbacks[group] == null) {
            callbacks[group] = arrayListOf()
        }
        callbacks[group]?.add(callback)

        // Each call starts its own request; the first result to come back notifies every queued
        // callback, and later results find the queue already cleared.
        ordersService.getExtendedWorkOrders(group.value) { result ->
            when (result) {
                is Resource.Success -> {
                    // The response is stored first and then trimmed in place, so the cache itself
                    // holds the filtered, patched orders.
                    workOrders[group] = result.data
                    // Orders without an activity type are dropped from the cache
                    if (workOrders[group]?.list != null) {
                        workOrders[group]?.list?.serviceOrders =
                            workOrders[group]?.list?.serviceOrders?.filter {
                                it.activityType != null
                            }
                    }
                    workOrders[group]?.list?.serviceOrders?.forEach {
                        // Null ids become "", which loadDetailsForItem later treats as having no
                        // id and skips.
                        if (it.serviceOrderId == null) {
                            it.serviceOrderId = ""
                        }
                    }

                    // If serviceOrders is null, this returns from the lambda before both the
                    // notification and the clear, so the queued callbacks stay waiting for the
                    // next result.
                    val success = Resource.Success(
                        workOrders[group]?.list?.serviceOrders?.map {
                            WorkOrderMapper.toWorkOrderViewModel(it)
                        } ?: return@getExtendedWorkOrders
                    )
                    // The same Success instance is handed to every queued callback.
                    callbacks[group]?.forEach { callbackItem ->
                        callbackItem(success)
                    }
                }

                is Resource.Error -> {
                    val error = Resource.Error<List<WorkOrderViewModel>>(result.message)
                    callbacks[group]?.forEach { callbackItem ->
                        callbackItem(error)
                    }
                }

                is Resource.Loading -> {
                    val loading = Resource.Loading<List<WorkOrderViewModel>>()
                    callbacks[group]?.forEach { callbackItem ->
                        callbackItem(loading)
                    }
                }
            }
            // Clearing after dispatch means each queued callback hears one result, and the next
            // loadWorkOrdersByGroup call starts a fresh queue.
            callbacks[group]?.clear()
        }
    }

    /**
     * After this, loadWorkOrders and getCachedWorkOrders see nothing until a group is loaded
     * again.
     */
    override fun logout() {
        workOrders.clear()
        callbacks.clear()
    }

    /**
     * Unlike loadWorkOrders this returns every cached order with no id filter, and an empty list
     * when the group or its serviceOrders is missing.
     */
    override fun getCachedWorkOrders(group: WorkOrderGroupType): List<WorkOrderViewModel> {
        return workOrders[group]?.list?.serviceOrders?.map {
            WorkOrderViewModel(
                it.serviceOrderId,
                it.equipmentNumber.trimStart('0'),
                WorkOrderEnumType.fromActivityType(it.activityType),
                it.entrapment,
            )
        } ?: emptyList()
    }

    fun loadDetailsForItem(
        item: WorkOrderViewModel,
        callback: (Resource<WorkOrderViewModel>) -> Unit
    ) {
        // A null or empty id, including one set to "" during the group load, returns without ever
        // calling the callback.
        if (item.id.isNullOrEmpty()) {
            return
        }
        ordersService.getWorkOrderDetail(item.id) { result ->
            when (result) {
                is Resource.Success -> callback(
                    Resource.Success(
                        WorkOrderViewModelKt.copy(item).apply {
                            // The details are attached to the object returned by
                            // WorkOrderViewModelKt.copy(item), and that object is what the
                            // callback receives.
                            workOrderDetailsViewModel = WorkOrderMapper.toWorkOrderDetailsViewModel(
                                result.data.workOrder
                            )
                        }
                    )
                )

                is Resource.Error -> callback(Resource.Error(result.message))

                is Resource.Loading -> callback(Resource.Loading())

            }
        }
    }

    /**
     * Each code's value picks an EquipmentNeedType: empty gives OTHER, "control unit" in any case
     * gives CONTROL_UNIT, and anything else must match an enum name once uppercased.
     */
    fun loadServiceNeedCodes(callback: (Resource<ArrayList<ServiceNeedCodesViewModel>>) -> Unit) {
        ordersService.getServiceNeedCodes { result ->
            when (result) {
                is Resource.Success -> {
                    val list = arrayListOf<ServiceNeedCodesViewModel>()
                    result.data.servicenNeedCodes.forEach {
                        list.add(
                            if (it.value.isEmpty())
                                ServiceNeedCodesViewModel(
                                    it.description,
                                    it.masterLabel,
                                    EquipmentNeedType.OTHER
                                )
                            else if (it.value.uppercase() == "CONTROL UNIT")
                                ServiceNeedCodesViewModel(
                                    it.description,
                                    it.masterLabel,
                                    EquipmentNeedType.CONTROL_UNIT
                                )
                            else
                                try {
                                    // Locale.ENGLISH keeps the uppercasing independent of the
                                    // device language, so letters such as "i" still map to "I"
                                    // under a Turkish locale.
                                    ServiceNeedCodesViewModel(
                                        it.description,
                                        it.masterLabel,
                                        EquipmentNeedType.valueOf(it.value.uppercase(Locale.ENGLISH))
                                    )
                                } catch (_: IllegalArgumentException) {
                                    // A value that names no EquipmentNeedType falls back to OTHER
                                    // instead of failing the whole list.
                                    ServiceNeedCodesViewModel(
                                        it.description,
                                        it.masterLabel,
                                        EquipmentNeedType.OTHER
                                    )
                                }
                        )
                    }
                    // Codes keep the service's order, and an empty response still yields Success
                    // with an empty list.
                    callback(
                        Resource.Success(
                            list
                        )
                    )
                }

                is Resource.Loading -> callback(Resource.Loading())

                is Resource.Error -> callback(Resource.Error(result.message))
            }
        }
    }
}
