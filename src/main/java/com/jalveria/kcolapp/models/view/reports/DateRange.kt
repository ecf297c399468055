/*
 * Report timeframes, each with its radio key and length in months; fromTranslationKey maps a
 * checked button back to one.
 */
package com.jalveria.kcolapp.models.view.reports

/**
 * The timeframe of a list-of-work report: the last months up to today. translationKey is the tag
 * of its radio button.
 */
enum class DateRange(val translationKey: String, val months: Int) {
    LAST_MONTH("km3ReportsLastMonth", 1),
    LAST_3_MONTHS("km3ReportsLast3Months", 3),
    LAST_6_MONTHS("km3ReportsLast6Months", 6),
    LAST_12_MONTHS("km3ReportsLast12Months", 12);

    /**
     * Matching is exact and case-sensitive: "km3ReportsLast3Months" gives LAST_3_MONTHS, a key in
     * other case falls back to LAST_MONTH.
     */
    companion object {
        /**
         * Unknown keys give LAST_MONTH.
         */
        fun fromTranslationKey(key: String): DateRange =
            values().firstOrNull { it.translationKey == key } ?: LAST_MONTH
    }
}
