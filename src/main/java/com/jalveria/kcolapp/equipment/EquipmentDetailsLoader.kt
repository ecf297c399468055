/*
 * Loads one equipment's details, then, one after another, the optional permissions, location and
 * ongoing work orders. Each stage is nested in the callback of the stage before it, so the parse
 * calls run in a fixed order on the same view model. The callback fires exactly once: with the
 * details' own non-success result, or with Success once every stage has run. A stage that is not
 * wanted, not applicable or failed hands null on, and its parse call still runs with that null.
 */
package com.jalveria.kcolapp.equipment

import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.content.ContentRepository
import com.jalveria.kcolapp.equipment.cache.EquipmentRepository
import com.jalveria.kcolapp.location.LocationRepository
import com.jalveria.kcolapp.models.api.EquipmentDetails
import com.jalveria.kcolapp.models.api.LocationDetails
import com.jalveria.kcolapp.models.api.parseBuildingNameAndAddress
import com.jalveria.kcolapp.models.api.parseEquipmentDetails
import com.jalveria.kcolapp.models.api.parseEquipmentName
import com.jalveria.kcolapp.models.api.parseEquipmentOperationStatus
import com.jalveria.kcolapp.models.api.parseWorkOrders
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel
import com.jalveria.kcolapp.models.view.PermissionsViewModel
import com.jalveria.kcolapp.models.view.WorkOrderGroupType
import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.profile.ProfileViewModelSource
import com.jalveria.kcolapp.workorders.WorkOrderRepository
import com.jalveria.kcolapp.workorders.WorkOrderSorter

/**
 * Builds the details of one equipment (GET equipment/{id}) with the parts the caller asks for:
 * the user's permissions (whether a service request may be made), the location (building name and
 * address, for building-based customers) and the ongoing work orders (most urgent first, and the
 * status they give). The details themselves are always loaded; a part that fails to load is left
 * out.
 */
class EquipmentDetailsLoader(
    private val equipmentRepository: EquipmentRepository,
    private val locationRepository: LocationRepository,
    private val profileRepository: ProfileViewModelSource,
    private val workOrderRepository: WorkOrderRepository,
    private val contentRepository: ContentRepository
) {

    /**
     * EQUIPMENT_DETAILS is never checked: the details are loaded whether or not it is in the set.
     */
    enum class LoadStep { EQUIPMENT_DETAILS, PERMISSIONS, LOCATION, WORK_ORDERS }

    @JvmOverloads
    fun loadAll(
        equipmentNumber: String,
        steps: Set<LoadStep> = LoadStep.values().toSet(),
        callback: (Resource<EquipmentDetailsViewModel>) -> Unit
    ) {
        // The result carries the view model, while the raw API details are read from the
        // repository's equipmentDetails after the fetch; both are needed to go on.
        equipmentRepository.fetchEquipmentDetails(equipmentNumber) { result ->
            val details = equipmentRepository.equipmentDetails
            // A failed or loading fetch, or a Success without stored raw details, is passed
            // through as it is, and no other stage runs.
            if (result !is Resource.Success || details == null) {
                callback(result)
                return@fetchEquipmentDetails
            }
            val viewModel = result.data
            // The operation status is parsed before permissions are loaded; parseEquipmentDetails
            // then needs the callout permission, which counts as false when permissions are
            // skipped or fail.
            details.parseEquipmentOperationStatus(viewModel)
            loadPermissions(LoadStep.PERMISSIONS in steps) { permissions ->
                viewModel.permissions = permissions
                details.parseEquipmentDetails(viewModel, permissions?.callout ?: false)
                // The name is the translation of the key that the equipment type chooses.
                details.parseEquipmentName(viewModel, contentRepository.translate(viewModel.getEquipmentNameKeyByEquipmentType()))
                // Location is loaded only after permissions have answered, even though it does not
                // depend on them.
                loadLocation(LoadStep.LOCATION in steps, details) { location ->
                    details.parseBuildingNameAndAddress(location, viewModel, profileRepository.isContractBased)
                    // Uses the view model's equipment number, as parsed from the details, rather
                    // than the number passed in.
                    loadWorkOrders(LoadStep.WORK_ORDERS in steps, viewModel.equipmentNumber) { workOrders ->
                        details.parseWorkOrders(workOrders, viewModel)
                        // Success is reported even when all three optional stages produced null.
                        callback(Resource.Success(viewModel))
                    }
                }
            }
        }
    }

    private fun loadPermissions(wanted: Boolean, callback: (PermissionsViewModel?) -> Unit) {
        // Returning the callback's Unit ends the function, and a stage that is not wanted answers
        // synchronously with null.
        if (!wanted) return callback(null)
        profileRepository.loadPermissions { result ->
            callback(if (result is Resource.Success) result.data else null)
        }
    }

    private fun loadLocation(wanted: Boolean, details: EquipmentDetails, callback: (LocationDetails?) -> Unit) {
        val locationId = details.equipmentData?.locationId
        // Skipped for contract-based customers and for equipment without a location id, so
        // parseBuildingNameAndAddress then receives a null location.
        if (!wanted || profileRepository.isContractBased || locationId.isNullOrEmpty()) return callback(null)
        locationRepository.fetchLocationDetails(locationId) { result ->
            callback(if (result is Resource.Success) result.data else null)
        }
    }

    private fun loadWorkOrders(wanted: Boolean, equipmentNumber: String, callback: (List<WorkOrderViewModel>?) -> Unit) {
        if (!wanted) return callback(null)
        workOrderRepository.loadWorkOrdersByGroup(WorkOrderGroupType.ONGOING) { result ->
            callback(
                if (result is Resource.Success) {
                    // All ongoing orders are fetched and only this equipment's are kept, e.g. 10
                    // ongoing orders, 2 of them on this unit, leave those 2, sorted by
                    // WorkOrderSorter.
                    WorkOrderSorter.sortByActivityType(result.data.filter { it.equipmentNumber == equipmentNumber })
                } else null
            )
        }
    }
}
