/*
 * Detail levels of a maintenance plan report, mapped from radio key to constant by
 * fromTranslationKey.
 */
package com.jalveria.kcolapp.models.view.reports

/**
 * How detailed a maintenance plan report is. translationKey is the tag of its radio button,
 * apiValue what the report request sends as detail.
 */
enum class DetailLevel(val translationKey: String, val apiValue: String) {
    SIMPLIFIED("km3ReportsSimplified", "SIMPLIFIED"),
    DETAILED("km3ReportsDetailed", "DETAILED");

    /**
     * Keys are compared exactly, case included; "km3ReportsDetailed" gives DETAILED, which then
     * sends "DETAILED".
     */
    companion object {
        /**
         * Unknown keys give null, which leaves the detail level unset.
         */
        fun fromTranslationKey(key: String): DetailLevel? =
            values().firstOrNull { it.translationKey == key }
    }
}
