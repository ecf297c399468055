/*
 * Wraps a ShowMoreSearchRow as a search list item view; null is checked only after the super call.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows;

import kotlin.jvm.internal.Intrinsics;

public final class ShowMoreViewHolder extends SearchRowViewHolder {
    public ShowMoreViewHolder(ShowMoreSearchRow showMoreSearchRow) {
        super(showMoreSearchRow);
        Intrinsics.checkNotNullParameter(showMoreSearchRow, "item");
    }
}
