/*
 * Forwards a location search result and the current query to its row, cast back to
 * SearchBuildingRowView on each bind.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows

import com.jalveria.kcolapp.models.view.SearchResultsViewModel

class SearchLocationViewHolder(view: SearchBuildingRowView) : SearchRowViewHolder(view) {

    fun bind(searchLocationViewModel: SearchResultsViewModel.SearchLocationViewModel, currentQuery: String) {
        (itemView as SearchBuildingRowView).bindLocation(searchLocationViewModel, currentQuery)
    }

}
