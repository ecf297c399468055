/*
 * Maintenance plan report filters, mapped from the checked radio key by fromTranslationKey.
 */
package com.jalveria.kcolapp.models.view.reports

/**
 * What a maintenance plan report shows. translationKey is the tag of its radio button, apiValue
 * what the report request sends as filter.
 */
enum class Filter(val translationKey: String, val apiValue: String) {
    PLAN_ONLY("km3ReportsPlanOnly", "PLAN_ONLY"),
    PLANNED_AND_COMPLETED("km3ReportsPlannedAndCompleted", "PLANNED_AND_COMPLETED");

    /**
     * Comparison is exact and case-sensitive; "km3ReportsPlanOnly" gives PLAN_ONLY, whose apiValue
     * "PLAN_ONLY" goes out as filter.
     */
    companion object {
        /**
         * Unknown keys give null, which leaves the filter unset.
         */
        fun fromTranslationKey(key: String): Filter? =
            values().firstOrNull { it.translationKey == key }
    }
}
