/*
 * Builds a screen's equipment list, either the 24/7 units or all units. The data comes from the
 * repository's cached lists when present and is fetched otherwise. build groups the units by
 * building, then by equipment type within each building, and marks each unit as 24/7 or not. On
 * the 24/7 screens each unit is also marked with its most urgent ongoing work order. failed()
 * turns a non-success result of one type into the caller's type.
 */
package com.jalveria.kcolapp.equipment

import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.equipment.cache.EquipmentRepository
import com.jalveria.kcolapp.location.LocationRepository
import com.jalveria.kcolapp.models.api.Equipments
import com.jalveria.kcolapp.models.view.WorkOrderEnumType
import com.jalveria.kcolapp.models.view.WorkOrderGroupType
import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel
import com.jalveria.kcolapp.profile.ProfileViewModelSource
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentScreen
import com.jalveria.kcolapp.workorders.WorkOrderRepository
import com.jalveria.kcolapp.workorders.WorkOrderSorter

/**
 * Builds the equipment list of a screen: for each building a Building row, then one group per
 * equipment type of that building (the groups carry the building's id). The 24/7 screens list the
 * 24/7 equipment, each marked with its most urgent ongoing work order; the others list all
 * equipment. Equipment lists already loaded are reused.
 *
 * A building is a location (equipment's locationId) for building-based customers and an address
 * name for contract-based ones (profile isContractBased), as the equipment filters match them.
 */
