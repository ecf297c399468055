/*
 * Maps dispatch times between their UI translation keys and their API values; fromValues rebuilds
 * a user's stored choices as options.
 */
package com.jalveria.kcolapp.models.view

/**
 * Preferred dispatch time of a repair request. key is the translation key shown on the radio
 * button; value is what the profile API stores in dispatchOptions and what a request sends.
 */
enum class DispatchOption(val key: String, val value: String) {
    TODAY_WITHIN_SERVICE_HOURS("km3ServiceRequestTodayWithinServiceHours", "TODAY_WITHIN_SERVICE_HOURS"),
    TODAY_OUTSIDE_SERVICE_HOURS("km3ServiceRequestTodayOutsideServiceHours", "TODAY_OUTSIDE_SERVICE_HOURS"),
    NEXT_MAINTENANCE_VISIT("km3ServiceRequestNextMaintenanceVisit", "NEXT_MAINTENANCE_VISIT");

    /**
     * Example: ["NEXT_MAINTENANCE_VISIT", null, "X"] gives [NEXT_MAINTENANCE_VISIT]; a value
     * listed twice yields the option twice, as duplicates are kept.
     */
    companion object {
        /**
         * Keeps the order of the given values and drops the unknown ones; null gives an empty list.
         */
        fun fromValues(apiValues: Collection<String?>?): ArrayList<DispatchOption> =
            apiValues.orEmpty().mapNotNullTo(ArrayList()) { apiValue ->
                values().firstOrNull { it.value == apiValue }
            }
    }
}
