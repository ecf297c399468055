/*
 * Holds two maps that change independently. fetchLocations replaces the raw map by id but leaves
 * the view models alone; only setLocations replaces those, and loadLocations and getLocations read
 * them. logout empties both.
 */
package com.jalveria.kcolapp.location

import com.jalveria.kcolapp.api.ApiClient
import com.jalveria.kcolapp.api.LogoutHandler
import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.api.ResourceCallback
import com.jalveria.kcolapp.error.RetryErrorHandler
import com.jalveria.kcolapp.models.api.LocationDetails
import com.jalveria.kcolapp.models.api.Locations
import com.jalveria.kcolapp.models.api.LocationsKt
import com.jalveria.kcolapp.models.view.LocationViewModel

/**
 * The customer's locations (buildings), from GET locations. The view models, keyed by location
 * id, are held once set (setLocations, after sign-in adds their addresses from the search); the
 * raw locations of the last fetch are held too, for getLocationMap.
 */
class LocationRepository(private val errorHandler: RetryErrorHandler) : LogoutHandler {

    /**
     * Replaced as a whole map on each set, and empty until setLocations receives a non-empty map.
     */
    private var locations: Map<String, LocationViewModel> = emptyMap()
    private var locationMap: Map<String, Locations.LocationsHeaders.Location> = emptyMap()

    /**
     * Fetches the locations; the caller gets them as view models by id (without addresses) and
     * stores them with setLocations.
     */
    fun fetchLocations(callback: (Resource<Map<String, LocationViewModel>>) -> Unit) {
        // ResourceCallback turns the response into a Resource. Any result other than Success or
        // Error reaches the caller as Loading, without data.
        ApiClient.getApiInterface().getLocations().enqueue(ResourceCallback<Locations>(errorHandler) { result ->
            when (result) {
                is Resource.Success -> {
                    // Locations without an id are dropped first, which makes the !! below hold.
                    // For a repeated id the later entry wins, so two L100 entries keep the second.
                    locationMap = result.data.list?.locations.orEmpty()
                        .filter { it.locationId != null }
                        .associateBy { it.locationId!! }
                    // The view models by id come straight from the response and are not stored
                    // here; a repeated id among them also keeps the last.
                    callback(Resource.Success(LocationsKt.toLocationViewModels(result.data).associateBy { it.id }))
                }
                is Resource.Error -> callback(Resource.Error(result.message))
                else -> callback(Resource.Loading())
            }
        })
    }

    /**
     * The held locations; Error when none are held.
     */
    fun loadLocations(callback: (Resource<Map<String, LocationViewModel>>) -> Unit) {
        // An empty held map counts as none, so after setLocations(emptyMap()) this still reports
        // an error.
        if (locations.isNotEmpty()) {
            callback(Resource.Success(locations))
        } else {
            callback(Resource.Error("No locations loaded."))
        }
    }

    fun setLocations(locations: Map<String, LocationViewModel>) {
        this.locations = locations
    }

    fun getLocations(): Map<String, LocationViewModel> = locations

    /**
     * The raw locations of the last fetch by location id (they carry the addressName that
     * equipment is matched on).
     */
    fun getLocationMap(): Map<String, Locations.LocationsHeaders.Location> = locationMap

    /**
     * The details (name and address) of one location, from GET locations/{id}.
     */
    fun fetchLocationDetails(id: String, callback: (Resource<LocationDetails>) -> Unit) {
        // The callback gets ResourceCallback's result as is, and nothing is held.
        ApiClient.getApiInterface().getLocationDetails(id).enqueue(ResourceCallback(errorHandler, callback))
    }

    override fun logout() {
        // Both maps are cleared, so nothing of the signed-out user's locations is returned
        // afterwards.
        locations = emptyMap()
        locationMap = emptyMap()
    }
}
