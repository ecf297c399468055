/*
 * Immutable value pairing a row kind with the data shown in that row, so a list of these can
 * describe a mixed list of titles, toggles and result rows. Equality and hashing use both fields,
 * so two items match only when they have the same view type and equal items.
 */
package com.jalveria.kcolapp.scene.search.adapter;

import kotlin.jvm.internal.Intrinsics;

public final class SearchResultsAdapterItem {

    private final SearchResultsViewType viewType;

    private final Object item;

    /**
     * viewType must be non-null and fails fast otherwise; item may be null, which equals, hashCode
     * and toString all handle.
     */
    public SearchResultsAdapterItem(final SearchResultsViewType viewType,
                                    final Object item) {
        Intrinsics.checkNotNullParameter(viewType, "viewType");
        this.viewType = viewType;
        this.item = item;
    }

    public final Object getItem() {
        return this.item;
    }

    public final SearchResultsViewType getViewType() {
        return this.viewType;
    }

    @java.lang.Override
    public boolean equals(final java.lang.Object o) {
        if (this != o) {
            if (o instanceof SearchResultsAdapterItem) {
                SearchResultsAdapterItem other = (SearchResultsAdapterItem) o;
                if (Intrinsics.areEqual(this.viewType, other.viewType) && Intrinsics.areEqual(this.item, other.item))
                    return true;
            }
            return false;
        }
        return true;
    }

    @java.lang.Override
    public int hashCode() {
        SearchResultsViewType viewType = this.viewType;
        // Example: a view type hashing to 7 and an item hashing to 5 give 7 * 31 + 5 = 222; a null
        // item adds 0.
        int hash = (viewType != null ? viewType.hashCode() : 0) * 31;
        Object item = this.item;
        return hash + (item != null ? item.hashCode() : 0);
    }

    @java.lang.Override
    public String toString() {
        return "SearchResultsAdapterItem(viewType=" + this.viewType + ", item=" + this.item + ")";
    }
}
