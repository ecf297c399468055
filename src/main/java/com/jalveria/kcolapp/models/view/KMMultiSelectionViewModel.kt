package com.jalveria.kcolapp.models.view

import java.io.Serializable

/**
 * One switch of a multi-selection dialog. label is a translation key. A disabled item is shown
 * greyed out and cannot be switched.
 */
data class KMMultiSelectionViewModel(
    val label: String,
    var isSelected: Boolean = false,
    val isEnabled: Boolean = true
) : Serializable
