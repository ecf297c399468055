/*
 * Lays out an optional header, the rows and an optional footer. With itemsClickListener, position
 * 0 is the header, the last position is the footer and the rows sit in between, offset by
 * headerCount; without it every position is a row. Assigning workOrders or
 * showRequestServiceButton refreshes the whole list. Rows load their details and report back
 * through replace, which assigns a copied list and so triggers that refresh.
 */
package com.jalveria.kcolapp.scene.overview.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.scene.overview.workorder.WorkOrderBottomView
import com.jalveria.kcolapp.scene.workorder.detail.WorkOrderRowView
import com.jalveria.kcolapp.widgets.TextView

/**
 * Work-order rows (WorkOrderRowView, which loads each order's details); a tap hands the order to
 * [listener]. With [itemsClickListener] (the overview) the rows get a header with their count and a
 * footer with the upcoming, completed and request-service buttons.
 */
class WorkOrderListAdapter(
    private val listener: (WorkOrderViewModel) -> Unit,
    private val itemsClickListener: IWorkOrderListAdapter? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every assignment refreshes the whole list, even when the same list is assigned.
     */
    var workOrders: List<WorkOrderViewModel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var showRequestServiceButton: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * 1 with itemsClickListener, else 0; it counts the header and also the footer.
     */
    private val headerCount get() = if (itemsClickListener != null) 1 else 0

    /**
     * For example, 3 orders give 5 items with a listener and 3 without; with a listener and no
     * orders, the header and footer still give 2.
     */
    override fun getItemCount(): Int = workOrders.size + 2 * headerCount

    /**
     * headerCount is checked first, so without a listener every position is a row.
     */
    override fun getItemViewType(position: Int): Int = when {
        headerCount == 0 -> TYPE_ROW
        position == 0 -> TYPE_HEADER
        position == itemCount - 1 -> TYPE_FOOTER
        else -> TYPE_ROW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return when (viewType) {
            TYPE_HEADER -> HeaderRowViewHolder(TextView(parent.context).apply { this.layoutParams = layoutParams })
            TYPE_FOOTER -> FooterRowViewHolder(WorkOrderBottomView(parent.context).apply { this.layoutParams = layoutParams })
            else -> RowViewHolder(WorkOrderRowView(parent.context, null, 0).apply { this.layoutParams = layoutParams })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header keeps its place but hides when there are no orders. The footer exists only
        // with a listener, which is what the !! relies on. Rows subtract headerCount, so position
        // 1 is order 0.
        when (holder) {
            is HeaderRowViewHolder -> holder.bind(if (workOrders.isEmpty()) View.GONE else View.VISIBLE, workOrders.size)
            is FooterRowViewHolder -> holder.bind(itemsClickListener!!, showRequestServiceButton)
            is RowViewHolder -> holder.bind(workOrders[position - headerCount])
        }
    }

    /** Puts the order loaded for a row in place of the one with the same id. */
    private fun replace(workOrder: WorkOrderViewModel) {
        val index = workOrders.indexOfFirst { it.id == workOrder.id }
        if (index < 0) return
        // Assigning a copied list runs the setter, which rebinds every row.
        workOrders = workOrders.toMutableList().also { it[index] = workOrder }
    }

    private inner class RowViewHolder(private val row: WorkOrderRowView) : RecyclerView.ViewHolder(row) {

        fun bind(workOrder: WorkOrderViewModel) {
            row.callback = object : WorkOrderRowView.WorkOrderCallback {
                override fun updateWorkOrder(data: WorkOrderViewModel) = replace(data)

                override fun workingOrderDetailsNotReceived(workOrderViewModel: WorkOrderViewModel) =
                    replace(workOrderViewModel)
            }
            row.setWorkOrder(workOrder)
            if (workOrder.mostUrgent) row.setMostUrgentView(workOrder) else row.setOtherOnGoinView(workOrder)
            // An order put back by replace has details or errorLoading set, so the rebind that
            // follows does not load it again.
            if (workOrder.workOrderDetailsViewModel == null && !workOrder.errorLoading) {
                row.loadWorkOrderDetails(workOrder)
            }
            row.setOnClickListener { listener(workOrder) }
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ROW = 1
        const val TYPE_FOOTER = 2
    }
}
