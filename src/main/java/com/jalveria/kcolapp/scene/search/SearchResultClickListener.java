/*
 * Callbacks for a tap on one search result, one per result kind, each receiving the tapped row's
 * view model: equipment, service order or location.
 */
package com.jalveria.kcolapp.scene.search;

import com.jalveria.kcolapp.models.view.SearchResultsViewModel;

public interface SearchResultClickListener {
    void onEquipmentClicked(SearchResultsViewModel.SearchEquipmentViewModel searchEquipmentViewModel);
    void onServiceOrdersClicked(SearchResultsViewModel.SearchServiceOrdersViewModel searchServiceOrdersViewModel);
    void onLocationClicked(SearchResultsViewModel.SearchLocationViewModel searchLocationViewModel);
}
