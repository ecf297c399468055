package com.jalveria.kcolapp.scene.equipmentdetails

import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.models.view.WorkOrderViewModelKt

/** A copy of the work order with every field (WorkOrderViewModelKt.copy). */
internal fun WorkOrderViewModel.copy(): WorkOrderViewModel = WorkOrderViewModelKt.copy(this)
