/*
 * Kinds of row in the search results list, each with a fixed integer index; the indexes 0 to 10
 * follow declaration order, but getIndex returns the stored value, not the ordinal.
 */
package com.jalveria.kcolapp.scene.search.adapter;

public enum SearchResultsViewType {
    TITLE(0),
    SHOW_MORE_EQUIPMENT(1),
    SHOW_LESS_EQUIPMENT(2),
    SHOW_MORE_LOCATIONS(3),
    SHOW_LESS_LOCATIONS(4),
    SHOW_MORE_SERVICE_ORDERS(5),
    SHOW_LESS_SERVICE_ORDERS(6),
    NO_MORE_RESULTS(7),
    EQUIPMENT(8),
    BUILDING(9),
    SERVICE_ORDERS(10);

    private final int index;

    SearchResultsViewType(final int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

}
