package com.jalveria.kcolapp.scene.search.adapter.rows;

import f.j0.d.k;

/**
 * Holder for the show-more row, with no state of its own.
 */
public final class ShowMoreViewHolder extends SearchRowViewHolder {
    public ShowMoreViewHolder(ShowMoreSearchRow showMoreSearchRow) {
        super(showMoreSearchRow);
        k.e(showMoreSearchRow, "item");
    }
}
