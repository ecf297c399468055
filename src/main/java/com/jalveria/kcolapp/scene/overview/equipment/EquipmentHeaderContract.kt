/*
 * Pairs the equipment header's view and presenter. The presenter loads the data and pushes one of
 * two displays to the view. A tap on a grid cell comes back to the presenter, which hands the
 * filter on to the list.
 */
package com.jalveria.kcolapp.scene.overview.equipment

import com.jalveria.kcolapp.models.view.OutOfOperationEquipmentsViewModel
import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel
import com.jalveria.kcolapp.scene.LoadingView
import com.jalveria.kcolapp.scene.MvpView

/**
 * The equipment header of the overview and of building details: the out-of-operation equipment
 * grouped by type, or else the most critical ongoing work order ("all good" without one).
 */
interface EquipmentHeaderContract {

    interface View : MvpView<Presenter>, LoadingView {
        /**
         * Keys come in the order the cells are drawn. The presenter always passes true for
         * allowFiltering.
         */
        fun showOutOfOrderEquipment(
            equipment: LinkedHashMap<EquipmentListViewModel.EquipmentType, List<OutOfOperationEquipmentsViewModel>>,
            allowFiltering: Boolean
        )

        /**
         * The list is already narrowed to the building. An empty list arrives when the load
         * answers Loading.
         */
        fun showMostCriticalWorkOrder(workOrders: List<WorkOrderViewModel>)

        /** Drops the highlight of every grid cell. */
        fun disableHeaderFiltering()
    }

    interface Presenter : com.jalveria.kcolapp.scene.Presenter {
        /** The list took another filter: the grid shows no selection. */
        fun hideFiltering()

        /** A selected cell was tapped again: the list shows all its equipment. */
        fun showAllEquipmentDefaultState()

        /** A cell was tapped: the list shows only that cell's equipment. */
        fun filterOutOfOrderEquipment(equipment: List<OutOfOperationEquipmentsViewModel>)
    }
}
