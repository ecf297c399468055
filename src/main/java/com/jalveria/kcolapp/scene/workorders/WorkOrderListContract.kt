package com.jalveria.kcolapp.scene.workorders

import com.jalveria.kcolapp.scene.Presenter

/**
 * Presenter side of the upcoming and completed work-order lists (WorkOrdersListFragment).
 */
interface WorkOrderListContract : Presenter
