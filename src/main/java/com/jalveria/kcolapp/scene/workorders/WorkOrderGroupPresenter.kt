/*
 * Loads one work-order group for the screen type, narrows it to the equipment filter, and shows it
 * through the view after applying the type filter from the dialog items. start() is the entry
 * point. Its callback sets displayedWorkOrders, then either hands off to the attached restart
 * presenter or calls show(filtered()). createFilterItems stores the items that filtered() and
 * isSelected() read later, so until it runs every order passes. setEquipmentFilter must be called
 * before start, because the filter is applied only when results arrive. buildFilterLabel redraws
 * the list from the stored items and returns the text for the filter bar.
 */
package com.jalveria.kcolapp.scene.workorders

import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.content.ContentRepository
import com.jalveria.kcolapp.events.restart.RestartEventViewModel
import com.jalveria.kcolapp.models.view.KMMultiSelectionViewModel
import com.jalveria.kcolapp.models.view.WorkOrderEnumType
import com.jalveria.kcolapp.models.view.WorkOrderGroupType
import com.jalveria.kcolapp.models.view.WorkOrderViewModel
import com.jalveria.kcolapp.restart.EquipmentRestartPresenter
import com.jalveria.kcolapp.restart.RestartEventListView
import com.jalveria.kcolapp.scene.ScreenId
import com.jalveria.kcolapp.workorders.WorkOrderRepositoryImpl

/**
 * The upcoming (WORK_ORDERS_UPCOMING) or completed (any other type, the event log) work orders
 * from GET serviceorders?group=, narrowed to the equipment filter when one is set. For the event
 * log an attached restart presenter merges the recovered restart events on top (through the
 * view's restart listener), and the filter dialog's items narrow the list by work-order type.
 */
