package com.jalveria.kcolapp.models.view

import java.io.Serializable

/**
 * One entry of a single-selection list. Serializable so a list of them can travel in a Bundle to
 * the picker dialog; label and selected change while the list is shown.
 */
data class SelectionViewModel(
    val key: String,
    var label: String,
    var selected: Boolean = false
) : Serializable
