/*
 * Search callbacks that toggle the loading indicator and display a query.
 */
package com.jalveria.kcolapp.scene.search.view;

public interface SearchListener {
    void setLoading(boolean loading);

    void showSearchQuery(String query);
}
