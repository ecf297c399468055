/*
 * Chains three loads before showing anything: the equipment (fetched only when not cached), the
 * out-of-operation set from search, and the ongoing work orders. The permission load runs
 * alongside and only toggles the request-service button. Each work order is then filled in place
 * from the equipment caches and the out-of-operation set, so the view receives the mutated
 * WorkOrderViewModel objects.
 */
package com.jalveria.kcolapp.scene.overview.workorder

import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.workorders.WorkOrderSorter
import com.jalveria.kcolapp.equipment.cache.EquipmentRepositoryImpl
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.EquipmentType
import com.jalveria.kcolapp.models.view.WorkOrderGroupType
import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.profile.ProfileRepository
import com.jalveria.kcolapp.scene.Presenter
import com.jalveria.kcolapp.search.SearchRepositoryImpl
import com.jalveria.kcolapp.workorders.WorkOrderRepositoryImpl

/**
 * Loads the ongoing work orders, each with its equipment (building, name, type, 24/7, out of
 * operation), sorted by urgency; the first is the most urgent.
 */
class WorkOrderListPresenter(
    private val workOrderRepository: WorkOrderRepositoryImpl,
    private val profileRepository: ProfileRepository,
    private val searchRepository: SearchRepositoryImpl,
    private val view: OngoingWorkOrdersView,
    private val equipmentRepository: EquipmentRepositoryImpl = ServiceLocator.instance.getEquipmentRepository()
) : Presenter {

    // Results that arrive after stop() (the page or the screen went away) are dropped.
    private var started = false

    private val isShowing get() = started && view.isActive()

    override fun start() {
        started = true
        // Nothing loads when the view is inactive at start(); the next start() tries again.
        if (!isShowing) return
        view.showLoadingState()
        profileRepository.loadPermissions { result ->
            if (isShowing) {
                // Only a successful result with callout true shows the button. Any failure hides
                // it.
                view.showRequestServiceButton((result as? Resource.Success)?.data?.callout == true)
            }
        }
        // The cache is checked only once here; addEquipment reads it again for every work order.
        if (equipmentRepository.getCachedEquipment() == null) {
            // Without the equipment the orders are still listed, only without their equipment.
            equipmentRepository.fetchEquipment { loadOutOfOperation() }
        } else {
            loadOutOfOperation()
        }
    }

    override fun stop() {
        started = false
    }

    private fun loadOutOfOperation() {
        searchRepository.loadOutOfOperationEquipments { result ->
            val outOfOperation = (result as? Resource.Success)?.data.orEmpty().map { it.equipmentNumber }.toSet()
            // A failed search marks no order out of operation, but the list still loads.
            loadWorkOrders(outOfOperation)
        }
    }

    private fun loadWorkOrders(outOfOperation: Set<String>) {
        workOrderRepository.loadWorkOrdersByGroup(WorkOrderGroupType.ONGOING) { result ->
            if (!isShowing) return@loadWorkOrdersByGroup
            when (result) {
                is Resource.Success -> {
                    view.hideLoadingState()
                    // WorkOrderSorter's order decides which work order becomes mostUrgent.
                    val workOrders = WorkOrderSorter.sortByActivityType(result.data)
                    workOrders.forEach { addEquipment(it, outOfOperation) }
                    // Only the first order gets the flag, and an empty list marks none.
                    workOrders.firstOrNull()?.mostUrgent = true
                    view.showWorkOrders(workOrders)
                }
                is Resource.Error -> {
                    view.hideLoadingState()
                    view.showError(result.message)
                }
                else -> {
                    view.hideLoadingState()
                    // Any answer other than Success or Error shows an empty list, not an error.
                    view.showWorkOrders(emptyList())
                }
            }
        }
    }

    private fun addEquipment(workOrder: WorkOrderViewModel, outOfOperation: Set<String>) {
        // Read for every work order. Without a cached 24/7 list, no order is marked 24/7.
        val ids247 = equipmentRepository.getCached24x7Equipment()?.list?.equipment.orEmpty().map { it.id }
        // Example: an order whose equipmentNumber is in the set gets true. Every other order is
        // set to false, overwriting any earlier value.
        workOrder.equipmentOutOfOrder = workOrder.equipmentNumber in outOfOperation
        workOrder.isTwentyForSeven = workOrder.equipmentNumber in ids247
        // Orders whose equipment is not in the cache keep their existing address, description and
        // type.
        equipmentRepository.getCachedEquipment()?.list?.equipment.orEmpty()
            .firstOrNull { it.id == workOrder.equipmentNumber }
            ?.let { equipment ->
                workOrder.address = equipment.addressName
                // When the equipment has no locality, its id is shown instead.
                workOrder.equipmentDesc = equipment.locality ?: equipment.id
                // A missing simplified type reaches fromString as an empty string.
                workOrder.equipmentType = EquipmentType.fromString(equipment.equipmentTypeSimplified.orEmpty())
            }
    }
}
