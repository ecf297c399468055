/*
 * WorkOrderListAdapter hands an implementer to its footer row, and having one also turns on the
 * header and footer.
 */
package com.jalveria.kcolapp.scene.overview.adapter

import android.view.View

/**
 * The buttons under the overview's ongoing work orders; each gets the tapped button.
 */
interface IWorkOrderListAdapter {
    fun setUpComingWorkOrdersClick(view: View)

    fun setCompletedWorkOrdersClick(view: View)

    fun setRequestServiceClick(view: View)
}
