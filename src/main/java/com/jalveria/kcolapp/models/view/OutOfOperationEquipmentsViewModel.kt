package com.jalveria.kcolapp.models.view

import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel

/**
 * One equipment that is out of operation; the overview header groups them by type.
 */
data class OutOfOperationEquipmentsViewModel(
    val equipmentNumber: String,
    val type: EquipmentListViewModel.EquipmentType
)
