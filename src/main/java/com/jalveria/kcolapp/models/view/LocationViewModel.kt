package com.jalveria.kcolapp.models.view

/**
 * A customer location. The address starts empty when the list of locations has none and is
 * filled in later from the search results.
 */
data class LocationViewModel(
    val id: String,
    val name: String,
    var address: String = ""
)
