/*
 * Presents an equipment list screen whose contents can be narrowed by portfolio filter items, by
 * equipment that is out of operation, or by equipment with ongoing work orders. start() loads
 * permissions, then the filter items, then the equipment for the screen mode, while fetching
 * out-of-operation and ongoing work order equipment numbers alongside; start() and each of these
 * fetches raise a shared counter that drives the loading indicator, lowered again when each
 * callback ends. The loaded list is kept in equipmentList, and every later filter builds a reduced
 * copy of it, marks out-of-operation equipment and hands it to the view with the stored
 * permissions and filter items. Flags set in onFilterSelected carry the chosen filter's title
 * across the asynchronous fetch to setEquipmentNumbersFilter. Most view updates are gated on the
 * view being active, and the view's list visibility decides whether a filter is rendered here or
 * passed to the mediator.
 */
package com.jalveria.kcolapp.scene.equipmentlist

import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.content.ContentRepository
import com.jalveria.kcolapp.equipment.cache.EquipmentRepositoryImpl
import com.jalveria.kcolapp.location.LocationRepository
import com.jalveria.kcolapp.portfolios.PortfoliosRepositoryImpl
import com.jalveria.kcolapp.profile.ProfileViewModelSource
import com.jalveria.kcolapp.search.SearchRepositoryImpl
import com.jalveria.kcolapp.workorders.WorkOrderRepositoryImpl
import com.jalveria.kcolapp.equipment.EquipmentListLoader
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.PermissionsViewModel
import com.jalveria.kcolapp.models.view.WorkOrderGroupType
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel
import com.jalveria.kcolapp.models.view.portfolios.FilterItemViewModel
import com.jalveria.kcolapp.scene.overview.ListToOverviewMediator
import com.jalveria.kcolapp.scene.overview.equipment247.KMOn247CounterClickListener

/**
 * Repositories that are not passed in are taken from ServiceLocator. When addressName is set, the
 * loaded list is cut down to the equipment group whose id equals groupId. mode decides both what
 * buildingUtils loads and where a selected equipment navigates.
 */
