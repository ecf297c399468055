package com.jalveria.kcolapp.portfolios

import com.jalveria.kcolapp.api.ApiClient
import com.jalveria.kcolapp.api.LogoutHandler
import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.api.ResourceCallback
import com.jalveria.kcolapp.error.RetryErrorHandler
import com.jalveria.kcolapp.models.api.portfolios.Portfolio
import com.jalveria.kcolapp.models.api.portfolios.PortfolioEquipmentResponse
import com.jalveria.kcolapp.models.api.portfolios.PortfoliosResponse
import com.jalveria.kcolapp.models.api.portfolios.PortfoliosResponseKt
import com.jalveria.kcolapp.models.view.portfolios.FilterItemViewModel

/**
 * The user's portfolios (GET portfolios), offered as filters of the equipment list, and the
 * equipment numbers of each (GET portfolios/{id}/equipment). Both are held once loaded, until
 * logout; the filter items are made anew for each caller, since callers mark them selected.
 */
class PortfoliosRepositoryImpl(private val errorHandler: RetryErrorHandler) : LogoutHandler {

    private var portfolios: List<Portfolio>? = null
    private val equipmentIds = HashMap<String, List<String>>()

    fun loadFilterItems(callback: (Resource<List<FilterItemViewModel>>) -> Unit) {
        portfolios?.let {
            callback(Resource.Success(it.toFilterItems()))
            return
        }
        ApiClient.getApiInterface().getPortfolios().enqueue(ResourceCallback<PortfoliosResponse>(errorHandler) { result ->
            when (result) {
                is Resource.Success -> {
                    val loaded = result.data.portfolios.orEmpty()
                    portfolios = loaded
                    callback(Resource.Success(loaded.toFilterItems()))
                }
                is Resource.Error -> callback(Resource.Error(result.message))
                else -> callback(Resource.Loading())
            }
        })
    }

    fun loadPortfolioEquipmentIds(id: String, callback: (Resource<List<String>>) -> Unit) {
        equipmentIds[id]?.let {
            callback(Resource.Success(it))
            return
        }
        ApiClient.getApiInterface().getPortfolioEquipment(id).enqueue(ResourceCallback<PortfolioEquipmentResponse>(errorHandler) { result ->
            when (result) {
                is Resource.Success -> {
                    val numbers = result.data.equipmentNumbers.orEmpty()
                    equipmentIds[id] = numbers
                    callback(Resource.Success(numbers))
                }
                is Resource.Error -> callback(Resource.Error(result.message))
                else -> callback(Resource.Loading())
            }
        })
    }

    override fun logout() {
        portfolios = null
        equipmentIds.clear()
    }

    // Portfolios without an id or a name are left out.
    private fun List<Portfolio>.toFilterItems(): List<FilterItemViewModel> =
        mapNotNull { PortfoliosResponseKt.toListViewModel(it) }
}
