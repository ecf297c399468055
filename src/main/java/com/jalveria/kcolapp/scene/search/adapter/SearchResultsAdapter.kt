/*
 * Turns a SearchResultsViewModel into a flat list of RecyclerView rows: one section each for
 * equipment, service orders and locations, then a single footer row. updateResults rebuilds the
 * list, giving every section a title, its first five results and a show-more row when there are
 * more. Clicking show-more inserts the remaining results in place and swaps that row for
 * show-less. Clicking show-less removes those rows again and puts show-more back. The per-section
 * shown counters and the stored results must stay in step with items, because insert and removal
 * indexes are computed from them.
 */
package com.jalveria.kcolapp.scene.search.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.models.view.SearchResultsViewModel
import com.jalveria.kcolapp.models.view.SearchResultsViewModel.SearchEquipmentViewModel
import com.jalveria.kcolapp.models.view.SearchResultsViewModel.SearchLocationViewModel
import com.jalveria.kcolapp.models.view.SearchResultsViewModel.SearchServiceOrdersViewModel
import com.jalveria.kcolapp.scene.search.adapter.rows.NoMoreResultsRowView
import com.jalveria.kcolapp.scene.search.adapter.rows.NoMoreResultsViewHolder
import com.jalveria.kcolapp.scene.search.adapter.rows.SearchBuildingRowView
import com.jalveria.kcolapp.scene.search.adapter.rows.SearchEquipmentRowView
import com.jalveria.kcolapp.scene.search.adapter.rows.SearchEquipmentViewHolder
import com.jalveria.kcolapp.scene.search.adapter.rows.SearchLocationViewHolder
import com.jalveria.kcolapp.scene.search.adapter.rows.SearchRowViewHolder
import com.jalveria.kcolapp.scene.search.adapter.rows.SearchSectionTitleData
import com.jalveria.kcolapp.scene.search.adapter.rows.SearchSectionTitleRow
import com.jalveria.kcolapp.scene.search.adapter.rows.SearchServiceOrderViewHolder
import com.jalveria.kcolapp.scene.search.adapter.rows.ServiceOrderSearchRow
import com.jalveria.kcolapp.scene.search.adapter.rows.ShowLessSearchRow
import com.jalveria.kcolapp.scene.search.adapter.rows.ShowLessViewHolder
import com.jalveria.kcolapp.scene.search.adapter.rows.ShowMoreSearchRow
import com.jalveria.kcolapp.scene.search.adapter.rows.ShowMoreViewHolder
import com.jalveria.kcolapp.scene.search.adapter.rows.TitleViewHolder

/**
 * items is mutated in place by every method below. query must be non-null before any result row is
 * bound, because binding dereferences it with !!; updateResults always sets it.
 */
