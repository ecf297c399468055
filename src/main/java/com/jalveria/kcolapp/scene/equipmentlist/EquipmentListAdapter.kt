/*
 * Feeds a RecyclerView with an equipment list made of an optional header row, one row per entry of
 * data.items (a building or a group of equipment), and an optional footer row. Which of the header
 * and footer exist depends only on the EquipmentScreen value, and every position is shifted by the
 * header count before indexing data.items. The header builds a filter list and opens a
 * single-selection dialog whose choice goes to onFilterSelectCallback. Building and equipment rows
 * report taps through their callbacks, and the footer navigates with a bundle of equipment
 * numbers. Header and footer are set up once when created and are never rebound.
 */
package com.jalveria.kcolapp.scene.equipmentlist

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.AdobeAnalytics
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.content.ContentRepository
import com.jalveria.kcolapp.equipment.inflateView
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.models.view.PermissionsViewModel
import com.jalveria.kcolapp.models.view.WorkOrderEnumType
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel
import com.jalveria.kcolapp.models.view.equipment.equipmentNumbers
import com.jalveria.kcolapp.models.view.equipment.toggle
import com.jalveria.kcolapp.models.view.portfolios.FilterItemViewModel
import com.jalveria.kcolapp.models.view.SelectionViewModel
import com.jalveria.kcolapp.scene.Navigator
import com.jalveria.kcolapp.scene.ScreenId
import com.jalveria.kcolapp.widgets.Button
import com.jalveria.kcolapp.widgets.TextView
import com.jalveria.kcolapp.widgets.picker.SingleSelectionDialogFragment

/**
 * Everything is fixed at construction: the filter flags and selectedFilterKey are passed straight
 * to the header. data.items is read again on every count, type and bind call, so it must match
 * what the RecyclerView was last told.
 */
