/*
 * Same shape and transform rules as Translations, kept as a separate type for the work-order
 * texts.
 */
package com.jalveria.kcolapp.models.api

/**
 * GET content/translations/workorder and its cached copy. JSON, as for [Translations]:
 * {"translations": [{"key": "km3WorkOrderStatusWorkStarted", "value": "Work started"}]}.
 */
data class WorkOrderTranslations(val translations: List<Translation>?)

/**
 * Entries without a key are skipped and a missing value becomes "". For a repeated key the last value wins.
 */
fun WorkOrderTranslations.transform(): Map<String, String> =
    translations.orEmpty()
        .mapNotNull { translation -> translation.key?.let { key -> key to translation.value.orEmpty() } }
        .toMap()

/**
 * True when the list holds any entry, even one without a key that transform would drop. A true
 * answer can therefore still come with an empty map.
 */
fun WorkOrderTranslations.isNotEmpty(): Boolean = !translations.isNullOrEmpty()
