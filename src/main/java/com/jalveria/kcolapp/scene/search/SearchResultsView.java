/*
 * This is the contract a search screen fulfils: results together with the query that produced
 * them, empty results, the hint, loading, and an error.
 */
package com.jalveria.kcolapp.scene.search;

import com.jalveria.kcolapp.models.view.SearchResultsViewModel;
import com.jalveria.kcolapp.scene.MvpView;

/**
 * Screen driven by SearchPresenter, which calls these only after isActive() returns true.
 */
public interface SearchResultsView extends MvpView<SearchInteractor> {
    void showResults(SearchResultsViewModel searchResultsViewModel, String query);
    void showEmptyResults();
    void showLoading();
    void hideLoading();
    void showSearchHint();
    void showError();
}
