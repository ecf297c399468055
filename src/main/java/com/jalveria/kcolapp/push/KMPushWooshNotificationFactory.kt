/*
 * Runs for each incoming push before its notification is built. If the custom data is a JSON
 * object whose Type matches the restart notification type and an activity is resumed, it asks the
 * service locator to reload restart events and discards the result. The superclass then builds the
 * notification on every path, so this check never stops a notification from being shown.
 */
package com.jalveria.kcolapp.push

import android.app.Notification
import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.equipment.AppLogger
import com.jalveria.kcolapp.locator.ServiceLocator
import com.jalveria.kcolapp.restart.RestartEventListViewModel
import com.jalveria.kcolapp.scene.BaseActivity
import com.pushwoosh.notification.PushMessage
import com.pushwoosh.notification.PushwooshNotificationFactory
import org.json.JSONException
import org.json.JSONObject

class KMPushWooshNotificationFactory : PushwooshNotificationFactory() {

    override fun onGenerateNotification(pushMessage: PushMessage): Notification? {

        AppLogger.logValue("RestartNotification", "KMPushWooshNotificationFactory.onGenerateNotification().Received push notification")
        val response = pushMessage.customData
        if (response != null) {
            // Custom data that is not a JSON object counts as a push of no known type.
            val jsonObjResponse = try { JSONObject(response) } catch (e: JSONException) { JSONObject() }
            // optString returns an empty string when Type is missing, and that matches no type.
            val notificationType = jsonObjResponse.optString("Type").uppercase()
            if (notificationType == PushReportType.RESTARTNOTIFICATION.name) {

                // A restart push that arrives while no activity is resumed starts no reload here.
                if (BaseActivity.companion.isResumed()) {
                    AppLogger.logValue("RestartNotification", "Received Restart push & App is in Foreground. call restart event list api")
                    ServiceLocator.instance.loadRestartEvents(IgnoreResultCallback)
                }
            }
        }

        // Reached on every path, so the push is displayed whatever its type.
        return super.onGenerateNotification(pushMessage)
    }

    /**
     * Shared no-op callback, so loadRestartEvents runs only for what it does itself.
     */
    private object IgnoreResultCallback : (Resource<RestartEventListViewModel>) -> Unit {
        override fun invoke(result: Resource<RestartEventListViewModel>) {
            // The result is intentionally ignored
        }
    }
}
