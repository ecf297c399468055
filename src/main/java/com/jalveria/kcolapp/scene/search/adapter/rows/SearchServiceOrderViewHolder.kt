/*
 * Forwards a service-order search result and the current query to its row, casting the holder's
 * item view back to ServiceOrderSearchRow.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows

import com.jalveria.kcolapp.models.view.SearchResultsViewModel

class SearchServiceOrderViewHolder(view: ServiceOrderSearchRow) : SearchRowViewHolder(view) {

    fun bind(searchServiceOrdersViewModel: SearchResultsViewModel.SearchServiceOrdersViewModel, currentQuery: String) {
        (itemView as ServiceOrderSearchRow).bindSearchResult(searchServiceOrdersViewModel, currentQuery)
    }

}
