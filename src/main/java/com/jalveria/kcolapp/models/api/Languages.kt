/*
 * A language list in which locale and label may each be null, so readers must handle a missing
 * value.
 */
package com.jalveria.kcolapp.models.api

/**
 * GET profile/languages. JSON: {"languages": [{"locale": "en_US", "label": "English"}]}.
 */
data class Languages(val languages: List<Language>)

data class Language(
    val locale: String?,
    val label: String?
)
