/*
 * List holder for the end-of-results row; it accepts only that row type and adds no binding.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows;

public final class NoMoreResultsViewHolder extends SearchRowViewHolder {

    public NoMoreResultsViewHolder(final NoMoreResultsRowView item) {
        super(item);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "item");
    }

}
