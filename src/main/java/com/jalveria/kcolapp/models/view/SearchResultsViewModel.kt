/*
 * Groups the search results into equipment, location and service order lists, each a nested class
 * whose fields are all nullable.
 */
package com.jalveria.kcolapp.models.view

/**
 * The three result sections of a search. Texts stay null when the API leaves them out.
 */
data class SearchResultsViewModel(
    val equipment: List<SearchEquipmentViewModel>,
    val locations: List<SearchLocationViewModel>,
    val serviceOrders: List<SearchServiceOrdersViewModel>
) {

    /**
     * Only equipmentTypeSimplified is typed; it holds this package's EquipmentType, not the list
     * one in EquipmentListViewModel.
     */
    data class SearchEquipmentViewModel(
        val equipmentNumber: String?,
        val equipmentTypeSimplified: EquipmentType?,
        val customerAssetName: String?,
        val addressName: String?,
        val addressCity: String?,
        val addressStreet: String?,
        val serialNumber: String?
    )

    /**
     * Address parts stay separate texts.
     */
    data class SearchLocationViewModel(
        val id: String?,
        val name: String?,
        val street: String?,
        val city: String?,
        val postalCode: String?,
        val state: String?,
        val country: String?
    )

    /**
     * entrapment is boxed, so a missing flag is null rather than false.
     */
    data class SearchServiceOrdersViewModel(
        val id: String?,
        val serviceOrderNumber: String?,
        val description: String?,
        val activityType: String?,
        val entrapment: Boolean?
    )
}
