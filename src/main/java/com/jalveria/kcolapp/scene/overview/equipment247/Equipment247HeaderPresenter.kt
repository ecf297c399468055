/*
 * Runs a chain of four loads, each started from the previous callback: the 24/7 equipment, the
 * ongoing work orders, the restart events, then the connected count. Only the last callback shows
 * the header. Along the way it writes the with-work and action-needed lists into the equipment
 * repository, where the list's 24/7 filters read them. Taps translate between the view's integer
 * codes and EquipmentScreen values. Counter taps go out to the listener.
 */
package com.jalveria.kcolapp.scene.overview.equipment247

import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.equipment.cache.EquipmentRepositoryImpl
import com.jalveria.kcolapp.models.api.Equipments
import com.jalveria.kcolapp.models.view.WorkOrderGroupType
import com.jalveria.kcolapp.models.view.equipment.Equipment247HeaderViewModel
import com.jalveria.kcolapp.restart.RestartRepositoryImpl
import com.jalveria.kcolapp.scene.equipmentlist.EquipmentScreen
import com.jalveria.kcolapp.workorders.WorkOrderRepositoryImpl

/**
 * Counts the 24/7 equipment: with ongoing work orders, needing action (its latest restart event
 * asks for it), connected, and all. The first two lists are kept in the equipment repository for
 * the list's 24/7 filters.
 */
class Equipment247HeaderPresenter(
    private val equipmentRepository: EquipmentRepositoryImpl,
    private val workOrderRepository: WorkOrderRepositoryImpl,
    private val restartRepository: RestartRepositoryImpl,
    private val listener: KMOn247CounterClickListener,
    private val view: Equipment247HeaderContract.View
) : Equipment247HeaderContract.Presenter {

    // Results that arrive after stop() (the page or the screen went away) are dropped.
    private var started = false

    /**
     * Checked when the 24/7 list arrives and when the header is shown. The repository writes in
     * between run regardless of it.
     */
    private val isShowing get() = started && view.isActive()

    override fun start() {
        started = true
        if (!isShowing) return
        view.showLoadingState()
        equipmentRepository.fetch24x7Equipment { result ->
            if (!isShowing) return@fetch24x7Equipment
            when {
                // An empty successful list reaches the else branch and shows the empty state, as
                // does a Loading answer.
                result is Resource.Success && result.data.list.equipment.isNotEmpty() -> loadCounters(result.data)
                result is Resource.Error -> {
                    view.hideLoadingState()
                    view.showError(result.message)
                }
                else -> {
                    view.hideLoadingState()
                    view.showEmptyState()
                }
            }
        }
    }

    private fun loadCounters(equipment247: Equipments) {
        // all.size becomes the total counter.
        val all = equipment247.list.equipment
        // A set for the membership test below. Work orders on equipment outside the 24/7 list are
        // ignored.
        val ids = all.map { it.id }.toSet()
        // A failed work-order load counts as no work, so the header still appears, with zero in
        // that counter.
        workOrderRepository.loadWorkOrdersByGroup(WorkOrderGroupType.ONGOING) { orders ->
            val withWork = (orders as? Resource.Success)?.data.orEmpty()
                .map { it.equipmentNumber }.filter { it in ids }.distinct()
            // distinct() means, for example, that three orders on two lifts count as 2.
            equipmentRepository.filterPendingWorkOrderEquipment(withWork)
            // The restart result itself isn't read. Once the events are loaded, the repository is
            // asked about each equipment in turn.
            restartRepository.loadRestartEvents {
                val needAction = all.filter { restartRepository.isEquipmentRestarting(it.id) }
                // Replaces the repository's filtered equipment with the action-needed list,
                // wrapped in the same container shape as a fetch result.
                equipmentRepository.setFilteredEquipment(Equipments(Equipments.EquipmentsContainer(needAction)))
                // A failed count shows 0 connected instead of an error.
                equipmentRepository.fetchConnectedEquipmentCount(equipment247) { connected ->
                    if (isShowing) {
                        view.hideLoadingState()
                        view.showHeader(
                            Equipment247HeaderViewModel(
                                withWork.size,
                                needAction.size,
                                all.size,
                                (connected as? Resource.Success)?.data ?: 0
                            )
                        )
                    }
                }
            }
        }
    }

    override fun stop() {
        started = false
    }

    override fun getViewToBeDisplayed(viewModel: Equipment247HeaderViewModel): Int {
        val ongoing = viewModel.amountOfPendingAndOngoingWorkOrders > 0
        val actionNeeded = viewModel.amountOfNeedActionEvents > 0
        return when {
            // Example: 2 ongoing and 0 action needed gives 3, and both zero gives 0. The value 2
            // is never returned.
            ongoing && actionNeeded -> 1
            ongoing -> 3
            actionNeeded -> 4
            else -> 0
        }
    }

    override fun onCounterClick(counter: Int) {
        listener.onCounterClick(
            when (counter) {
                // Any other code, including 0, opens the whole 24/7 list.
                1, 3 -> EquipmentScreen.OVERVIEW_EQUIPMENT_247_ONGOING
                2, 4 -> EquipmentScreen.OVERVIEW_EQUIPMENT_247_ACTION_NEEDED
                else -> EquipmentScreen.OVERVIEW_EQUIPMENT_247
            }
        )
    }

    override fun onFilterClick(filterType: EquipmentScreen) {
        // Ignored after stop(), so a list filter cannot reach a view that has gone away.
        if (!isShowing) return
        view.onFilterClick(
            when (filterType) {
                // Only these two screens get an underline. The plain 24/7 screen and any other
                // clear it with 0.
                EquipmentScreen.OVERVIEW_EQUIPMENT_247_ONGOING -> 1
                EquipmentScreen.OVERVIEW_EQUIPMENT_247_ACTION_NEEDED -> 2
                else -> 0
            }
        )
    }
}
