/*
 * Binds the list footer, a WorkOrderBottomView, by switching its request-service button on or off
 * and forwarding its three click callbacks to the adapter's listener.
 */
package com.jalveria.kcolapp.scene.overview.adapter

import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.scene.overview.workorder.WorkOrderBottomView

/*Footer Row of the RecyclerView*/

class FooterRowViewHolder(view: WorkOrderBottomView) :
    RecyclerView.ViewHolder(view) {

    fun bind(itemsClickLister: IWorkOrderListAdapter, showRequestServiceButton: Boolean) {

        // The cast holds because the constructor only accepts a WorkOrderBottomView.
        val view = itemView as WorkOrderBottomView

        view.showRequestServiceButton(showRequestServiceButton)

        // Every bind sets all three listeners again, so a recycled footer forwards to the listener
        // from the latest bind.
        view.setOnUpcomingWorkOrderClickListener { workOrder ->
            itemsClickLister.setUpComingWorkOrdersClick(workOrder)
        }
        view.setOnCompletedWorkOrdersClick { workOrder ->
            itemsClickLister.setCompletedWorkOrdersClick(workOrder)
        }
        view.setOnRequestServiceClick { workOrder ->
            itemsClickLister.setRequestServiceClick(workOrder)
        }
    }

}
