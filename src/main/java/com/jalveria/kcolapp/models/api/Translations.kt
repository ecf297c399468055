/*
 * The same shape is read from the network, the cache and the bundled asset. transform turns it
 * into a key-to-text map, and toTranslations turns a map back.
 */
package com.jalveria.kcolapp.models.api

/**
 * GET content/translations, the cached copy and the bundled asset translations/<lang>.json. JSON:
 * {"translations": [{"key": "km3Door", "value": "Door"}]}.
 */
data class Translations(val translations: List<Translation>?)

/**
 * One text of [Translations] and [WorkOrderTranslations].
 */
data class Translation(
    val key: String?,
    val value: String?
)

/**
 * Entries without a key are skipped and a missing value becomes "". For a repeated key the last value wins.
 */
fun Translations.transform(): Map<String, String> =
    translations.orEmpty()
        .mapNotNull { translation -> translation.key?.let { key -> key to translation.value.orEmpty() } }
        .toMap()

/**
 * Produces one entry per map key, so transform of the result gives back the same map; for example
 * {"km3Door": "Door"} round-trips unchanged.
 */
fun Map<String, String>.toTranslations(): Translations =
    Translations(map { (key, value) -> Translation(key, value) })