class EquipmentFilterPresenter @JvmOverloads constructor(
    private val buildingUtils: EquipmentListLoader,
    private val mode: EquipmentScreen = EquipmentScreen.OVERVIEW_EQUIPMENT,
    private val profileRepository: ProfileViewModelSource,
    private val portfoliosRepository: PortfoliosRepositoryImpl,
    private val contentRepository: ContentRepository,
    private val addressName: String? = null,
    private val groupId: String? = null,
    private val mediator: ListToOverviewMediator?,
    private val view: EquipmentListView,
    private val serviceOrdersRepository: WorkOrderRepositoryImpl = ServiceLocator.getWorkOrdersRepository(),
    private val searchRepository: SearchRepositoryImpl = ServiceLocator.instance.getSearchRepository(),
    private val equipmentRepository: EquipmentRepositoryImpl = ServiceLocator.instance.getEquipmentRepository(),
    private val locationRepository: LocationRepository = ServiceLocator.instance.getLocationRepository(),
    private val listener: KMOn247CounterClickListener? = null
) : EquipmentListPresenter {

    /**
     * Equipment numbers handed in through onFilteredEquipmentNumbers. They are read only by the
     * next equipment load, and only when addressName is null, to keep groups whose first equipment
     * is in this list.
     */
    private var filteredEquipmentNumbers: ArrayList<String>? = null
    /**
     * Filter items from the last successful filter load. Their selected flags are changed in place
     * by onFilterSelected and showAllEquipmentDefaultState, and the items are sent back to the
     * view with each render.
     */
    private var filterItems: List<FilterItemViewModel>? = null
    /**
     * Full list from the last successful equipment load. Every filter and the default state derive
     * their display from it, and it stays null until that first load succeeds.
     */
    private var equipmentList: EquipmentListViewModel? = null
    /**
     * Permissions from a successful profile load; renders fall back to a default
     * PermissionsViewModel while this is null.
     */
    private var permissions: PermissionsViewModel? = null
    /**
     * Title passed to the view by setEquipmentNumbersFilter; it keeps its last value between
     * calls.
     */
    private var filterTitle: String? = null
    /**
     * Each flag is set when the out-of-operation or ongoing work order filter is chosen, so that
     * the next non-empty setEquipmentNumbersFilter uses that filter's title key. A flag is cleared
     * only there, and only when something is shown.
     */
    private var outOfOperationPending = false
    private var ongoingWorkOrdersPending = false

    /**
     * Equipment numbers reported out of operation. markOutOfOperation applies them to every
     * rendered list, and canFilterOutOfOperation depends on them.
     */
    private var outOfOperationNumbers: List<String>? = null
    /**
     * Equipment numbers of ongoing work orders, stored only when the fetch returns at least one.
     */
    private var workOrderEquipmentNumbers: List<String>? = null

    // Number of loads in progress; the loading state is shown while it is above zero
    private var loadingDepth = 0

    /**
     * Raising the counter from 0 to 1 shows the loading state, and lowering it from 1 to 0 hides
     * it, so overlapping loads share one indicator. With three loads started, the state appears on
     * the first and disappears only after the third ends. While the view is inactive, the counter
     * is left unchanged in both directions.
     */
    private fun updateLoadingIndicator(isLoading: Boolean) {
        if (!view.isActive()) return
        if (isLoading) {
            loadingDepth += 1
            if (loadingDepth == 1) {
                view.showLoadingState()
            }
        } else {
            loadingDepth -= 1
            if (loadingDepth == 0) {
                view.hideLoadingState()
            }
        }
    }

    /**
     * Sets inOperation to false, in place, on every equipment of an EquipmentGroup item whose id
     * is among numbers. It returns the same list instance so it can be used inline. Building items
     * are not touched, and null numbers leave the list unchanged. For numbers [E2] and a group
     * holding E1 and E2, only E2 changes.
     */
    private fun markOutOfOperation(
        numbers: List<String>?,
        list: EquipmentListViewModel
    ): EquipmentListViewModel {
        list.items.forEach { item ->
            if (item is EquipmentListViewModel.Item.EquipmentGroup) {
                numbers?.forEach { number ->
                    item.equipments.forEach { equipment ->
                        if (equipment.id == number) {
                            equipment.inOperation = false
                        }
                    }
                }
            }
        }
        return list
    }

    /**
     * Loads the equipment for the screen mode and ends the load raised in start(). A successful
     * list is narrowed, then either shown or handed to the portfolio filter if an item is
     * selected, and finally stored as equipmentList.
     */
    private fun loadEquipmentForFilters(
        permissionsModel: PermissionsViewModel,
        filterItems: List<FilterItemViewModel>
    ) {
        buildingUtils.loadEquipmentsFor(mode) { result ->
            if (view.isActive()) {
                updateLoadingIndicator(false)
                when (result) {
                    is Resource.Success -> {
                        // Narrowing order: with an address, keep only the EquipmentGroup whose id
                        // is groupId. Otherwise, with filteredEquipmentNumbers, keep groups whose
                        // first equipment id is listed. Otherwise the else branch yields null and
                        // the elvis falls back to the unfiltered result. Both filters drop
                        // Building items.
                        val loadedList = if (addressName != null) {
                            EquipmentListViewModel(ArrayList(result.data.items.filter {
                                it is EquipmentListViewModel.Item.EquipmentGroup && it.id == groupId
                            }))
                        } else {
                            filteredEquipmentNumbers?.let {
                                EquipmentListViewModel(ArrayList(result.data.items.filter { item ->
                                    item is EquipmentListViewModel.Item.EquipmentGroup
                                            && it.contains(item.equipments.first().id)
                                }))
                            }
                        } ?: result.data

                        // A filter item already marked selected reapplies its portfolio to the
                        // fresh list. With none selected, the list is shown whole, with
                        // out-of-operation equipment marked.
                        val selectedFilterItem = filterItems.firstOrNull { it.selected }
                        selectedFilterItem?.let {
                            // loadEquipmentForGroup ends one load of its own
                            updateLoadingIndicator(true)
                            loadEquipmentForGroup(loadedList, it)
                        } ?: run {
                            markOutOfOperation(outOfOperationNumbers, loadedList)
                            view.showEquipments(
                                loadedList, mode, permissionsModel, filterItems, null
                            )
                        }
                        // Stored after rendering, so later filters start from this narrowed list
                        // rather than from the raw result.
                        equipmentList = loadedList
                    }

                    is Resource.Loading -> {
                        view.showEmptyState()
                    }

                    is Resource.Error -> {
                        view.showErrorMessage(result.message)
                    }
                }
            }
        }
    }

    /**
     * Fetches ongoing work orders and stores their equipment numbers. When triggered by the
     * filter, the list is narrowed to those numbers. At startup, the all-equipment filter is
     * selected instead, which connects the mediator and redraws the stored list with
     * out-of-operation marks and every filter item deselected.
     */
    private fun loadWorkOrderEquipment(fromFilterSelection: Boolean) {
        updateLoadingIndicator(true)
        serviceOrdersRepository.loadWorkOrdersByGroup(
            WorkOrderGroupType.ONGOING
        ) { result ->
            when (result) {
                is Resource.Success -> {
                    if (result.data.isEmpty()) {
                        updateLoadingIndicator(false)
                        // With no ongoing work orders nothing is stored, so canFilterOngoingWorkOrders
                        // stays false outside the 24/7 modes.
                        return@loadWorkOrdersByGroup
                    }
                    // While the view is inactive, a non-empty result is dropped without storing
                    // the numbers.
                    if (view.isActive()) {
                        updateLoadingIndicator(false)
                        workOrderEquipmentNumbers = ArrayList(
                            result.data.map { it.equipmentNumber }
                        )
                        if (fromFilterSelection) {
                            setEquipmentNumbersFilter(workOrderEquipmentNumbers!!)
                        } else {
                            onFilterSelected(
                                FilterItemViewModel(
                                    id = "km3OverviewAllEquipment",
                                    title = "",
                                    selected = true
                                )
                            )
                        }
                    }
                }

                is Resource.Loading -> {
                }

                is Resource.Error -> {
                    updateLoadingIndicator(false)
                }
            }
        }
    }

    /**
     * Fetches equipment reported out of operation. The cached equipment numbers at addressName,
     * taken before the request, are used only to decide whether any of it belongs here. Startup
     * and filter selection then differ as in loadWorkOrderEquipment.
     */
    private fun loadOutOfOperationEquipment(fromFilterSelection: Boolean) {
        updateLoadingIndicator(true)
        val equipmentNumbers = loadEquipmentNumbers(addressName)
        searchRepository.loadOutOfOperationEquipments { result ->
            when (result) {
                is Resource.Success -> {
                    // The address match only decides whether to go on. With no cached equipment at
                    // this address out of operation, nothing is stored and canFilterOutOfOperation stays
                    // false.
                    val list = result.data.filter {
                        equipmentNumbers.contains(it.equipmentNumber)
                    }
                    if (list.isEmpty()) {
                        updateLoadingIndicator(false)
                        return@loadOutOfOperationEquipments
                    }
                    if (view.isActive()) {
                        updateLoadingIndicator(false)
                        // Every reported number is stored, including equipment outside this
                        // address, and is marked wherever it appears in rendered lists.
                        outOfOperationNumbers = result.data.map { it.equipmentNumber }
                        if (fromFilterSelection) {
                            setEquipmentNumbersFilter(outOfOperationNumbers!!)
                        } else {
                            onFilterSelected(
                                FilterItemViewModel(
                                    id = "km3OverviewAllEquipment",
                                    title = "",
                                    selected = true
                                )
                            )
                        }
                    }
                }

                is Resource.Error, is Resource.Loading -> {
                    // A loading result is handled like an error here: it ends this fetch's load.
                    updateLoadingIndicator(false)
                }
            }
        }
    }

    /**
     * Loads the portfolio filter items and always follows with an equipment load. That load gets
     * the items on success and an empty list otherwise, so equipment is still shown without
     * filters. Each result the repository delivers starts its own equipment load.
     */
    private fun loadPermissions(permissionsModel: PermissionsViewModel) {
        portfoliosRepository.loadFilterItems { result ->
            when (result) {
                is Resource.Success -> {
                    loadEquipmentForFilters(permissionsModel, result.data)
                    // Stored after the equipment load is started; that load takes the items as a
                    // parameter, not from this field.
                    filterItems = result.data
                }

                is Resource.Loading -> {
                    loadEquipmentForFilters(permissionsModel, listOf())
                }

                is Resource.Error -> {
                    if (view.isActive()) {
                        view.showErrorMessage(result.message)
                    }
                    loadEquipmentForFilters(permissionsModel, listOf())
                }
            }
        }
    }

    /**
     * Fetches the ids in filterItem's portfolio and shows the part of loadedList that contains
     * them; its callback ends one load for every result type. A Building item stays whole if it
     * shares any equipment number. A group is rebuilt with only the matching equipment, keeping
     * its id and expanded state. For ids [E1, E3], a group of E1 and E2 becomes a group of E1, and
     * a building listing E3 is kept.
     */
    private fun loadEquipmentForGroup(
        loadedList: EquipmentListViewModel,
        filterItem: FilterItemViewModel
    ) {
        portfoliosRepository.loadPortfolioEquipmentIds(filterItem.id) { result ->
            updateLoadingIndicator(false)
            when (result) {
                is Resource.Success -> {
                    val displayedItems = ArrayList<EquipmentListViewModel.Item>()
                    loadedList.items.forEach {
                        if (it is EquipmentListViewModel.Item.Building) {
                            if (it.equipmentNumbers.intersect(result.data).isNotEmpty()) {
                                displayedItems.add(it)
                            }
                        } else if (it is EquipmentListViewModel.Item.EquipmentGroup) {
                            val itemEquipmentNumbers = it.equipments.map { equipment ->
                                equipment.id
                            }
                            if (itemEquipmentNumbers.intersect(result.data).isNotEmpty()) {
                                val equipmentList = it.equipments.filter { equipment ->
                                    result.data.contains(equipment.id)
                                }
                                if (equipmentList.isNotEmpty()) {
                                    val groupedItem = EquipmentListViewModel.Item.EquipmentGroup(
                                        it.id,
                                        it.expanded,
                                        ArrayList(equipmentList)
                                    )
                                    displayedItems.add(groupedItem)
                                }
                            }
                        }
                    }
                    // If nothing matches after narrowing, the empty state is shown rather than an
                    // empty list.
                    if (view.isActive()) {
                        if (displayedItems.isNotEmpty()) {
                            val groupedList = EquipmentListViewModel(ArrayList(displayedItems))
                            markOutOfOperation(outOfOperationNumbers, groupedList)
                            view.showEquipments(
                                groupedList,
                                mode,
                                permissions ?: PermissionsViewModel(),
                                filterItems ?: listOf(),
                                null
                            )
                        } else {
                            view.showEmptyState()
                        }
                    }
                }

                is Resource.Loading -> {
                    if (view.isActive()) {
                        view.showEmptyState()
                    }
                }

                is Resource.Error -> {
                    if (view.isActive()) {
                        view.showErrorMessage(result.message)
                    }
                }
            }
        }
    }

    /**
     * Returns the ids of cached equipment at addressName, all cached ids when addressName is null,
     * and an empty list when nothing is cached. Contract-based profiles match the equipment's own
     * addressName. Other profiles match through the location map, keeping equipment whose
     * locationId is a key of a location with that addressName.
     */
    private fun loadEquipmentNumbers(addressName: String?): List<String> {
        return equipmentRepository.getCachedEquipment()?.let { container ->
            when (addressName) {
                null -> {
                    container.list.equipment
                }

                else -> {
                    if (profileRepository.isContractBased()) {
                        container.list.equipment.filter {
                            it.addressName == addressName
                        }
                    } else {
                        // Keep equipment whose location lies at the given address
                        container.list.equipment.filter { equipment ->
                            locationRepository.getLocationMap().filterValues {
                                it.addressName == addressName
                            }.keys.contains(equipment.locationId)
                        }
                    }
                }
            }.map { it.id }
        } ?: listOf()
    }

    /**
     * Only the listed overview and building modes open equipment details, and REQUEST_SERVICE
     * opens the repair flow; any other mode ignores the tap. Unlike most view calls here, these
     * are not gated on isActive.
     */
    override fun onEquipmentSelected(equipment: EquipmentListViewModel.Equipment) {
        when (mode) {
            EquipmentScreen.OVERVIEW_EQUIPMENT,
            EquipmentScreen.OVERVIEW_EQUIPMENT_247,
            EquipmentScreen.OVERVIEW_EQUIPMENT_247_ONGOING,
            EquipmentScreen.OVERVIEW_EQUIPMENT_247_ACTION_NEEDED,
            EquipmentScreen.BUILDING_DETAILS ->
                view.navigateToEquipmentDetails(equipment)

            EquipmentScreen.REQUEST_SERVICE ->
                view.navigateToRepair(equipment)

            else -> {
            }
        }
    }

    /**
     * In the 24/7 modes, the answer comes from the repository's pending work order equipment, so
     * it does not wait for loadWorkOrderEquipment. In other modes it needs at least one stored
     * work order number. A missing value at any level counts as false.
     */
    override fun canFilterOngoingWorkOrders() = when (mode) {
        EquipmentScreen.OVERVIEW_EQUIPMENT_247,
        EquipmentScreen.OVERVIEW_EQUIPMENT_247_ONGOING,
        EquipmentScreen.OVERVIEW_EQUIPMENT_247_ACTION_NEEDED ->
            equipmentRepository.getPendingWorkOrderEquipment()
                ?.list?.equipment?.isNotEmpty() ?: false

        else -> !workOrderEquipmentNumbers.isNullOrEmpty()
    }

    override fun onBuildingSelected(building: EquipmentListViewModel.Item.Building) {
        if (view.isActive()) {
            view.navigateToBuildingDetails(building)
        }
    }

    /**
     * Action-needed filtering is offered only in the 24/7 modes, and only when the repository's
     * filtered equipment is non-empty.
     */
    override fun canFilterActionNeeded() = when (mode) {
        EquipmentScreen.OVERVIEW_EQUIPMENT_247,
        EquipmentScreen.OVERVIEW_EQUIPMENT_247_ONGOING,
        EquipmentScreen.OVERVIEW_EQUIPMENT_247_ACTION_NEEDED ->
            equipmentRepository.getFilteredEquipment()
                ?.list?.equipment?.isNotEmpty() ?: false

        else -> false
    }

    /**
     * Both arguments are content keys, passed to the view untranslated.
     */
    override fun onRepairReturned() {
        if (view.isActive()) {
            view.showSuccessDialog(
                "km3ServiceRequestServiceRequestSent",
                "km3ServiceRequestWouIsTheAn"
            )
        }
    }

    /**
     * Narrows equipmentList to the items containing any of equipmentIds, using the same building
     * and group rules as loadEquipmentForGroup, and renders the result with a title. When the list
     * is not visible, nothing is built and the mediator is asked to connect the filter to the
     * overview instead. While equipmentList is still null, the result is empty and the empty state
     * is shown.
     */
    override fun setEquipmentNumbersFilter(equipmentIds: List<String>) {
        val filteredItems = ArrayList<EquipmentListViewModel.Item>()
        if (view.isListVisible()) {
            equipmentList?.let { list ->
                list.items.forEach {
                    if (it is EquipmentListViewModel.Item.Building) {
                        if (it.equipmentNumbers.intersect(equipmentIds).isNotEmpty()) {
                            filteredItems.add(it)
                        }
                    } else if (it is EquipmentListViewModel.Item.EquipmentGroup) {
                        val itemEquipmentNumbers = it.equipments.map { equipment -> equipment.id }
                        if (itemEquipmentNumbers.intersect(equipmentIds).isNotEmpty()) {
                            val equipmentList = it.equipments.filter { equipment ->
                                equipmentIds.contains(equipment.id)
                            }
                            if (equipmentList.isNotEmpty()) {
                                val groupedItem = EquipmentListViewModel.Item.EquipmentGroup(
                                    it.id,
                                    it.expanded,
                                    ArrayList(equipmentList)
                                )
                                filteredItems.add(groupedItem)
                            }
                        }
                    }
                }
            }
            if (view.isActive()) {
                if (filteredItems.isNotEmpty()) {
                    // Title choice: a pending out-of-operation or ongoing filter uses its own key,
                    // checked in that order, and clears its flag. Otherwise each EquipmentGroup
                    // overwrites the title, so the last group's first equipment type decides it,
                    // joined by a dash to the translated out-of-operation label. With no group
                    // present, the previous title is kept.
                    if (outOfOperationPending) {
                        outOfOperationPending = false
                        filterTitle = "km3FiltersEquipmentOutOfOperation"
                    } else if (ongoingWorkOrdersPending) {
                        ongoingWorkOrdersPending = false
                        filterTitle = "km3FiltersOngoingWorkOrders"
                    } else {
                        filteredItems.forEach {
                            if (it is EquipmentListViewModel.Item.EquipmentGroup) {
                                filterTitle = contentRepository.translate(
                                    "km3EquipmentOutOfOperation"
                                ) + " - " + contentRepository.translate(
                                    it.equipments[0].type.key
                                )
                            }
                        }
                    }
                    EquipmentListViewModel(ArrayList(filteredItems)).let { groupedList ->
                        markOutOfOperation(outOfOperationNumbers, groupedList)
                        view.showEquipments(
                            groupedList,
                            mode,
                            permissions ?: PermissionsViewModel(),
                            filterItems ?: listOf(),
                            filterTitle
                        )
                    }
                } else {
                    // The pending flags stay set when nothing matches, so a later non-empty call
                    // still picks up their title.
                    view.showEmptyState()
                }
            }
        } else {
            mediator?.connectFilterToOverview()
        }
    }

    /**
     * Maps the chosen filter id to a 24/7 screen mode, with any unknown id giving
     * OVERVIEW_EQUIPMENT_247, and leaves the switch to the listener. This presenter's own mode is
     * shadowed here, not changed.
     */
    override fun onPortfolioSelected(selectedFilterId: String) {
        val mode = when (selectedFilterId) {
            "km3FiltersOngoingWorkOrders" -> EquipmentScreen.OVERVIEW_EQUIPMENT_247_ONGOING
            "km3NotificationsActionNeededLabel" -> EquipmentScreen.OVERVIEW_EQUIPMENT_247_ACTION_NEEDED
            else -> EquipmentScreen.OVERVIEW_EQUIPMENT_247
        }
        listener?.onFilterClick(mode)
    }

    /**
     * Only stored here; the displayed list changes on the next loadEquipmentForFilters, not now.
     */
    override fun onFilteredEquipmentNumbers(filteredEquipmentNumbers: ArrayList<String>) {
        this.filteredEquipmentNumbers = filteredEquipmentNumbers
    }

    /**
     * True once a stored out-of-operation result has passed the address check in
     * loadOutOfOperationEquipment.
     */
    override fun canFilterOutOfOperation() = !outOfOperationNumbers.isNullOrEmpty()

    /**
     * Clears the selection on the shared filter items and redraws the full stored list.
     * markOutOfOperation runs again on the same list, but it only sets flags to false, so
     * repeating it changes nothing new. Before the first successful equipment load, this does
     * nothing.
     */
    override fun showAllEquipmentDefaultState() {
        filterItems?.forEach {
            it.selected = false
        }
        equipmentList?.let {
            if (view.isActive()) {
                view.showEquipments(
                    markOutOfOperation(outOfOperationNumbers, it),
                    mode,
                    permissions ?: PermissionsViewModel(),
                    filterItems ?: listOf(),
                    null
                )
            }
        }
    }

    /**
     * The counter is reset before the first raise, so a restart begins from zero. The load raised
     * here is ended by loadEquipmentForFilters once permissions and filter items arrive. The
     * out-of-operation and work order fetches run alongside and raise their own loads. Either may
     * redraw the list through the all-equipment filter, if the equipment has loaded by then. A
     * loading or failed permissions result still continues the chain, using default permissions
     * that are not stored.
     */
    override fun start() {
        loadingDepth = 0
        updateLoadingIndicator(true)
        profileRepository.loadPermissions { result ->
            when (result) {
                is Resource.Success -> {
                    loadPermissions(result.data)
                    // Stored after the chain is started; later renders read this field, while the
                    // first render uses the value passed down.
                    permissions = result.data
                }

                is Resource.Loading, is Resource.Error -> {
                    loadPermissions(PermissionsViewModel())
                }
            }
        }
        loadOutOfOperationEquipment(false)
        loadWorkOrderEquipment(false)
    }

    /**
     * Routes a selection. The two special ids set their title flag and fetch their numbers, which
     * then narrow the list through setEquipmentNumbersFilter. The all-equipment id resets to the
     * full list, and showAllEquipmentDefaultState clears again the selected flag set just before.
     * Any other id is treated as a portfolio. Every path asks the mediator to connect the filter
     * to the overview.
     */
    override fun onFilterSelected(selectedItem: FilterItemViewModel) {
        when (selectedItem.id) {
            "equipment_out_of_operation" -> {
                outOfOperationPending = true
                mediator?.connectFilterToOverview()
                loadOutOfOperationEquipment(true)
            }
            "on_going_work_order_equipments" -> {
                // An out-of-operation title left pending by a load that showed nothing is dropped.
                outOfOperationPending = false
                ongoingWorkOrdersPending = true
                mediator?.connectFilterToOverview()
                loadWorkOrderEquipment(true)
            }
            else -> {
                // Marks exactly the items whose id matches as selected and clears the rest, in
                // place on the shared list.
                filterItems?.forEach {
                    it.selected = it.id == selectedItem.id
                }
                if (selectedItem.id == "km3OverviewAllEquipment") {
                    mediator?.connectFilterToOverview()
                    showAllEquipmentDefaultState()
                } else {
                    // On success, this load is ended by loadEquipmentForGroup's callback, which
                    // requests the portfolio's ids again and filters with those. On the other
                    // results, it is ended directly.
                    updateLoadingIndicator(true)
                    mediator?.connectFilterToOverview()
                    portfoliosRepository.loadPortfolioEquipmentIds(
                        selectedItem.id
                    ) { result ->
                        when (result) {
                            is Resource.Success -> {
                                // equipmentList is null until the first successful equipment load.
                                // Until then, a portfolio selection shows nothing and ends its load.
                                equipmentList?.let {
                                    loadEquipmentForGroup(it, selectedItem)
                                } ?: updateLoadingIndicator(false)
                            }

                            is Resource.Loading -> {
                                updateLoadingIndicator(false)
                                if (view.isActive()) {
                                    view.showEmptyState()
                                }
                            }

                            is Resource.Error -> {
                                updateLoadingIndicator(false)
                                if (view.isActive()) {
                                    view.showErrorMessage(result.message)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getScreen() = mode
}
