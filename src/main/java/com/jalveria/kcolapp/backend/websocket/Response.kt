package com.jalveria.kcolapp.backend.websocket

import d.e.a.e_2

/**
 * Only startFloor and stopFloor are nullable; equality and hashCode cover all eight fields.
 */
data class Response
    (
    @e_2(name = "deviceId")
    val deviceId: String,

    @e_2(name = "deviceType")
    val deviceType: String,

    @e_2(name = "timestamp")
    val timestamp: Long,

    @e_2(name = "startFloor")
    val startFloor: Int?,

    @e_2(name = "stopFloor")
    val stopFloor: Int?,

    @e_2(name = "duration")
    val duration: Double,

    @e_2(name = "messageType")
    val messageType : String,

    @e_2(name = "equipmentNumber")
    val equipmentNumber : String
)
