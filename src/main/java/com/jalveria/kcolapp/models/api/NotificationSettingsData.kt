/*
 * The same shape serves reading and changing the settings. The wrapper requires notifications,
 * while each flag inside it is a nullable Boolean.
 */
package com.jalveria.kcolapp.models.api

/**
 * GET and PATCH profile/settings/notifications. JSON: {"notifications": {"enabled": true, "repairs": true,
 * "entrapment": true, "allEquipment": false, "breakdown": true, "maintenance": false,
 * "summaryNotifications": false, "restartEventNotifications": true}}.
 */
data class NotificationSettings(val notifications: NotificationSettingsData)

data class NotificationSettingsData(
    val enabled: Boolean?,
    val repairs: Boolean?,
    val entrapment: Boolean?,
    val allEquipment: Boolean?,
    val breakdown: Boolean?,
    val maintenance: Boolean?,
    val summaryNotifications: Boolean?,
    val restartEventNotifications: Boolean?
)
