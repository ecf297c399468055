/*
 * Two running states of an equipment, each carrying the translation key of its label, read through
 * key().
 */
package com.jalveria.kcolapp.models.view

/**
 * Whether an equipment runs, from the API's outOfOrder flag.
 */
enum class EquipmentOperationStatus(private val translationKey: String) {
    IN_OPERATION("km3InOperation"),
    OUT_OF_OPERATION("km3EquipmentOutOfOperation");

    /**
     * The translation key of the label shown for this state.
     */
    fun key(): String = translationKey
}
