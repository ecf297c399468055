/*
 * Holds the parsed body of a search response, grouping matches into locations, equipment and
 * service orders. Gson maps JSON keys onto the constructor properties through the SerializedName
 * annotations, so renaming a Kotlin property leaves its JSON key unchanged.
 */
package com.jalveria.kcolapp.models.api

import com.google.gson.annotations.SerializedName

/**
 * Each list is read on its own; a response carrying only equipment leaves locations and
 * serviceOrders null rather than empty, so callers check each one.
 */
data class SearchResult(
    @SerializedName("locations")    val locations: List<Location>?,
    @SerializedName("equipment")    val equipment: List<Equipment>?,
    @SerializedName("serviceOrders") val serviceOrders: List<ServiceOrder>?
) {
    /**
     * Unlike the other two nested types, equipmentNumber and link are declared non-null here.
     */
    data class Equipment(
        @SerializedName("addressCity") val addressCity: String?,
        @SerializedName("addressName") val addressName: String?,
        @SerializedName("addressStreet") val addressStreet: String?,
        @SerializedName("contractLineItems") val contractLineItems: List<String>?,
        @SerializedName("customerAssetName") val customerAssetName: String?,
        @SerializedName("equipmentNumber") val equipmentNumber: String,
        @SerializedName("equipmentTypeSimplified") val equipmentTypeSimplified: String?,
        @SerializedName("id") val id: String?,
        @SerializedName("link") val link: Link,
        @SerializedName("serialNumber") val serialNumber: String?,
        @SerializedName("technicalPlatform") val technicalPlatform: String?
    )

    /**
     * Each address part is a separate nullable string, so any one may be absent.
     */
    data class Location(
        @SerializedName("link") val link: Link?,
        @SerializedName("id") val id: String?,
        @SerializedName("name") val name: String?,
        @SerializedName("city") val city: String?,
        @SerializedName("street") val street: String?,
        @SerializedName("state") val state: String?,
        @SerializedName("country") val country: String?,
        @SerializedName("postalCode") val postalCode: String?
    )

    /**
     * entrapment is a nullable Boolean, so a missing value stays distinct from false.
     */
    data class ServiceOrder(
        @SerializedName("link") val link: Link?,
        @SerializedName("id") val id: String?,
        @SerializedName("serviceOrderNumber") val serviceOrderNumber: String?,
        @SerializedName("description") val description: String?,
        @SerializedName("feedbackToCustomer") val feedbackToCustomer: String?,
        @SerializedName("activityTypeCode") val activityTypeCode: String?,
        @SerializedName("activityType") val activityType: String?,
        @SerializedName("entrapment") val entrapment: Boolean?
    )
}
