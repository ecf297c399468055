/*
 * A selectable filter entry whose shown text is kept as name.
 */
package com.jalveria.kcolapp.models.view.portfolios

/**
 * A filter entry of the equipment list, such as a portfolio. The constructor takes the shown text
 * as title; it is read back as name.
 */
class FilterItemViewModel(
    val id: String,
    title: String,
    var selected: Boolean = false
) {
    /**
     * Set from title once, at construction.
     */
    val name: String = title
}