class EquipmentListLoader(
    private val equipmentRepository: EquipmentRepository,
    private val locationRepository: LocationRepository,
    private val profileRepository: ProfileViewModelSource,
    private val workOrderRepository: WorkOrderRepository
) {

    fun loadEquipmentsFor(screen: EquipmentScreen, callback: (Resource<EquipmentListViewModel>) -> Unit) {
        // The three 24/7 screens share one path; every other screen gets all equipment with no
        // work-order marks.
        when (screen) {
            EquipmentScreen.OVERVIEW_EQUIPMENT_247,
            EquipmentScreen.OVERVIEW_EQUIPMENT_247_ONGOING,
            EquipmentScreen.OVERVIEW_EQUIPMENT_247_ACTION_NEEDED -> load247Equipment { result ->
                if (result is Resource.Success) {
                    // The work orders are loaded only after the 24/7 list has succeeded; a failed
                    // 24/7 list returns early through failed().
                    workOrderRepository.loadWorkOrdersByGroup(WorkOrderGroupType.ONGOING) { orders ->
                        // Without the work orders the list is still shown, with no order icons.
                        val ongoing = if (orders is Resource.Success) orders.data else emptyList()
                        // The counters' lists, as the 24/7 header stored them; all 24/7 units otherwise.
                        val shown = when (screen) {
                            // A null stored list falls back to the whole 24/7 list below.
                            EquipmentScreen.OVERVIEW_EQUIPMENT_247_ONGOING -> equipmentRepository.pendingWorkOrderEquipment
                            EquipmentScreen.OVERVIEW_EQUIPMENT_247_ACTION_NEEDED -> equipmentRepository.filteredEquipment
                            else -> null
                        } ?: result.data
                        // The shown list may be a subset, but the full 24/7 list is passed too, so
                        // every shown unit is still marked as 24/7.
                        callback(Resource.Success(build(shown, result.data, ongoing)))
                    }
                } else {
                    callback(result.failed())
                }
            }

            else -> loadAllEquipment { result ->
                if (result is Resource.Success) {
                    // The 24/7 marks here come from the cached 24/7 list if one was loaded
                    // earlier; otherwise no unit is marked.
                    callback(Resource.Success(build(result.data, equipmentRepository.cached24x7Equipment, emptyList())))
                } else {
                    callback(result.failed())
                }
            }
        }
    }

    private fun loadAllEquipment(callback: (Resource<Equipments>) -> Unit) {
        // A cached list returns at once without a request, so it is not refreshed here.
        equipmentRepository.cachedEquipment?.let {
            callback(Resource.Success(it))
            return
        }
        equipmentRepository.fetchEquipment { result ->
            val equipments = equipmentRepository.cachedEquipment
            // The list is read back from the cache after the fetch; a Success that left no cached
            // list becomes Loading through failed().
            if (result is Resource.Success && equipments != null) {
                callback(Resource.Success(equipments))
            } else {
                callback(result.failed())
            }
        }
    }

    private fun load247Equipment(callback: (Resource<Equipments>) -> Unit) {
        equipmentRepository.cached24x7Equipment?.let {
            callback(Resource.Success(it))
            return
        }
        // The fetch's result is passed on as it is, without the cache re-read that
        // loadAllEquipment does.
        equipmentRepository.fetch24x7Equipment { result -> callback(result) }
    }

    private fun build(
        equipments: Equipments,
        equipments247: Equipments?,
        ongoingWorkOrders: List<WorkOrderViewModel>
    ): EquipmentListViewModel {
        val contractBased = profileRepository.isContractBased
        // A null 24/7 list gives an empty set, so nothing is marked as 24/7.
        val ids247 = equipments247?.list?.equipment.orEmpty().map { it.id }.toSet()
        val items = ArrayList<EquipmentListViewModel.Item>()
        // The grouping key is the address name for contract-based customers, and otherwise the
        // location id, falling back to the address name; null becomes "". groupBy keeps the order
        // in which buildings first appear in the list.
        equipments.list.equipment
            .groupBy { (if (contractBased) it.addressName else it.locationId ?: it.addressName).orEmpty() }
            .forEach { (buildingId, buildingEquipment) ->
                val location = locationRepository.getLocations()[buildingId]
                // The elvis chain belongs to the else branch: contract-based buildings are named
                // by their key, while others try the location's name, then the location map's
                // address name, then the first unit's address name.
                val name = if (contractBased) buildingId else location?.name
                    ?: locationRepository.getLocationMap()[buildingId]?.addressName
                    ?: buildingEquipment.first().addressName.orEmpty()
                // The Building row lists the ids of every unit in the building, and is added
                // before that building's type groups.
                items.add(
                    EquipmentListViewModel.Item.Building(
                        buildingId, name, location?.address.orEmpty(), buildingEquipment.map { it.id }
                    )
                )
                buildingEquipment
                    .map {
                        // Each unit is matched with its own ongoing orders; with no orders,
                        // mostUrgent gives null and the unit gets no order icon.
                        EquipmentListViewModel.Equipment(
                            id = it.id,
                            name = it.locality.orEmpty(),
                            type = EquipmentListViewModel.EquipmentType.fromEquipmentTypeSimplified(it.equipmentTypeSimplified),
                            mostUrgentActivityType = mostUrgent(ongoingWorkOrders.filter { order -> order.equipmentNumber == it.id }),
                            is247Equipment = it.id in ids247
                        )
                    }
                    .groupBy { it.type }
                    .forEach { (_, group) ->
                        items.add(EquipmentListViewModel.Item.EquipmentGroup(buildingId, false, ArrayList(group)))
                    }
            }
        // The items are flat: each building row is followed by its type groups, e.g. building A
        // with lifts and doors gives A, then lift group, then door group.
        return EquipmentListViewModel(items)
    }

    // The first order in the app's work-order ordering; an entrapment counts as ENTRAPMENT.
    private fun mostUrgent(workOrders: List<WorkOrderViewModel>): WorkOrderEnumType? =
        WorkOrderSorter.sortByActivityType(workOrders).firstOrNull()?.let {
            // An entrapment flag overrides the order's own activity type in the icon.
            if (it.entrapment) WorkOrderEnumType.ENTRAPMENT else it.activityType
        }

    /**
     * An Error keeps its message and any other result becomes Loading; the type parameter lets a
     * Resource of Equipments become a Resource of the list view model.
     */
    private fun <T> Resource<*>.failed(): Resource<T> =
        if (this is Resource.Error) Resource.Error(message) else Resource.Loading()
}
