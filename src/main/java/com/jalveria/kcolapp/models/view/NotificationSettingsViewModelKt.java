package com.jalveria.kcolapp.models.view;

import com.jalveria.kcolapp.models.api.NotificationSettings;
import com.jalveria.kcolapp.models.api.NotificationSettingsData;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u001a\u0011\u0010\u0002\u001a\u00020\u0001*\u00020\u0000¢\u0006\u0004\b\u0002\u0010\u0003¨\u0006\u0004"},
        d2 = {"Lcom/jalveria/kcolapp/models/view/NotificationSettingsViewModel;", "Lcom/jalveria/kcolapp/models/api/NotificationSettings;", "toNotificationSettings", "(Lcom/jalveria/kcolapp/models/view/NotificationSettingsViewModel;)Lcom/jalveria/kcolapp/models/api/NotificationSettings;", "app_prodRelease"},
        k = 2,
        mv = {1, 1, 15}
)
public final class NotificationSettingsViewModelKt {
   public static final NotificationSettings toNotificationSettings(NotificationSettingsViewModel $this$toNotificationSettings) {
      return new NotificationSettings(new NotificationSettingsData($this$toNotificationSettings.getEnabled(), $this$toNotificationSettings.getRepairs(), $this$toNotificationSettings.getEntrapment(), $this$toNotificationSettings.getAllEquipment(), $this$toNotificationSettings.getBreakdown(), $this$toNotificationSettings.getMaintenance(), $this$toNotificationSettings.getSummaryNotifications(), $this$toNotificationSettings.getRestartEventNotifications()));
   }
}
