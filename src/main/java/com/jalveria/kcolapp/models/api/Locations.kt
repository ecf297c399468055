/*
 * Every level of the list, and each field, is nullable. LocationRepository treats a missing list
 * as empty and drops entries with a null locationId.
 */
package com.jalveria.kcolapp.models.api

/**
 * GET locations. JSON: {"list": {"locations": [{"locationId": "L100", "addressName": "Harbour House"}]}}.
 */
data class Locations(val list: LocationsHeaders?) {

    data class LocationsHeaders(val locations: List<Location>?) {

        data class Location(
            val locationId: String?,
            val addressName: String?
        )
    }
}
