/*
 * Keeps one list in which work orders and restart events mix, plus a loading flag for a trailing
 * progress row. Replacing, appending and toggling loading each send targeted notifications.
 * Work-order rows load their own details and hand the loaded order back through replace, which
 * swaps it in by id and rebinds that position.
 */
package com.jalveria.kcolapp.scene.overview.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.equipment.DateFormatter
import com.jalveria.kcolapp.events.restart.RestartEventViewModel
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel
import com.jalveria.kcolapp.scene.workorder.detail.WorkOrderRowView
import com.jalveria.kcolapp.widgets.TextView
import com.jalveria.kcolapp.workorders.WorkOrderMapper

/**
 * The rows of the upcoming and completed work-order lists: a WorkOrderRowView per work order
 * (which loads the order's status and date), a restart-event row per RestartEventViewModel, and
 * while a page loads a progress row at the end. A work order tap hands the order to
 * onShowWorkOrderDetailsClick, a restart event tap its equipment number to onEquipmentClicked.
 */
class KMEventLogAdapter(
    private val onEquipmentClicked: (String) -> Unit,
    private val onShowWorkOrderDetailsClick: (WorkOrderViewModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val workOrders = ArrayList<WorkOrderViewModel>()
    private var loading = false

    /**
     * Returns early when nothing changes, so the progress row is never inserted or removed twice.
     */
    fun setLoading(loading: Boolean) {
        if (this.loading == loading) return
        this.loading = loading
        // The progress row always sits at index workOrders.size; for example, with 10 entries it
        // is inserted or removed at 10.
        if (loading) notifyItemInserted(workOrders.size) else notifyItemRemoved(workOrders.size)
    }

    fun setWorkOrders(workOrders: List<WorkOrderViewModel>) {
        this.workOrders.clear()
        this.workOrders.addAll(workOrders)
        notifyDataSetChanged()
    }

    fun addMoreWorkOrders(workOrders: List<WorkOrderViewModel>) {
        // Appended entries go ahead of any progress row; for example, 10 entries plus 5 insert
        // positions 10 to 14, and the progress row moves to 15.
        val start = this.workOrders.size
        this.workOrders.addAll(workOrders)
        notifyItemRangeInserted(start, workOrders.size)
    }

    override fun getItemCount(): Int = workOrders.size + if (loading) 1 else 0

    /**
     * Any position past the entries is the progress row; the others split on whether the entry is
     * a RestartEventViewModel.
     */
    override fun getItemViewType(position: Int): Int = when {
        position >= workOrders.size -> TYPE_LOADING
        workOrders[position] is RestartEventViewModel -> TYPE_EVENT
        else -> TYPE_WORK_ORDER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return when (viewType) {
            TYPE_LOADING -> object : RecyclerView.ViewHolder(ProgressBar(parent.context).apply {
                this.layoutParams = layoutParams
            }) {}
            TYPE_EVENT -> EventViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.restart_event_item_template, parent, false)
            )
            else -> WorkOrderViewHolder(WorkOrderRowView(parent.context).apply { this.layoutParams = layoutParams })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The progress holder matches neither branch and is left unbound.
        when (holder) {
            is WorkOrderViewHolder -> holder.bind(workOrders[position])
            is EventViewHolder -> holder.bind(workOrders[position] as RestartEventViewModel)
        }
    }

    /** Puts the order with its loaded details in place of the one with the same id. */
    private fun replace(workOrder: WorkOrderViewModel) {
        // Restart events are skipped in the search, and an id no longer in the list, for example
        // after setWorkOrders replaced it, is ignored.
        val index = workOrders.indexOfFirst { it !is RestartEventViewModel && it.id == workOrder.id }
        if (index < 0) return
        workOrders[index] = workOrder
        notifyItemChanged(index)
    }

    private inner class WorkOrderViewHolder(private val row: WorkOrderRowView) : RecyclerView.ViewHolder(row) {

        fun bind(workOrder: WorkOrderViewModel) {
            // A recycled row gets a new callback on each bind, and replace finds the entry by id,
            // not by this holder's position.
            row.callback = object : WorkOrderRowView.WorkOrderCallback {
                override fun updateWorkOrder(data: WorkOrderViewModel) = replace(data)

                override fun workingOrderDetailsNotReceived(workOrderViewModel: WorkOrderViewModel) =
                    replace(workOrderViewModel)
            }
            row.setWorkOrder(workOrder)
            if (workOrder.mostUrgent) row.setMostUrgentView(workOrder) else row.setOtherOnGoinView(workOrder)
            // Details load only once: the order put back by replace has details or errorLoading
            // set, so the rebind from notifyItemChanged starts no second load.
            if (workOrder.workOrderDetailsViewModel == null && !workOrder.errorLoading) {
                row.loadWorkOrderDetails(workOrder)
            }
            row.setOnClickListener { onShowWorkOrderDetailsClick(workOrder) }
        }
    }

    private inner class EventViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(event: RestartEventViewModel) {
            val contentRepository = ServiceLocator.getContentRepository()
            // The icon comes from the type simplified from event.title and uses the first value of
            // its iconInOperation.
            itemView.findViewById<ImageView>(R.id.equipment_icon).setImageResource(
                EquipmentListViewModel.EquipmentType.fromEquipmentTypeSimplified(event.title).iconInOperation.first
            )
            // Empty parts are dropped; for example, name A and number 7 give "A 7", and an empty
            // name with 7 gives "7".
            itemView.findViewById<TextView>(R.id.equipment_type).text =
                listOf(event.equipmentName, event.equipmentNumber).filter { it.isNotEmpty() }.joinToString(" ")
            // A date that parseDate cannot read is shown as its raw text.
            itemView.findViewById<TextView>(R.id.date_tv).text =
                WorkOrderMapper.parseDate(event.date)?.let { DateFormatter().formatDate(0, it) } ?: event.date
            itemView.findViewById<ImageView>(R.id.action_needed_icon).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.event_type_tv).text = contentRepository.translate("km3Resolved")
            itemView.findViewById<TextView>(R.id.description_tv).text =
                if (event.messageKey.isEmpty()) "" else contentRepository.translate(event.messageKey)
            itemView.findViewById<TextView>(R.id.show_more_text).visibility = View.GONE
            itemView.setOnClickListener { onEquipmentClicked(event.equipmentNumber) }
        }
    }

    private companion object {
        const val TYPE_WORK_ORDER = 0
        const val TYPE_EVENT = 1
        const val TYPE_LOADING = 2
    }
}
