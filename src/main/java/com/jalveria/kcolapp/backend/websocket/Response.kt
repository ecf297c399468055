/*
 * Describes one JSON message that Moshi reads into or writes from these properties, with each
 * @Json key matching its property name.
 */
package com.jalveria.kcolapp.backend.websocket

import com.squareup.moshi.Json

/**
 * Only startFloor and stopFloor are nullable, so those two are the only fields that can hold a
 * JSON null.
 */
data class Response
    (
    @Json(name = "deviceId")
    val deviceId: String,

    @Json(name = "deviceType")
    val deviceType: String,

    @Json(name = "timestamp")
    val timestamp: Long,

    @Json(name = "startFloor")
    val startFloor: Int?,

    @Json(name = "stopFloor")
    val stopFloor: Int?,

    @Json(name = "duration")
    val duration: Double,

    @Json(name = "messageType")
    val messageType : String,

    @Json(name = "equipmentNumber")
    val equipmentNumber : String
)