class EquipmentListAdapter(
    private val data: EquipmentListViewModel,
    private val intent: EquipmentScreen,
    private val permissions: PermissionsViewModel,
    private val portfolios: List<FilterItemViewModel>,
    private val buildingCallback: (EquipmentListViewModel.Item.Building) -> Unit,
    private val equipmentCallback: (EquipmentListViewModel.Equipment) -> Unit,
    private val navigationController: Navigator,
    private val onFilterSelectCallback: (FilterItemViewModel) -> Unit,
    private val selectedFilterKey: String?,
    private val filterOutOfOperation: Boolean,
    private val filterOngoingWorkOrders: Boolean,
    private val filterActionNeeded: Boolean,
    private val fragmentManager: FragmentManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each ordinal is used as the view type int and turned back into a constant by
     * values()[viewType] in onCreateViewHolder, so both directions stay in step when constants are
     * reordered.
     */
    enum class ItemType { HEADER, BUILDING, EQUIPMENT_GROUP, FOOTER }

    /**
     * Example for BUILDING_DETAILS with 3 items: both header and footer are 1, so position 0 is
     * HEADER, position 4 (3 + 1) is FOOTER, and positions 1 to 3 map to items 0 to 2.
     */
    override fun getItemViewType(position: Int) = when {
        position == 0 && headerCount() > 0 -> ItemType.HEADER.ordinal
        position == data.items.size + headerCount() && footerCount() > 0 -> ItemType.FOOTER.ordinal
        else -> itemTypeAt(position - headerCount())
    }

    /**
     * For a screen with no header or footer, such as REQUEST_SERVICE, this is just the item count.
     * For BUILDING_DETAILS it is the item count plus 2.
     */
    override fun getItemCount(): Int {
        return data.items.size + headerCount() + footerCount()
    }

    /**
     * Header and footer holders get all their configuration here because onBindViewHolder never
     * touches them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ItemType.values()[viewType]) {
            ItemType.HEADER -> HeaderViewHolder(
                parent.inflateView(R.layout.cell_equipment_list_header),
                intent,
                portfolios,
                onFilterSelectCallback,
                fragmentManager,
                selectedFilterKey,
                filterOutOfOperation,
                filterOngoingWorkOrders,
                filterActionNeeded
            )

            ItemType.BUILDING -> BuildingViewHolder(
                parent.inflateView(R.layout.cell_equipment_list_building),
                intent,
                buildingCallback
            )

            ItemType.EQUIPMENT_GROUP -> EquipmentGroupViewHolder(
                parent.inflateView(R.layout.cell_equipment_list_equipment),
                equipmentCallback
            )

            ItemType.FOOTER -> FooterViewHolder(
                parent.inflateView(R.layout.cell_equipment_list_footer),
                intent,
                permissions,
                navigationController,
                data
            )
        }
    }

    /**
     * Only building and equipment-group holders are bound. The cast matches because itemTypeAt
     * chose the holder type from the same item at the same shifted index.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BuildingViewHolder -> holder.bind(data.items[position - headerCount()] as EquipmentListViewModel.Item.Building)
            is EquipmentGroupViewHolder -> holder.bind(data.items[position - headerCount()] as EquipmentListViewModel.Item.EquipmentGroup)
        }
    }

    /**
     * Only BUILDING_DETAILS has a footer, so it is the only screen whose list has both a header
     * and a footer.
     */
    private fun footerCount(): Int = when (intent) {
        EquipmentScreen.BUILDING_DETAILS -> 1
        else -> 0
    }

    /**
     * Five screens get a header row. This value is the offset subtracted from every adapter
     * position before data.items is indexed.
     */
    private fun headerCount(): Int = when (intent) {
        EquipmentScreen.BUILDING_DETAILS,
        EquipmentScreen.OVERVIEW_EQUIPMENT,
        EquipmentScreen.OVERVIEW_EQUIPMENT_247,
        EquipmentScreen.OVERVIEW_EQUIPMENT_247_ONGOING,
        EquipmentScreen.OVERVIEW_EQUIPMENT_247_ACTION_NEEDED -> 1
        else -> 0
    }

    /**
     * Any item that is not a Building is treated as EQUIPMENT_GROUP, so data.items is expected to
     * hold only Building and EquipmentGroup items, which is what onBindViewHolder casts to.
     */
    private fun itemTypeAt(position: Int): Int = (
        if (data.items[position] is EquipmentListViewModel.Item.Building) ItemType.BUILDING
        else ItemType.EQUIPMENT_GROUP
        ).ordinal

    /**
     * All work happens in init. The dialog items and click listener are built once per holder from
     * the constructor values. contentRepository defaults to the one from ServiceLocator.
     */
    class HeaderViewHolder(
        view: View,
        intent: EquipmentScreen,
        portfolios: List<FilterItemViewModel>,
        onFilterSelectCallback: (FilterItemViewModel) -> Unit,
        fragmentManager: FragmentManager,
        selectedFilterKey: String?,
        filterOutOfOperation: Boolean,
        filterOngoingWorkOrders: Boolean,
        filterActionNeeded: Boolean,
        private val contentRepository: ContentRepository = ServiceLocator.getContentRepository()
    ) : RecyclerView.ViewHolder(view) {

        init {
            when (intent) {
                // The title is visible only on BUILDING_DETAILS; every other header screen hides
                // it.
                EquipmentScreen.BUILDING_DETAILS -> itemView.findViewById<TextView>(ViewIds.text_title).visibility = View.VISIBLE
                else -> itemView.findViewById<TextView>(ViewIds.text_title).visibility = View.GONE
            }

            // The portfolio overview list is ordered as follows: all-equipment option, portfolios,
            // blank item, an optional entry for the selected filter, then the out-of-operation and
            // ongoing-work-order entries.
            if (intent == EquipmentScreen.OVERVIEW_EQUIPMENT) {
                // The chosen key is used both for the label here and for the dialog title on
                // click.
                val translationKey =
                    if (portfolios.isNotEmpty()) "km3FiltersPortfoliosAndFilters" else "km3Filters"
                itemView.findViewById<TextView>(ViewIds.text_select_portfolio).setTranslation(translationKey)
                itemView.findViewById<ConstraintLayout>(ViewIds.layout_portfolios).visibility = View.VISIBLE
                // This is copied into an ArrayList so entries can be inserted at index 0 and
                // appended.
                val items = ArrayList(portfolios.map { SelectionViewModel(it.id, it.name, it.selected) })

                // All-equipment counts as selected when no portfolio is selected, which includes
                // the case where portfolios is empty.
                val isAllEquipmentSelected = items.none { it.selected }

                // Example: portfolios A (not selected) and B (selected) give [all(false), A,
                // B(true)] before the blank and filter entries are appended.
                items.add(
                    0,
                    SelectionViewModel(
                        "km3OverviewAllEquipment", // all equipment option
                        "km3OverviewAllEquipment",
                        isAllEquipmentSelected
                    )
                )

                items.add(SelectionViewModel("", "", false)) //blank item

                // With no filter key, the label is the first selected entry's label, falling back
                // to the all-equipment key when nothing is selected.
                if (selectedFilterKey.isNullOrBlank()) {
                    itemView.findViewById<TextView>(ViewIds.text_name)
                        .setTranslation(items.firstOrNull { it.selected }?.label ?: "km3OverviewAllEquipment")
                } else {
                    // With a filter key, every earlier selection is cleared so that only the
                    // filter entries can appear selected.
                    itemView.findViewById<TextView>(ViewIds.text_name).text = contentRepository.translate(selectedFilterKey)
                    items.forEach { it.selected = false }
                    // The two toggle keys are left out here because they have their own entries
                    // below. Any other key gets an extra selected entry with the key as its label.
                    if (selectedFilterKey != "km3FiltersEquipmentOutOfOperation" && selectedFilterKey != "km3FiltersOngoingWorkOrders") {
                        items.add(
                            SelectionViewModel(
                                "not operating",
                                selectedFilterKey,
                                true
                            )
                        )
                    }
                }

                // When the flag is off, the entry's key becomes "key_disable_filter_item". It is
                // marked selected only when the flag is on and selectedFilterKey names this
                // filter. The label is already translated text.
                items.add(
                    SelectionViewModel(
                        if (filterOutOfOperation) "equipment_out_of_operation" else "key_disable_filter_item",
                        contentRepository.translate("km3FiltersEquipmentOutOfOperation"),
                        filterOutOfOperation && selectedFilterKey == "km3FiltersEquipmentOutOfOperation"
                    )
                )
                // This follows the same rule as the entry above for ongoing work orders: the key
                // is disabled when filterOngoingWorkOrders is false, and the entry is selected
                // only on a matching selectedFilterKey.
                items.add(
                    SelectionViewModel(
                        if (filterOngoingWorkOrders) "on_going_work_order_equipments" else "key_disable_filter_item",
                        contentRepository.translate("km3FiltersOngoingWorkOrders"),
                        filterOngoingWorkOrders && selectedFilterKey == "km3FiltersOngoingWorkOrders"
                    )
                )
                // Each click creates a new dialog over the same items list, which was prepared
                // once in init.
                itemView.findViewById<ConstraintLayout>(ViewIds.layout_portfolios).setOnClickListener {
                    val dialog = SingleSelectionDialogFragment.newInstance(
                        contentRepository.translate(translationKey),
                        items
                    )
                    // On a choice, the header label is updated first, then the caller gets the
                    // chosen key and label as a FilterItemViewModel.
                    dialog.itemSelectedListener = { item ->
                        itemView.findViewById<TextView>(ViewIds.text_name).setTranslation(item.label)
                        onFilterSelectCallback(FilterItemViewModel(item.key, item.label))
                    }
                    // Both header branches show their dialog under the same tag.
                    dialog.show(fragmentManager, "dialog-portfolio")
                }
            } else if (intent == EquipmentScreen.OVERVIEW_EQUIPMENT_247 || intent == EquipmentScreen.OVERVIEW_EQUIPMENT_247_ONGOING || intent == EquipmentScreen.OVERVIEW_EQUIPMENT_247_ACTION_NEEDED) {
                itemView.findViewById<TextView>(ViewIds.text_select_portfolio).setTranslation("km3Filters")
                itemView.findViewById<ConstraintLayout>(ViewIds.layout_portfolios).visibility = View.VISIBLE

                // This uses the same convention as the portfolio branch: a filter whose flag is
                // false gets the "key_disable_filter_item" key.
                val filterActionNeededKey = if (filterActionNeeded) "km3NotificationsActionNeededLabel" else "key_disable_filter_item"
                val filterOngoingWorkOrdersKey =
                    if (filterOngoingWorkOrders) "km3FiltersOngoingWorkOrders" else "key_disable_filter_item"
                // A selected key counts only if its filter is enabled, so a key naming a disabled
                // filter selects nothing here.
                val isOngoingWorkOrderSelected = selectedFilterKey == "km3FiltersOngoingWorkOrders" && filterOngoingWorkOrders
                val isActionNeededSelected = selectedFilterKey == "km3NotificationsActionNeededLabel" && filterActionNeeded

                // All-equipment is selected whenever neither of the other two entries is.
                val allEquipments = SelectionViewModel(
                    "km3FiltersAll247Equipment",
                    contentRepository.translate("km3FiltersAll247Equipment"),
                    !isOngoingWorkOrderSelected && !isActionNeededSelected
                )

                val itemActionNeeded = SelectionViewModel(
                    filterActionNeededKey,
                    contentRepository.translate("km3NotificationsActionNeededLabel"),
                    isActionNeededSelected
                )

                val itemAllOngoingWorkOrders = SelectionViewModel(
                    filterOngoingWorkOrdersKey,
                    contentRepository.translate("km3FiltersOngoingWorkOrders"),
                    isOngoingWorkOrderSelected
                )

                // The order here is the order shown in the dialog.
                val items = arrayListOf(allEquipments, itemActionNeeded, itemAllOngoingWorkOrders)

                // With no filter key, the intent decides the selection and overrides the flags
                // computed above. Example: OVERVIEW_EQUIPMENT_247_ONGOING selects the ongoing
                // entry only if filterOngoingWorkOrders is true; otherwise that entry's key is
                // "key_disable_filter_item", nothing matches, and nothing is selected.
                val name = if (selectedFilterKey.isNullOrBlank()) {
                    val selectedKey = when (intent) {
                        EquipmentScreen.OVERVIEW_EQUIPMENT_247_ONGOING -> "km3FiltersOngoingWorkOrders"
                        EquipmentScreen.OVERVIEW_EQUIPMENT_247_ACTION_NEEDED -> "km3NotificationsActionNeededLabel"
                        else -> "km3FiltersAll247Equipment"
                    }
                    items.forEach { it.selected = it.key == selectedKey }
                    selectedKey
                } else {
                    // An explicit filter key is shown as the label as is, and the selected flags
                    // keep the values computed above.
                    selectedFilterKey
                }

                itemView.findViewById<TextView>(ViewIds.text_name).setTranslation(name)
                // The listener and dialog flow are the same as in the portfolio branch, except for
                // the fixed title key.
                itemView.findViewById<ConstraintLayout>(ViewIds.layout_portfolios).setOnClickListener {
                    val dialog = SingleSelectionDialogFragment.newInstance(
                        contentRepository.translate("km3Filters"),
                        items
                    )
                    dialog.itemSelectedListener = { item ->
                        itemView.findViewById<TextView>(ViewIds.text_name).setTranslation(item.label)
                        onFilterSelectCallback(FilterItemViewModel(item.key, item.label))
                    }
                    dialog.show(fragmentManager, "dialog-portfolio")
                }
            }
        }
    }

    /**
     * Because intent is fixed per holder, every bind of a holder takes the same colour and click
     * branch.
     */
    class BuildingViewHolder(
        view: View,
        private val intent: EquipmentScreen,
        private val buildingCallback: (EquipmentListViewModel.Item.Building) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        /**
         * The address row is shown only when the address is non-blank after trimming. Otherwise it
         * is hidden, so a recycled row never shows an earlier building's address.
         */
        fun bind(data: EquipmentListViewModel.Item.Building) {
            itemView.findViewById<TextView>(ViewIds.building_name_tv).setTranslation(data.name)
            if (data.address.trim().isNotEmpty()) {
                itemView.findViewById<TextView>(ViewIds.building_address_tv).text = data.address
                itemView.findViewById<TextView>(ViewIds.building_address_tv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(ViewIds.building_address_tv).visibility = View.GONE
            }

            when (intent) {
                // Request-service rows are gray, have no arrow and get no click listener.
                EquipmentScreen.REQUEST_SERVICE -> {
                    itemView.findViewById<TextView>(ViewIds.building_name_tv).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.darkGray
                        )
                    )
                    itemView.findViewById<ImageView>(ViewIds.right_blue_arrow_iv).visibility = View.GONE
                }

                else -> {
                    itemView.findViewById<TextView>(ViewIds.building_name_tv).setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.koneBlue
                        )
                    )
                    // The listener is replaced on each bind, so it always reports the building
                    // bound last.
                    itemView.setOnClickListener { buildingCallback(data) }
                    itemView.findViewById<ImageView>(ViewIds.right_blue_arrow_iv).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * View holder for a group of equipment of the same type. When the group holds more than 1 equipment it can be expanded to show all of them.
     */
    class EquipmentGroupViewHolder(
        view: View,
        private val equipmentCallback: (EquipmentListViewModel.Equipment) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        /**
         * The nested row container is emptied first because holders are recycled and would
         * otherwise keep rows from an earlier group. first() requires the group to hold at least
         * one equipment.
         */
        fun bind(equipmentGroup: EquipmentListViewModel.Item.EquipmentGroup) {
            itemView.findViewById<LinearLayout>(ViewIds.equipmentsLayout).removeAllViews()
            val equipment = equipmentGroup.equipments.first()
            // In a multi-item group, the header row shows the type key, the count and a down
            // arrow, and tapping it toggles the group and restyles the header.
            if (equipmentGroup.equipments.size > 1) {
                // first equipment type shall be shown as default. Same type of equipments shall be accordingly grouped to the first one and shall be shown on expanding the view
                itemView.findViewById<TextView>(ViewIds.building_name_tv).setTranslation(equipment.type.key)
                itemView.findViewById<TextView>(ViewIds.text_count).text = equipmentGroup.equipments.size.toString()
                itemView.findViewById<TextView>(ViewIds.text_count).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.right_blue_arrow_iv).setImageResource(R.drawable.ic_arrow_down_blue)
                itemView.findViewById<ImageView>(ViewIds.right_blue_arrow_iv).visibility = View.VISIBLE
                itemView.setOnClickListener {
                    equipmentGroup.toggle()
                    bindGroupHeader(equipmentGroup)
                }
                // Every equipment, including the first, becomes its own nested row inflated from
                // the same cell layout. Passing false for attachToRoot lets addView attach it
                // afterwards.
                equipmentGroup.equipments.forEach { inner ->
                    val itemEquipment = LayoutInflater.from(itemView.context).inflate(
                        R.layout.cell_equipment_list_equipment,
                        itemView.findViewById<LinearLayout>(ViewIds.equipmentsLayout),
                        false
                    )
                    bindEquipmentRow(itemEquipment, inner, equipmentCallback)
                    itemView.findViewById<LinearLayout>(ViewIds.equipmentsLayout).addView(itemEquipment)
                }
            } else {
                // A single equipment is drawn directly into the header row, and its click listener
                // replaces any toggle listener left from an earlier multi-item group.
                bindEquipmentRow(itemView, equipment, equipmentCallback)
            }

            // This runs last, so its icon, colours and nested-row visibility override what
            // bindEquipmentRow set on itemView in the single-equipment case.
            bindGroupHeader(equipmentGroup)
        }

        /**
         * This fills one equipment row and hides that row's own count and nested container, since
         * every inflated row carries them too.
         */
        private fun bindEquipmentRow(
            view: View,
            equipment: EquipmentListViewModel.Equipment,
            callback: (EquipmentListViewModel.Equipment) -> Unit
        ) {
            // The id is shown when the name is empty or "-" in any case. For example, a name of
            // "-" displays equipment.id.
            view.findViewById<TextView>(ViewIds.building_name_tv).text = if (equipment.name.isNotEmpty() && !equipment.name.equals("-", ignoreCase = true)) {
                equipment.name
            } else {
                equipment.id
            }
            view.findViewById<TextView>(ViewIds.text_count).visibility = View.GONE
            view.findViewById<LinearLayout>(ViewIds.equipmentsLayout).visibility = View.GONE
            // Rows always use the non-highlighted icon; only the group header uses the highlighted
            // one.
            view.findViewById<ImageView>(ViewIds.icon_start).setImageResource(
                selectIconRes(equipment, equipment.type, equipment.mostUrgentActivityType, false)
            )
            // The arrow view is reused to show the 24/7 status icon. Otherwise it is hidden.
            if (equipment.is247Equipment) {
                view.findViewById<ImageView>(ViewIds.right_blue_arrow_iv).setImageResource(R.drawable.ic_equipment_247_status_green)
                view.findViewById<ImageView>(ViewIds.right_blue_arrow_iv).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(ViewIds.right_blue_arrow_iv).visibility = View.GONE
            }
            // The equipment is stored in the tag, and the listener reads it back at click time to
            // pass it to the callback.
            view.tag = equipment
            view.setOnClickListener { v -> callback(v.tag as EquipmentListViewModel.Equipment) }
        }

        /**
         * Expanded shows a blue background, white texts, the highlighted icon and the nested rows.
         * Collapsed shows white, gray texts and no rows. Called after toggle(), it reflects the
         * group's current expanded value.
         */
        private fun bindGroupHeader(equipmentGroup: EquipmentListViewModel.Item.EquipmentGroup) {

            itemView.findViewById<ConstraintLayout>(ViewIds.header).setBackgroundColor(
                if (equipmentGroup.expanded)
                    ContextCompat.getColor(itemView.context, R.color.koneBlue)
                else Color.WHITE
            )

            // The header icon always comes from the group's first equipment.
            val equipment = equipmentGroup.equipments.first()
            itemView.findViewById<ImageView>(ViewIds.icon_start).setImageResource(selectIconRes(equipment, equipment.type, equipment.mostUrgentActivityType, equipmentGroup.expanded))

            itemView.findViewById<TextView>(ViewIds.building_name_tv).setTextColor(
                if (equipmentGroup.expanded) ContextCompat.getColor(itemView.context, R.color.white)
                else ContextCompat.getColor(itemView.context, R.color.darkGray)
            )

            itemView.findViewById<TextView>(ViewIds.text_count).setTextColor(
                if (equipmentGroup.expanded) ContextCompat.getColor(itemView.context, R.color.white)
                else ContextCompat.getColor(itemView.context, R.color.semiLightGray)
            )

            itemView.findViewById<LinearLayout>(ViewIds.equipmentsLayout).visibility =
                if (equipmentGroup.expanded) View.VISIBLE else View.GONE
        }

        /**
         * Each icon property of the type is destructured as a pair. The work-order type picks the
         * pair, and highlight picks which half is returned.
         */
        private fun selectIconRes(
            equipment: EquipmentListViewModel.Equipment,
            type: EquipmentListViewModel.EquipmentType,
            mostUrgentActivityType: WorkOrderEnumType?,
            highlight: Boolean
        ): Int {
            // Example: REPAIR picks type.iconRepair. A null or unlisted type falls back to the in-
            // or out-of-operation pair, depending on equipment.inOperation.
            val (inOperation, outOfOperation) = when (mostUrgentActivityType) {
                WorkOrderEnumType.ENTRAPMENT,
                WorkOrderEnumType.CALLOUT,
                WorkOrderEnumType.TROUBLESHOOTING -> type.iconEntrapment

                WorkOrderEnumType.REPAIR -> type.iconRepair
                WorkOrderEnumType.MAINTENANCE,
                WorkOrderEnumType.PREVENTIVECHECK,
                WorkOrderEnumType.INSPECTION -> type.iconPreventiveCheck

                else -> if (equipment.inOperation)
                    type.iconInOperation
                else type.iconOutOfOperation
            }

            // With highlight true, the second component of the pair is returned; with false, the
            // first.
            return if (highlight) {
                outOfOperation
            } else inOperation
        }
    }

    /**
     * Everything is configured in init from the constructor values; the adapter creates this
     * holder only on BUILDING_DETAILS.
     */
    class FooterViewHolder(
        view: View,
        intent: EquipmentScreen,
        permissions: PermissionsViewModel,
        navigationController: Navigator,
        data: EquipmentListViewModel
    ) : RecyclerView.ViewHolder(view) {

        init {
            when (intent) {
                EquipmentScreen.BUILDING_DETAILS -> {
                    itemView.findViewById<LinearLayout>(ViewIds.layout_footer).visibility = View.VISIBLE
                    // Each click builds a fresh Bundle, so equipmentNumbers(data) is read at click
                    // time.
                    itemView.findViewById<Button>(ViewIds.upComingWorkOrders).setOnClickListener {
                        val bundle = Bundle()
                        bundle.putStringArrayList(
                            "filtered-equipment-numbers", equipmentNumbers(
                                data
                            )
                        )
                        navigationController.navigateWithBundle(ScreenId.WORK_ORDERS_UPCOMING, bundle)
                        // The page-name action is recorded after navigation starts.
                        AdobeAnalytics.trackAction(
                            "Page Name",
                            mapOf("e.pageName" to "Upcoming workorders page")
                        )
                    }
                    // This matches the upcoming button, but targets the completed work orders
                    // screen with its own page name.
                    itemView.findViewById<Button>(ViewIds.completedWorkOrders).setOnClickListener {
                        val bundle = Bundle()
                        bundle.putStringArrayList(
                            "filtered-equipment-numbers", equipmentNumbers(
                                data
                            )
                        )
                        navigationController.navigateWithBundle(ScreenId.WORK_ORDERS_COMPLETED, bundle)
                        AdobeAnalytics.trackAction(
                            "Page Name",
                            mapOf("e.pageName" to "Completed workorders page")
                        )
                    }
                    // The message and request-service button appear only with the callout
                    // permission; otherwise both are hidden and no listener is set.
                    if (permissions.callout) {
                        itemView.findViewById<TextView>(ViewIds.ongoingWorkOrdersNoWorkOrdersMessage).visibility = View.VISIBLE
                        itemView.findViewById<Button>(ViewIds.ongoingWorkOrdersRequestServiceButton).visibility = View.VISIBLE
                        itemView.findViewById<Button>(ViewIds.ongoingWorkOrdersRequestServiceButton).setOnClickListener {
                            val bundle = Bundle()
                            bundle.putStringArrayList(
                                "filtered-equipment-numbers", equipmentNumbers(
                                    data
                                )
                            )
                            navigationController.navigateWithBundle(
                                ScreenId.REQUEST_REPAIR_SELECT_EQUIPMENT,
                                bundle
                            )
                        }
                    } else {
                        itemView.findViewById<TextView>(ViewIds.ongoingWorkOrdersNoWorkOrdersMessage).visibility = View.GONE
                        itemView.findViewById<Button>(ViewIds.ongoingWorkOrdersRequestServiceButton).visibility = View.GONE
                    }
                }

                else -> itemView.findViewById<LinearLayout>(ViewIds.layout_footer).visibility = View.GONE
            }
        }
    }

}
