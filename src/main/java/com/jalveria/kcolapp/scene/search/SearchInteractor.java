/*
 * Presenter contract for the search screen: query edits and clearing.
 */
package com.jalveria.kcolapp.scene.search;

import com.jalveria.kcolapp.scene.Presenter;

public interface SearchInteractor extends Presenter {
    void onQueryChanged(String query);
    void onSearchCleared();
}