class WorkOrderGroupPresenter(
    private val workOrderRepository: WorkOrderRepositoryImpl,
    private val type: ScreenId,
    private val view: WorkOrderListView
) : WorkOrderListContract {

    /**
     * Null means no narrowing. An empty list keeps no order at all, since no equipment number is
     * in it.
     */
    private var equipmentFilter: List<String>? = null
    private var displayedWorkOrders: List<WorkOrderViewModel> = emptyList()
    private var filterItems: List<KMMultiSelectionViewModel> = emptyList()
    /**
     * While this is null, start() always shows the list itself, even when the events item is
     * switched on.
     */
    private var restartPresenter: EquipmentRestartPresenter? = null

    override fun start() {
        view.showLoadingState()
        val group = if (type == ScreenId.WORK_ORDERS_UPCOMING) WorkOrderGroupType.UPCOMING else WorkOrderGroupType.COMPLETED
        // The callback may arrive after the screen is gone. Its result is then dropped without
        // touching the view.
        workOrderRepository.loadWorkOrdersByGroup(group) { result ->
            if (!view.isActive()) return@loadWorkOrdersByGroup
            when (result) {
                is Resource.Success -> {
                    // Copied to a local so that the null check and the lambda read the same value.
                    // Example: a filter of ["E1"] with orders for E1, E2 and E1 keeps the two E1
                    // orders.
                    val numbers = equipmentFilter
                    displayedWorkOrders = result.data.filter { numbers == null || it.equipmentNumber in numbers }
                    // The restart path is taken only when a presenter is attached and the events
                    // type is selected, or no filter items exist yet. Otherwise the orders go
                    // straight to show().
                    val restart = restartPresenter
                    // The restart listener shows the list, with the events merged in or alone.
                    if (restart != null && isSelected(WorkOrderEnumType.EVENTS)) restart.start() else show(filtered())
                }
                // An empty answer: the group has no orders.
                is Resource.Loading -> {
                    // Clearing the list here means a later show() treats the group as empty rather
                    // than filtered.
                    displayedWorkOrders = emptyList()
                    view.hideLoadingState()
                    view.noWorkOrdersReceived()
                }
                else -> view.showError()
            }
        }
    }

    /** Only orders of these equipment numbers are listed (set before start). */
    fun setEquipmentFilter(equipmentNumbers: List<String>) {
        equipmentFilter = equipmentNumbers
    }

    /** The orders listed before the type filter, restart events included once merged. */
    fun getDisplayedWorkOrders(): List<WorkOrderViewModel> = displayedWorkOrders

    /**
     * Replaces the list that filtered() and show() work from, without redrawing the view.
     */
    fun setDisplayedWorkOrders(workOrders: List<WorkOrderViewModel>) {
        displayedWorkOrders = workOrders
    }

    /**
     * The filter dialog's items, all switched on: one per work-order type, and the restart events,
     * which are offered for 24/7 customers (and, for one equipment, only when it is monitored).
     */
    fun createFilterItems(
        filteredByEquipment: Boolean,
        is247Customer: Boolean,
        isUnmonitored: Boolean
    ): ArrayList<KMMultiSelectionViewModel> {
        val items = ArrayList<KMMultiSelectionViewModel>()
        FILTER_LABELS.forEach { (workOrderType, label) ->
            if (workOrderType == WorkOrderEnumType.EVENTS) {
                // Example: for one unmonitored equipment, the events item is off and disabled
                // whatever is247Customer says. Without an equipment filter, only is247Customer
                // decides.
                val offered = if (filteredByEquipment) !isUnmonitored else is247Customer
                items.add(KMMultiSelectionViewModel(label, isSelected = offered, isEnabled = offered))
            } else {
                items.add(KMMultiSelectionViewModel(label, isSelected = true))
            }
        }
        // From here on, filtered() and isSelected() judge orders by these items. Before the first
        // call, every type counts as selected.
        filterItems = items
        return items
    }

    /**
     * The label of the filter bar for these (enabled) items: "Filters" when all are on, else the
     * names of those that are on. The list is narrowed to the items switched on.
     */
    fun buildFilterLabel(items: List<KMMultiSelectionViewModel>, contentRepository: ContentRepository): String {
        // Redraws from the stored filterItems, the list last built by createFilterItems, not from
        // the items argument.
        show(filtered())
        val selected = items.filter { it.isSelected }
        // Example: 8 items with all 8 on give the translated "km3Filters". With only entrapments
        // and repairs on, the result is their two translated labels joined by a comma. An empty
        // list also counts as all on.
        return if (selected.size == items.size) contentRepository.translate("km3Filters")
        else selected.joinToString(", ") { contentRepository.translate(it.label) }
    }

    /** The restart events to merge into the event log: the presenter reports to listener. */
    fun attachRestart(listener: RestartEventListView, presenter: EquipmentRestartPresenter) {
        // Once a presenter is attached, start() takes the restart path whenever the events type is
        // selected.
        restartPresenter = presenter
    }

    private fun show(workOrders: List<WorkOrderViewModel>) {
        view.hideLoadingState()
        // Example: 3 loaded orders, all repairs, with repairs switched off lead to
        // showNoFilteredWorkOrders. With nothing loaded at all, the result is
        // noWorkOrdersReceived.
        when {
            workOrders.isNotEmpty() -> view.showWorkOrders(workOrders, type == ScreenId.WORK_ORDERS_UPCOMING)
            displayedWorkOrders.isEmpty() -> view.noWorkOrdersReceived()
            else -> view.showNoFilteredWorkOrders()
        }
    }

    /**
     * An order whose category is null is always kept. Every other order needs the item for its
     * type switched on.
     */
    private fun filtered(): List<WorkOrderViewModel> =
        if (filterItems.isEmpty()) displayedWorkOrders
        else displayedWorkOrders.filter { order -> category(order)?.let { isSelected(it) } ?: true }

    /**
     * Items are matched by label, so the translation key in FILTER_LABELS is what ties an item to
     * its type.
     */
    private fun isSelected(workOrderType: WorkOrderEnumType): Boolean =
        filterItems.isEmpty() || filterItems.any { it.label == FILTER_LABELS[workOrderType] && it.isSelected }

    /**
     * Order matters here. A restart event or an event-type order counts as an event even if it is
     * flagged as an entrapment, and the entrapment flag wins over any other activity type.
     */
    private fun category(order: WorkOrderViewModel): WorkOrderEnumType? = when {
        order is RestartEventViewModel || order.activityType == WorkOrderEnumType.EVENTS -> WorkOrderEnumType.EVENTS
        order.entrapment -> WorkOrderEnumType.ENTRAPMENT
        else -> order.activityType
    }

    /**
     * A linked map keeps insertion order, which createFilterItems follows. Each label must stay
     * unique, because isSelected finds items by it.
     */
    private companion object {
        /** The filter items in the dialog's order, with their translation keys. */
        val FILTER_LABELS = linkedMapOf(
            WorkOrderEnumType.ENTRAPMENT to "km3Entrapments",
            WorkOrderEnumType.CALLOUT to "km3Callout",
            WorkOrderEnumType.TROUBLESHOOTING to "km3Troubleshootings",
            WorkOrderEnumType.REPAIR to "km3Repairs",
            WorkOrderEnumType.MAINTENANCE to "km3Maintenances",
            WorkOrderEnumType.PREVENTIVECHECK to "km3PreventiveChecks",
            WorkOrderEnumType.INSPECTION to "km3Inspections",
            WorkOrderEnumType.EVENTS to "km3EquipmentNotifications"
        )
    }
}
