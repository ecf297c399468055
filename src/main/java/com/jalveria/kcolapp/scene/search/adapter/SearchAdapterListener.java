/*
 * Mirrors SearchResultClickListener method for method; an implementer receives the view model of
 * the tapped equipment, service-order or location row.
 */
package com.jalveria.kcolapp.scene.search.adapter;

import com.jalveria.kcolapp.models.view.SearchResultsViewModel;

public interface SearchAdapterListener {
    void onEquipmentClicked(SearchResultsViewModel.SearchEquipmentViewModel searchEquipmentViewModel);
    void onServiceOrdersClicked(SearchResultsViewModel.SearchServiceOrdersViewModel searchServiceOrdersViewModel);
    void onLocationClicked(SearchResultsViewModel.SearchLocationViewModel searchLocationViewModel);
}
