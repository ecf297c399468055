package com.jalveria.kcolapp.models.view

/**
 * The notification switches. Every flag starts off; the presenters change them in place and keep
 * a copy() to restore when saving fails.
 */
data class NotificationSettingsViewModel(
    var enabled: Boolean = false,
    var repairs: Boolean = false,
    var entrapment: Boolean = false,
    var allEquipment: Boolean = false,
    var breakdown: Boolean = false,
    var maintenance: Boolean = false,
    var summaryNotifications: Boolean = false,
    var restartEventNotifications: Boolean = false
)
