/*
 * Wraps one location's data; both the locationData object and each of its fields are nullable.
 */
package com.jalveria.kcolapp.models.api

/**
 * GET locations/{id}. JSON: {"locationData": {"id": "L100", "name": "Harbour House", "street": "Main 1",
 * "city": "Town", "postalCode": "00100", "state": "Uusimaa"}}.
 */
data class LocationDetails(val locationData: LocationData?)

/**
 * One location's name and postal address.
 */
data class LocationData(
    val id: String?,
    val name: String?,
    val street: String?,
    val city: String?,
    val postalCode: String?,
    val state: String?
)
