/*
 * Forwards an equipment search result and the current query to its row, casting the holder's item
 * view back to SearchEquipmentRowView.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows

import com.jalveria.kcolapp.models.view.SearchResultsViewModel

class SearchEquipmentViewHolder(view: SearchEquipmentRowView) : SearchRowViewHolder(view) {

    fun bind(searchEquipmentViewModel: SearchResultsViewModel.SearchEquipmentViewModel, currentQuery: String) {
        (itemView as SearchEquipmentRowView).bindEquipment(searchEquipmentViewModel, currentQuery)
    }

}
