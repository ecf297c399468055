/*
 * Runs searches against the API through ResourceCallback and turns each response into view models.
 * search() cancels any pending search before it enqueues its own call and remembers that call in
 * runningSearch, so at most one search is pending at a time. searchAll and logout build on search
 * and cancelSearch. The out-of-operation load uses the same endpoint but is not tracked, so
 * cancelSearch and logout leave it running.
 */
package com.jalveria.kcolapp.search

import com.jalveria.kcolapp.api.ApiClient
import com.jalveria.kcolapp.api.LogoutHandler
import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.api.ResourceCallback
import com.jalveria.kcolapp.error.RetryErrorHandler
import com.jalveria.kcolapp.models.api.SearchResult
import com.jalveria.kcolapp.models.view.EquipmentType
import com.jalveria.kcolapp.models.view.OutOfOperationEquipmentsViewModel
import com.jalveria.kcolapp.models.view.SearchResultsViewModel
import com.jalveria.kcolapp.models.view.equipment.EquipmentListViewModel
import retrofit2.Call

/**
 * Search over GET search (the type and the term travel as the searchType and searchTerm headers).
 * A new search cancels the one still running, whose result is then never reported.
 */
class SearchRepositoryImpl(private val errorHandler: RetryErrorHandler) : LogoutHandler {

    /**
     * Holds only the latest search call. It is null when no search is pending.
     */
    private var runningSearch: Call<SearchResult>? = null

    /**
     * Searches one type ("locations", "equipment", "serviceorders", or "all" for every type);
     * "%" matches everything.
     */
    fun search(term: String, type: String, callback: (Resource<SearchResultsViewModel>) -> Unit) {
        cancelSearch()
        val call = ApiClient.getApiInterface().search(type, term)
        runningSearch = call
        // The reference is cleared only if this call is still the latest one, so a late callback
        // from an older call cannot drop the reference to a newer call.
        call.enqueue(ResourceCallback<SearchResult>(errorHandler) { result ->
            if (runningSearch === call) runningSearch = null
            // Success is mapped to view models and Error keeps its message. Any other state is
            // passed on as Loading, without data.
            when (result) {
                is Resource.Success -> callback(Resource.Success(result.data.toSearchResultsViewModel()))
                is Resource.Error -> callback(Resource.Error(result.message))
                else -> callback(Resource.Loading())
            }
        })
    }

    fun searchAll(term: String, callback: (Resource<SearchResultsViewModel>) -> Unit) {
        search(term, TYPE_ALL, callback)
    }

    fun cancelSearch() {
        runningSearch?.cancel()
        runningSearch = null
    }

    /**
     * The equipment now out of operation, from GET search with type "outOfOrder".
     */
    fun loadOutOfOperationEquipments(callback: (Resource<List<OutOfOperationEquipmentsViewModel>>) -> Unit) {
        // The term "%" is fixed here. If the answer has no equipment list, the callback gets an
        // empty list.
        ApiClient.getApiInterface().search(TYPE_OUT_OF_OPERATION, "%")
            .enqueue(ResourceCallback<SearchResult>(errorHandler) { result ->
                when (result) {
                    is Resource.Success -> callback(Resource.Success(result.data.equipment.orEmpty().map {
                        OutOfOperationEquipmentsViewModel(
                            it.equipmentNumber,
                            EquipmentListViewModel.EquipmentType.fromEquipmentTypeSimplified(it.equipmentTypeSimplified)
                        )
                    }))
                    is Resource.Error -> callback(Resource.Error(result.message))
                    else -> callback(Resource.Loading())
                }
            })
    }

    /**
     * Logging out cancels the pending search, if there is one.
     */
    override fun logout() {
        cancelSearch()
    }

    companion object {
        const val TYPE_ALL = "all"
        const val TYPE_OUT_OF_OPERATION = "outOfOrder"
    }
}

/**
 * Each absent list in the response becomes an empty list. An absent simplified equipment type is
 * handed to EquipmentType.fromString as an empty string.
 */
private fun SearchResult.toSearchResultsViewModel() = SearchResultsViewModel(
    equipment = equipment.orEmpty().map {
        SearchResultsViewModel.SearchEquipmentViewModel(
            it.equipmentNumber,
            EquipmentType.fromString(it.equipmentTypeSimplified ?: ""),
            it.customerAssetName,
            it.addressName,
            it.addressCity,
            it.addressStreet,
            it.serialNumber
        )
    },
    locations = locations.orEmpty().map {
        SearchResultsViewModel.SearchLocationViewModel(it.id, it.name, it.street, it.city, it.postalCode, it.state, it.country)
    },
    serviceOrders = serviceOrders.orEmpty().map {
        SearchResultsViewModel.SearchServiceOrdersViewModel(it.id, it.serviceOrderNumber, it.description, it.activityType, it.entrapment)
    }
)
