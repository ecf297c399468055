package com.jalveria.kcolapp.scene.workorders

import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.scene.LoadingView
import com.jalveria.kcolapp.scene.MvpView
import com.jalveria.kcolapp.scene.Navigator

/**
 * The upcoming or completed work-order list, as WorkOrderGroupPresenter drives it.
 */
interface WorkOrderListView : MvpView<WorkOrderListContract>, LoadingView {

    /** The host that opens the screens a row leads to. */
    fun container(): Navigator

    /** Shows these orders; isFutureData is true for the upcoming list. */
    fun showWorkOrders(data: List<WorkOrderViewModel>, isFutureData: Boolean = false)

    /** The group has no orders (for this equipment). */
    fun noWorkOrdersReceived()

    /** The filter left no orders. */
    fun showNoFilteredWorkOrders()

    /** The orders could not be loaded. */
    fun showError()
}
