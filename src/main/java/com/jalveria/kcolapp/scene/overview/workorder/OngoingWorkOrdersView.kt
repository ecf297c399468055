/*
 * Implemented by WorkOrderListFragment and driven by WorkOrderListPresenter, which calls it only
 * while started and active.
 */
package com.jalveria.kcolapp.scene.overview.workorder

import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.scene.LoadingView
import com.jalveria.kcolapp.scene.MvpView

/**
 * The overview's list of ongoing work orders, most urgent first.
 */
interface OngoingWorkOrdersView : MvpView<WorkOrderListPresenter>, LoadingView {
    /**
     * The list arrives sorted, with mostUrgent set on its first item.
     */
    fun showWorkOrders(workOrders: List<WorkOrderViewModel>)

    /** Only users with the callout permission can request service. */
    fun showRequestServiceButton(show: Boolean)

    fun showError(message: String)
}