class SearchResultsAdapter(
    private val callback: SearchAdapterListener,
    private val items: MutableList<SearchResultsAdapterItem> = mutableListOf(),
    private var query: String? = null
) : RecyclerView.Adapter<SearchRowViewHolder>() {

    /**
     * Last model passed to updateResults. The refresh and collapse methods read full section lists
     * from it, and the collapse methods require it to be non-null.
     */
    private var results: SearchResultsViewModel? = null
    /**
     * Number of rows of each section meant to be present in items. updateResults resets these to 0
     * so that the first refresh yields 5.
     */
    private var equipmentShown = 0
    private var locationsShown = 0
    private var serviceOrdersShown = 0

    /**
     * Two modes, chosen by position. With -1 it appends a whole section at the end of items:
     * title, slice and an optional show-more row. Any other value must be the index of a section's
     * show-more row, and the rows after the first five are inserted there.
     */
    private fun addSection(
        position: Int,
        title: SearchSectionTitleData,
        shown: Int,
        list: List<Any>,
        type: SearchResultsViewType,
        showMoreType: SearchResultsViewType,
        showLessType: SearchResultsViewType
    ) {
        var i: Int
        var index = position
        if (index == -1) {
            items.add(SearchResultsAdapterItem(SearchResultsViewType.TITLE, title))
        }

        // Append mode starts the slice at shown - 5, which is 0 right after updateResults. Insert
        // mode always starts after the five rows already present.
        i = if (index == -1) shown - 5
        else 5

        val listToSlice = list

        //list might be of length 0
        val maxRangeTo = listToSlice.size - 1

        //slicing the results list for showing only the required number
        val listSlice = listToSlice.slice(i..(shown - 1).coerceAtMost(maxRangeTo))
        listSlice.forEach {
            if (index == -1) {
                items.add(SearchResultsAdapterItem(type, it))
            } else {
                // Each insert increments index, so rows land in order and index ends on the
                // show-more row that was pushed down.
                items.add(index++, SearchResultsAdapterItem(type, it))
            }
        }

        // In insert mode, the refresh methods pass a shown equal to the list size, so lastIndex <=
        // shown holds and the show-more row at index becomes show-less.
        if (index == -1) {
            // Show-more is added only when there are more than five results, e.g. 6 or more.
            if (list.size > shown) items.add(SearchResultsAdapterItem(showMoreType, null))
        } else if (list.lastIndex <= shown) {
            //replaces previous (+n more) text placeholder to (see less) as a result of expanding the list
            items.removeAt(index)
            items.add(index, SearchResultsAdapterItem(showLessType, null))
        }
    }

    /**
     * showAllItems jumps the counter to the full list size for an expansion. Otherwise it grows by
     * five, which is how updateResults starts each section at five rows.
     */
    private fun refreshEquipment(position: Int, showAllItems: Boolean) {
        results?.let {
            equipmentShown = if (showAllItems) it.equipment.size else equipmentShown.plus(5)
            addSection(
                position,
                SearchSectionTitleData("km3Equipment", it.equipment.size),
                equipmentShown,
                it.equipment,
                SearchResultsViewType.EQUIPMENT,
                SearchResultsViewType.SHOW_MORE_EQUIPMENT,
                SearchResultsViewType.SHOW_LESS_EQUIPMENT
            )
        }
    }

    /**
     * Same steps as refreshEquipment, for the locations list and its view types.
     */
    private fun refreshLocations(position: Int, showAllItems: Boolean) {
        results?.let {
            locationsShown = if (showAllItems) it.locations.size else locationsShown.plus(5)
            addSection(
                position,
                SearchSectionTitleData("km3SearchBuildings", it.locations.size),
                locationsShown,
                it.locations,
                SearchResultsViewType.BUILDING,
                SearchResultsViewType.SHOW_MORE_LOCATIONS,
                SearchResultsViewType.SHOW_LESS_LOCATIONS
            )
        }
    }

    /**
     * Same steps as refreshEquipment, for the service orders list and its view types.
     */
    private fun refreshServiceOrders(position: Int, showAllItems: Boolean) {
        results?.let {
            serviceOrdersShown = if (showAllItems) it.serviceOrders.size else serviceOrdersShown.plus(5)
            addSection(
                position,
                SearchSectionTitleData("km3SearchWorkOrders",it.serviceOrders.size),
                serviceOrdersShown,
                it.serviceOrders,
                SearchResultsViewType.SERVICE_ORDERS,
                SearchResultsViewType.SHOW_MORE_SERVICE_ORDERS,
                SearchResultsViewType.SHOW_LESS_SERVICE_ORDERS
            )
        }
    }

    /**
     * Undoes an expansion. position is the show-less row, which becomes show-more. Then the size -
     * 5 rows directly above it are removed from the bottom up, so the lower indexes still to be
     * removed stay valid.
     */
    private fun collapseEquipment(position: Int) {
        items.removeAt(position)
        items.add(position, SearchResultsAdapterItem(SearchResultsViewType.SHOW_MORE_EQUIPMENT, null))

        //minus one for the position of the current (+n more) placeholder
        val condition: Int = position - 1

        //lowest index to remove, so the first five rows of the list stay
        val endCondition = (position - results!!.equipment.lastIndex) + 4

        // Example: 8 results with show-less at 9 gives 8 downTo 6. That removes three rows, and
        // the show-more row falls back to 6, right after the first five.
        for(i: Int in condition downTo endCondition) {
            items.removeAt(i)
        }

        // A section with a show-less row has at least six results, so this sets the counter back
        // to 5.
        equipmentShown = 5.coerceAtMost(results!!.equipment.lastIndex)

        notifyDataSetChanged()
    }

    /**
     * Same steps as collapseEquipment, for the locations list.
     */
    private fun collapseLocations(position: Int) {
        items.removeAt(position)
        items.add(position, SearchResultsAdapterItem(SearchResultsViewType.SHOW_MORE_LOCATIONS, null))

        //minus one for the position of the current (+n more) placeholder
        val condition: Int = position - 1

        //lowest index to remove, so the first five rows of the list stay
        val endCondition = (position - results!!.locations.lastIndex) + 4

        for(i: Int in condition downTo endCondition) {
            items.removeAt(i)
        }

        locationsShown = 5.coerceAtMost(results!!.locations.lastIndex)

        notifyDataSetChanged()
    }

    /**
     * Same steps as collapseEquipment, for the service orders list.
     */
    private fun collapseServiceOrders(position: Int) {
        items.removeAt(position)
        items.add(position, SearchResultsAdapterItem(SearchResultsViewType.SHOW_MORE_SERVICE_ORDERS, null))

        //minus one for the position of the current (+n more) placeholder
        val condition: Int = position - 1

        //lowest index to remove, so the first five rows of the list stay
        val endCondition = (position - results!!.serviceOrders.lastIndex) + 4

        for(i: Int in condition downTo endCondition) {
            items.removeAt(i)
        }

        serviceOrdersShown = 5.coerceAtMost(results!!.serviceOrders.lastIndex)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The enum's index is the int RecyclerView works with. onCreateViewHolder and onBindViewHolder
     * map it back by searching values().
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType.index
    }

    /**
     * Only empties items. results, query and the shown counters keep their values until the next
     * updateResults.
     */
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Result rows cast the stored item to the model for their view type, so every item must be
     * paired with the matching type.
     */
    override fun onBindViewHolder(holder: SearchRowViewHolder, position: Int) {
        val viewType = SearchResultsViewType.values().firstOrNull {
            it.index == holder.itemViewType
        }

        when (viewType) {
            SearchResultsViewType.TITLE -> {
                val title = items[position].item as SearchSectionTitleData
                (holder as TitleViewHolder).bind(title)
            }
            SearchResultsViewType.EQUIPMENT -> {
                val equipmentModel = items[position].item as SearchEquipmentViewModel
                (holder as SearchEquipmentViewHolder).bind(equipmentModel, query!!)
                // The listener is set on every bind, so a recycled view calls back with the model
                // it now shows.
                holder.itemView.setOnClickListener {
                    callback.onEquipmentClicked(equipmentModel)
                }
            }
            SearchResultsViewType.BUILDING -> {
                val locationModel = items[position].item as SearchLocationViewModel
                (holder as SearchLocationViewHolder).bind(locationModel, query!!)
                holder.itemView.setOnClickListener {
                    callback.onLocationClicked(locationModel)
                }
            }
            SearchResultsViewType.SERVICE_ORDERS -> {
                val serviceOrderModel = items[position].item as SearchServiceOrdersViewModel
                (holder as SearchServiceOrderViewHolder).bind(serviceOrderModel, query!!)
                holder.itemView.setOnClickListener {
                    callback.onServiceOrdersClicked(serviceOrderModel)
                }
            }
            SearchResultsViewType.SHOW_MORE_EQUIPMENT -> {
                // adapterPosition is read at click time, so the index is where the row is now,
                // even if rows above it changed since binding.
                holder.itemView.setOnClickListener {
                    refreshEquipment(holder.adapterPosition, true)
                    notifyDataSetChanged()
                }
            }
            SearchResultsViewType.SHOW_MORE_LOCATIONS -> {
                holder.itemView.setOnClickListener {
                    refreshLocations(holder.adapterPosition, true)
                    notifyDataSetChanged()
                }
            }
            SearchResultsViewType.SHOW_MORE_SERVICE_ORDERS -> {
                holder.itemView.setOnClickListener {
                    refreshServiceOrders(holder.adapterPosition, true)
                    notifyDataSetChanged()
                }
            }
            SearchResultsViewType.SHOW_LESS_EQUIPMENT -> {
                holder.itemView.setOnClickListener {
                    collapseEquipment(holder.adapterPosition)
                    notifyDataSetChanged()
                }
            }
            SearchResultsViewType.SHOW_LESS_LOCATIONS -> {
                holder.itemView.setOnClickListener {
                    collapseLocations(holder.adapterPosition)
                    notifyDataSetChanged()
                }
            }
            SearchResultsViewType.SHOW_LESS_SERVICE_ORDERS -> {
                holder.itemView.setOnClickListener {
                    collapseServiceOrders(holder.adapterPosition)
                    notifyDataSetChanged()
                }
            }
            // The footer row does nothing when tapped.
            SearchResultsViewType.NO_MORE_RESULTS -> {
                holder.itemView.setOnClickListener(null)
            }
            else -> {
                // Reached when the holder's view type index matches no enum value.
                throw RuntimeException("Unkonw state with type " + holder.itemViewType)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchRowViewHolder {

        val type = SearchResultsViewType.values().firstOrNull {
            it.index == viewType
        }

        // All three show-more types share one row class, and likewise for show-less. The section
        // is told apart only by the view type in onBindViewHolder.
        return when (type) {
            SearchResultsViewType.TITLE -> TitleViewHolder(SearchSectionTitleRow(parent.context))
            SearchResultsViewType.SHOW_MORE_EQUIPMENT -> ShowMoreViewHolder(ShowMoreSearchRow(parent.context))
            SearchResultsViewType.SHOW_LESS_EQUIPMENT -> ShowLessViewHolder(ShowLessSearchRow(parent.context))
            SearchResultsViewType.SHOW_MORE_LOCATIONS -> ShowMoreViewHolder(ShowMoreSearchRow(parent.context))
            SearchResultsViewType.SHOW_LESS_LOCATIONS -> ShowLessViewHolder(ShowLessSearchRow(parent.context))
            SearchResultsViewType.SHOW_MORE_SERVICE_ORDERS -> ShowMoreViewHolder(ShowMoreSearchRow(parent.context))
            SearchResultsViewType.SHOW_LESS_SERVICE_ORDERS -> ShowLessViewHolder(ShowLessSearchRow(parent.context))
            SearchResultsViewType.NO_MORE_RESULTS -> NoMoreResultsViewHolder(NoMoreResultsRowView(parent.context))
            SearchResultsViewType.EQUIPMENT -> SearchEquipmentViewHolder(SearchEquipmentRowView(parent.context))
            SearchResultsViewType.BUILDING -> SearchLocationViewHolder(SearchBuildingRowView(parent.context))
            SearchResultsViewType.SERVICE_ORDERS -> SearchServiceOrderViewHolder(ServiceOrderSearchRow(parent.context))
            else -> throw RuntimeException("Unkonw state with type $viewType")
        }
    }

    /**
     * Rebuilds the whole list. Sections are appended in the order equipment, service orders,
     * locations, followed by the footer row.
     */
    fun updateResults(context: Context, newItems: SearchResultsViewModel, query: String) {

        results = newItems
        this.query = query

        items.clear()

        // Counters go to 0 so that each refresh below adds five and shows up to the first five
        // results.
        equipmentShown = 0
        locationsShown = 0
        serviceOrdersShown = 0

        refreshEquipment(-1, showAllItems = false)
        refreshServiceOrders(-1, showAllItems = false)
        refreshLocations(-1, showAllItems = false)

        items.add(
            SearchResultsAdapterItem(
                SearchResultsViewType.NO_MORE_RESULTS, null
            )
        )

        // One full refresh covers the clear and every append above.
        notifyDataSetChanged()
    }
}
