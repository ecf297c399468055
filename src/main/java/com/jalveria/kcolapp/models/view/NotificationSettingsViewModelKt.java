package com.jalveria.kcolapp.models.view;

import com.jalveria.kcolapp.models.api.NotificationSettings;
import com.jalveria.kcolapp.models.api.NotificationSettingsData;


public final class NotificationSettingsViewModelKt {
   public static final NotificationSettings toNotificationSettings(NotificationSettingsViewModel $this$toNotificationSettings) {
      return new NotificationSettings(new NotificationSettingsData($this$toNotificationSettings.getEnabled(), $this$toNotificationSettings.getRepairs(), $this$toNotificationSettings.getEntrapment(), $this$toNotificationSettings.getAllEquipment(), $this$toNotificationSettings.getBreakdown(), $this$toNotificationSettings.getMaintenance(), $this$toNotificationSettings.getSummaryNotifications(), $this$toNotificationSettings.getRestartEventNotifications()));
   }
}
