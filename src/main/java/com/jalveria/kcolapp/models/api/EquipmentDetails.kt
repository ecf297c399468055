/*
 * Copies fields from the API equipment model into an EquipmentDetailsViewModel, filling gaps with
 * fixed fallbacks. The parse functions each write one group of view-model fields in place and can
 * be called separately, while toEquipmentDetailsViewModel builds a fresh view model in one step.
 * Address and building name come from the equipment data on the contract-based path and from the
 * location otherwise.
 */
package com.jalveria.kcolapp.models.api

import com.jalveria.kcolapp.equipment.appendIfNotEmpty
import com.jalveria.kcolapp.models.view.EquipmentDetailsViewModel
import com.jalveria.kcolapp.models.view.EquipmentOperationStatus
import com.jalveria.kcolapp.models.view.EquipmentStatus
import com.jalveria.kcolapp.models.view.EquipmentType
import com.jalveria.kcolapp.models.view.WorkOrderViewModel

fun EquipmentData.equipmentAddress(): String = buildString {
    appendIfNotEmpty(addressStreet.orEmpty(), addressCity.orEmpty())
}

fun EquipmentDetails.parseBuildingNameAndAddress(
    location: LocationDetails?,
    equipmentViewModel: EquipmentDetailsViewModel,
    isContractBased: Boolean
) {
    if (isContractBased) {
        equipmentViewModel.address = buildString {
            appendIfNotEmpty(
                equipmentData?.addressStreet ?: "",
                equipmentData?.addressCity ?: ""
            )
        }
        equipmentViewModel.buildingName = equipmentData?.addressName ?: equipmentViewModel.address
    } else {
        location?.let {
            // When the location gives a blank address, street and city are joined with a comma, so
            // two missing parts yield ", ".
            equipmentViewModel.address = LocationDetailsKt.address(it).ifBlank {
                "${equipmentData?.addressStreet ?: ""}, ${equipmentData?.addressCity ?: ""}"
            }
            equipmentViewModel.buildingName = it.locationData?.name ?: equipmentViewModel.address
        } ?: return
    }
}

fun EquipmentDetails.parseEquipmentDetails(
    equipmentViewModel: EquipmentDetailsViewModel,
    calloutPermission: Boolean
) {
    equipmentViewModel.equipmentType =
        EquipmentType.fromString(equipmentData?.equipmentTypeSimplified ?: "")
    // Leading zeros are stripped: "000123" becomes "123", and an all-zero number becomes empty.
    equipmentViewModel.equipmentNumber = equipmentData?.number?.trimStart('0') ?: ""
    equipmentViewModel.manufacturerNumber = equipmentData?.serialNumber ?: ""
    equipmentViewModel.is247equipment = equipmentData?.under247Contract ?: false
    equipmentViewModel.requestServiceEnabled = calloutPermission
    equipmentViewModel.locality = equipmentData?.locality ?: ""
    equipmentViewModel.locationId = equipmentData?.locationId
    // Null and empty platforms both show as "-".
    equipmentViewModel.model = equipmentData?.technicalPlatform.takeIf { !it.isNullOrEmpty() } ?: "-"
    equipmentViewModel.timezone = equipmentData?.timeZone ?: "+0000"
    equipmentViewModel.isConnected = equipmentData?.isConnected ?: false
}

fun EquipmentDetails.parseEquipmentName(
    equipmentViewModel: EquipmentDetailsViewModel,
    localizedType: String
) {
    // Picks the first usable label: locality unless it is "-", then the serial number unless it is
    // the placeholder text, then the platform, then the localized type; a null at any step also
    // falls through. With no equipment data the name is empty.
    equipmentViewModel.equipmentName =
        equipmentData?.let { equipmentDetails ->
            equipmentDetails.locality.takeIf { it != "-" }
                ?: equipmentDetails.serialNumber.takeIf { it != "CHECK SERIAL NUMBER" }
                ?: equipmentDetails.technicalPlatform
                ?: localizedType
        } ?: ""
}

fun EquipmentDetails.parseEquipmentOperationStatus(equipmentViewModel: EquipmentDetailsViewModel) {
    equipmentViewModel.outOfOperation = if (equipmentData?.outOfOrder == true) {
        EquipmentOperationStatus.OUT_OF_OPERATION
    } else {
        EquipmentOperationStatus.IN_OPERATION
    }
}

fun EquipmentDetails.parseWorkOrders(
    workOrders: List<WorkOrderViewModel>?,
    equipmentViewModel: EquipmentDetailsViewModel
) {
    workOrders?.let { list ->
        equipmentViewModel.workOrders.clear()
        equipmentViewModel.workOrders.addAll(list)

        // An active work order found in the list decides the status, with entrapment taking
        // precedence; otherwise the out-of-order flag picks between out of operation and all good.
        equipmentViewModel.status =
            if (!equipmentData?.activeWorkOrderId.isNullOrEmpty()) {
                list.firstOrNull { it.id == equipmentData?.activeWorkOrderId }?.let {
                    if (it.entrapment) EquipmentStatus.ENTRAPMENT
                    else EquipmentStatus.fromWorkOrderType(it.activityType ?: return)
                } ?: if (equipmentData?.outOfOrder == true) {
                    EquipmentStatus.OUT_OF_OPERATION
                } else {
                    EquipmentStatus.ALL_GOOD
                }
            } else if (equipmentData?.outOfOrder == true) {
                EquipmentStatus.OUT_OF_OPERATION
            } else {
                EquipmentStatus.ALL_GOOD
            }
    }
}

/**
 * Missing equipment data gives a default view model; building name and model start empty here, and
 * parseBuildingNameAndAddress and parseEquipmentDetails set them.
 */
fun EquipmentDetails.toEquipmentDetailsViewModel() =
    equipmentData?.let { equipmentData ->
        EquipmentDetailsViewModel(
            equipmentName = equipmentData.locality?.toLowerCase()?.capitalize() ?: "",
            buildingName = "",
            address = equipmentData.equipmentAddress(),
            equipmentType = EquipmentType.fromString(equipmentData.equipmentTypeSimplified ?: ""),
            model = "",
            equipmentNumber = equipmentData.number?.trimStart('0') ?: "",
            manufacturerNumber = equipmentData.serialNumber ?: "",
            is247equipment = equipmentData.under247Contract ?: false,
            locationId = equipmentData.locationId,
            locality = equipmentData.locality ?: "",
            timezone = equipmentData.timeZone ?: "+0000",
            isConnected = equipmentData.isConnected ?: false
        )
    } ?: EquipmentDetailsViewModel()
