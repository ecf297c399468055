/*
 * Sets a search section's title on its row, cast back to SearchSectionTitleRow.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows

class TitleViewHolder(view: SearchSectionTitleRow) : SearchRowViewHolder(view) {

    fun bind(titleData: SearchSectionTitleData) {
        (itemView as SearchSectionTitleRow).setTitle(titleData)
    }

}
