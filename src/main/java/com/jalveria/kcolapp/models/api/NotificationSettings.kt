/*
 * Converts stored notification settings to and from the view model used by the toggle form. One
 * function reads the stored toggles into the view model. The other writes the edited toggles into
 * a copy of the stored record.
 */
package com.jalveria.kcolapp.models.api

import com.jalveria.kcolapp.models.view.NotificationSettingsViewModel

/**
 * Copies the view model's toggles over the stored ones and keeps every other field.
 */
fun NotificationSettings.patch(notificationSettingsViewModel: NotificationSettingsViewModel): NotificationSettings =
    copy(
        notifications = notifications.copy(
            enabled = notificationSettingsViewModel.enabled,
            repairs = notificationSettingsViewModel.repairs,
            entrapment = notificationSettingsViewModel.entrapment,
            allEquipment = notificationSettingsViewModel.allEquipment,
            breakdown = notificationSettingsViewModel.breakdown,
            maintenance = notificationSettingsViewModel.maintenance,
            summaryNotifications = notificationSettingsViewModel.summaryNotifications,
            restartEventNotifications = notificationSettingsViewModel.restartEventNotifications
        )
    )

/**
 * Builds the view model from the stored toggles, turning each missing (null) toggle into false. A
 * record read here and passed back through patch therefore stores false wherever null was held.
 */
fun NotificationSettings.toNotificationSettingsViewModel(): NotificationSettingsViewModel =
    NotificationSettingsViewModel(
        enabled = notifications.enabled ?: false,
        repairs = notifications.repairs ?: false,
        entrapment = notifications.entrapment ?: false,
        allEquipment = notifications.allEquipment ?: false,
        breakdown = notifications.breakdown ?: false,
        maintenance = notifications.maintenance ?: false,
        summaryNotifications = notifications.summaryNotifications ?: false,
        restartEventNotifications = notifications.restartEventNotifications ?: false
    )
