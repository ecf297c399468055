/*
 * Shows a list with one fixed header row followed by one row per view model item, where building
 * items show a name, an optional address and an equipment count. Adapter position equals item
 * index plus one, and getItemCount, getItemViewType and onBindViewHolder all depend on that shift
 * staying in step.
 */
package com.jalveria.kcolapp.scene.onboarding.buildings

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalveria.kcolapp.R
import com.jalveria.kcolapp.R.id as ViewIds
import com.jalveria.kcolapp.equipment.inflateView
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel
import com.jalveria.kcolapp.widgets.TextView

class EquipmentListAdapter(private val viewModel: EquipmentListViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  enum class ViewType {
    HEADER,
    BUILDING
  }

  class BuildingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(data: EquipmentListViewModel.Item.Building) {
      itemView.findViewById<TextView>(ViewIds.text_building_name).setTranslation(data.name)
      itemView.findViewById<TextView>(ViewIds.text_building_address).apply {
        // An address of only spaces counts as empty and hides the field, and VISIBLE is set again
        // because a recycled row may still be GONE from an earlier bind.
        if (data.address.trim().isNotEmpty()) {
          visibility = View.VISIBLE
          text = data.address
        } else {
          visibility = View.GONE
        }
      }
      itemView.findViewById<TextView>(ViewIds.text_equipment_count).apply {
        setTranslation("km3OverviewEquipment")
        setFormattedText(data.equipmentCount.toString(), true)
      }
    }
  }

  class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

  /**
   * Only position 0 is the header, and the ordinal returned here is turned back into the enum in
   * onCreateViewHolder.
   */
  override fun getItemViewType(position: Int) =
      if (position == 0) ViewType.HEADER.ordinal else ViewType.BUILDING.ordinal

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // viewType is always an ordinal produced by getItemViewType, so indexing values() maps it back
    // to the same enum entry.
    return when (ViewType.values()[viewType]) {
      ViewType.HEADER -> HeaderViewHolder(parent.inflateView(R.layout.cell_onboarding_equipment_list_header))
      ViewType.BUILDING -> BuildingViewHolder(parent.inflateView(R.layout.cell_onboarding_equipment_list))
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Position 0 is the header, so items are shifted by one
    if (holder is BuildingViewHolder) {
      (viewModel.items[position - 1] as? EquipmentListViewModel.Item.Building)?.let { holder.bind(it) }
    }
  }

  /**
   * The extra one is the header, so an empty item list still shows one row.
   */
  override fun getItemCount() = viewModel.items.size + 1

}
