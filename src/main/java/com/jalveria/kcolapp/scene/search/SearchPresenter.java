/*
 * Connects the search screen's view to the search repository. A non-empty query shows loading and
 * starts searchAll; its callback hides loading and picks what the view shows from the returned
 * Resource, while an empty query or a clear returns the view to its hint. Every view call is
 * guarded by isActive, because results can arrive after the view has gone away. start shows the
 * hint and records a page-name analytics action, and stop cancels the repository search.
 */
package com.jalveria.kcolapp.scene.search;

import com.jalveria.kcolapp.AdobeAnalytics;
import com.jalveria.kcolapp.api.Resource;
import com.jalveria.kcolapp.search.SearchRepositoryImpl;
import com.jalveria.kcolapp.models.view.SearchResultsViewModel;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.Pair;

public final class SearchPresenter implements SearchInteractor {

    private final SearchRepositoryImpl searchRepository;
    private final SearchResultsView view;

    public SearchPresenter(final SearchRepositoryImpl searchRepository,
                    final SearchResultsView view) {
        this.searchRepository = searchRepository;
        this.view = view;
    }

    @Override
    public void onQueryChanged(final String query) {
        // An empty query cancels the pending search instead of searching for the empty string;
        // query must be non-null or length() throws.
        if (query.length() == 0) {
            searchRepository.cancelSearch();
            if (view.isActive()) {
                view.hideLoading();
                view.showSearchHint();
            }
        } else {
            if (view.isActive()) {
                view.showLoading();
            }
            // The callback's argument is untyped and is cast to Resource; invoke must return
            // Unit.INSTANCE because the Kotlin function type expects a value back.
            searchRepository.searchAll(query, new Function1() {
                @Override
                public Object invoke(Object result) {
                    Resource<SearchResultsViewModel> it = (Resource<SearchResultsViewModel>) result;
                    if(view.isActive()) {
                        view.hideLoading();
                        // Loading is hidden for every outcome. Success shows results for the query
                        // that started this request, not the latest one.
                        // A search that matches nothing says so ("sorry about that") instead of
                        // listing three empty sections.
                        if (it instanceof Resource.Success && isEmpty((SearchResultsViewModel) ((Resource.Success) it).getData())) {
                            view.showError();
                        } else
                        if (it instanceof Resource.Success) {
                            view.showResults((SearchResultsViewModel) ((Resource.Success) it).getData(), query);
                        } else if (it instanceof Resource.Loading) {
                            view.showError();
                        } else {
                            view.showEmptyResults();
                        }
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Null counts as empty; otherwise all three lists must be empty, so 0 equipment, 1 location
     * and 0 service orders is not empty and the results are shown.
     */
    private static boolean isEmpty(SearchResultsViewModel results) {
        return results == null || (results.getEquipment().isEmpty() && results.getLocations().isEmpty()
                && results.getServiceOrders().isEmpty());
    }

    @Override
    public void onSearchCleared() {
        // Resets the view the same way an empty query does, but does not ask the repository to
        // cancel.
        if (view.isActive()) {
            view.hideLoading();
            view.showSearchHint();
        }
    }

    @Override
    public void start() {
        if (view.isActive()) {
            view.showSearchHint();
        }
        AdobeAnalytics.Companion.trackAction("Page Name", MapsKt.mapOf(new Pair("e.pageName", "Search page")));
    }

    @Override
    public void stop() {
        searchRepository.cancelSearch();
    }

}
