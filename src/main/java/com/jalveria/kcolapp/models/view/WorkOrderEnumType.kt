/*
 * Work order kinds with their name keys; fromActivityType turns the API's free-form activity text
 * into one of them.
 */
package com.jalveria.kcolapp.models.view

/**
 * The kind of a work order. key is the translation key of its name. EVENTS marks restart events
 * listed among work orders.
 */
enum class WorkOrderEnumType(val key: String) {
    CALLOUT("km3Callout"),
    TROUBLESHOOTING("km3Troubleshooting"),
    REPAIR("km3Repair"),
    MAINTENANCE("km3Maintenance"),
    PREVENTIVECHECK("km3PreventiveCheck"),
    INSPECTION("km3Inspection"),
    ENTRAPMENT("km3Entrapment"),
    EVENTS("km3EventLog");

    companion object {
        /**
         * Reads the API's activityType ignoring case, blanks, '_' and '-', so "Preventive check"
         * and "PREVENTIVE_CHECK" both give PREVENTIVECHECK. Null and unknown texts give null.
         */
        fun fromActivityType(activityType: String?): WorkOrderEnumType? {
            // A text made only of blanks, '_' or '-' shrinks to nothing and matches no constant,
            // giving null.
            val normalized = activityType?.filterNot { it.isWhitespace() || it == '_' || it == '-' }
                ?: return null
            // Lookup is by constant name, so a renamed constant stops matching its API text;
            // "Call-out" gives CALLOUT.
            return values().firstOrNull { it.name.equals(normalized, ignoreCase = true) }
        }
    }
}
