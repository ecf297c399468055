/*
 * Decides which of two headers to show and feeds it. It first loads the out-of-operation equipment
 * from search and narrows it to the building. Only when none is left does it load the ongoing work
 * orders. start() sets a flag that every callback checks through isShowing, so stop() silences any
 * answer still in flight. Grid taps never return to this view: they go to the mediator, which
 * filters the list by equipment numbers. Building matching reads the cached equipment, profile and
 * locations synchronously. So with a building name and no cached equipment, nothing counts.
 */
package com.jalveria.kcolapp.scene.overview.equipment

import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.equipment.cache.EquipmentRepositoryImpl
import com.jalveria.kcolapp.location.LocationRepository
import com.jalveria.kcolapp.models.view.OutOfOperationEquipmentsViewModel
import com.jalveria.kcolapp.models.view.WorkOrderGroupType
import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel
import com.jalveria.kcolapp.profile.ProfileRepository
import com.jalveria.kcolapp.scene.overview.HeaderToListMediator
import com.jalveria.kcolapp.search.SearchRepositoryImpl
import com.jalveria.kcolapp.workorders.WorkOrderRepositoryImpl

/**
 * Shows the equipment out of operation as a grid of types (tapping a cell filters the list through
 * [mediator]); with none out of operation, the most critical ongoing work order. With a
 * [buildingName] only that building's equipment counts. [workOrdersOnly] (the overview's ongoing
 * work page) skips the grid.
 */
class EquipmentHeaderPresenter @JvmOverloads constructor(
    private val searchRepository: SearchRepositoryImpl,
    private val workOrderRepository: WorkOrderRepositoryImpl,
    private val profileRepository: ProfileRepository,
    private val equipmentRepository: EquipmentRepositoryImpl,
    private val locationRepository: LocationRepository,
    private val buildingName: String?,
    private val mediator: HeaderToListMediator,
    private val view: EquipmentHeaderContract.View,
    private val workOrdersOnly: Boolean = false
) : EquipmentHeaderContract.Presenter {

    // Results that arrive after stop() (the page or the screen went away) are dropped.
    private var started = false

    /**
     * Both halves are checked on every call, so a view that no longer reports itself active gets
     * nothing, even before stop() runs.
     */
    private val isShowing get() = started && view.isActive()

    override fun start() {
        started = true
        // When the view is inactive at start(), the flag stays set but nothing loads until the
        // next start().
        if (!isShowing) return
        view.showLoadingState()
        // The ongoing-work page never shows the grid, so it skips the search call entirely.
        if (workOrdersOnly) {
            loadMostCriticalWorkOrder()
            return
        }
        searchRepository.loadOutOfOperationEquipments { result ->
            if (!isShowing) return@loadOutOfOperationEquipments
            // Any non-success result counts as nothing out of operation. An error therefore falls
            // through to the work-order header instead of showing an error.
            val outOfOperation = (result as? Resource.Success)?.data.orEmpty()
                .filter { isInBuilding(it.equipmentNumber) }
            // Example: three items out of operation, none in this building, leave an empty list,
            // so the work-order header is shown instead.
            if (outOfOperation.isEmpty()) {
                loadMostCriticalWorkOrder()
            } else {
                // On the fallback path the loading state stays up until loadMostCriticalWorkOrder
                // hides it.
                view.hideLoadingState()
                view.showOutOfOrderEquipment(groupByType(outOfOperation), true)
            }
        }
    }

    override fun stop() {
        started = false
    }

    override fun hideFiltering() {
        if (isShowing) {
            view.disableHeaderFiltering()
        }
    }

    override fun showAllEquipmentDefaultState() {
        mediator.showAllEquipment()
    }

    override fun filterOutOfOrderEquipment(equipment: List<OutOfOperationEquipmentsViewModel>) {
        // Only equipment numbers reach the mediator. For example, a tapped cell holding two lifts
        // becomes a list of those two numbers.
        mediator.filterAllEquipment(equipment.map { it.equipmentNumber })
    }

    private fun loadMostCriticalWorkOrder() {
        // Always loads the whole ONGOING group and narrows it here. Picking the most critical
        // entry from the list is left to the view.
        workOrderRepository.loadWorkOrdersByGroup(WorkOrderGroupType.ONGOING) { result ->
            if (!isShowing) return@loadWorkOrdersByGroup
            // Hidden before the branch, so no answer leaves the loading state up. For an error or
            // any other answer, the view gets no further call.
            view.hideLoadingState()
            when (result) {
                is Resource.Success -> view.showMostCriticalWorkOrder(
                    result.data.filter { isInBuilding(it.equipmentNumber) })
                is Resource.Loading -> view.showMostCriticalWorkOrder(emptyList<WorkOrderViewModel>())
                else -> {
                }
            }
        }
    }

    // Cells follow the order of the equipment types.
    private fun groupByType(equipment: List<OutOfOperationEquipmentsViewModel>) =
        LinkedHashMap(equipment.sortedBy { it.type.ordinal }.groupBy { it.type })
            as LinkedHashMap<EquipmentListViewModel.EquipmentType, List<OutOfOperationEquipmentsViewModel>>

    /**
     * Without a building everything counts. A building is an address name for contract-based
     * customers and a location (by its name) for the others, as the equipment list builds them.
     */
    private fun isInBuilding(equipmentNumber: String): Boolean {
        // Without a building, no cache is read at all.
        if (buildingName == null) return true
        // Equipment missing from the cache, or no cache yet, never counts for a building.
        val equipment = equipmentRepository.getCachedEquipment()?.list?.equipment.orEmpty()
            .firstOrNull { it.id == equipmentNumber } ?: return false
        // Contract-based customers are matched on the address name alone.
        if (profileRepository.isContractBased()) {
            return equipment.addressName == buildingName
        }
        // Without a location id, the equipment's own address name decides.
        val locationId = equipment.locationId ?: return equipment.addressName == buildingName
        // Any one of three matches is enough: the location's name, the location-map entry's
        // address name, or the equipment's address name. For example, an equipment address name
        // equal to buildingName matches even when both location lookups miss.
        return locationRepository.getLocations()[locationId]?.name == buildingName ||
            locationRepository.getLocationMap()[locationId]?.addressName == buildingName ||
            equipment.addressName == buildingName
    }
}
