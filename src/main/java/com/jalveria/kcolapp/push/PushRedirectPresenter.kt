/*
 * Turns the JSON custom data of an opened push into a navigation Bundle and hands it to the
 * PushBundleListener. The Type field selects a destination. The quarterly summary type looks
 * further at the Redirect field. The monthly summary type waits for the profile permissions before
 * it picks a screen. Any exception raised while parsing or choosing is caught, and a fallback
 * Bundle redirecting to the work order overview is sent instead. The synchronous branches each
 * call onBundleReady once.
 */
package com.jalveria.kcolapp.push

import android.os.Bundle
import com.jalveria.kcolapp.AdobeAnalytics
import com.jalveria.kcolapp.api.Resource
import com.jalveria.kcolapp.profile.ProfileViewModelSource
import com.jalveria.kcolapp.models.view.reports.ReportType
import com.jalveria.kcolapp.scene.NavigationSection
import com.jalveria.kcolapp.scene.ScreenId
import org.json.JSONObject

class PushRedirectPresenter(
    private val profileDataSource: ProfileViewModelSource,
    private val view: PushBundleListener
) {
    /**
     * Precondition: jsonString is a JSON object holding at least a Type string. Otherwise the
     * catch below supplies the fallback redirect.
     */
    fun handlePushData(jsonString: String) {
        try {
            // getString throws when Type is missing, and uppercase lets "reports" and "Reports"
            // both match REPORTS.
            val notificationType = JSONObject(jsonString).getString("Type").uppercase()
            // valueOf throws IllegalArgumentException for a Type with no matching constant, and
            // the catch handles that case too.
            val pushNotification = PushReportType.valueOf(notificationType)

            // Each push that parses to a known type is counted in analytics before any routing
            // happens.
            val params = mapOf("e.notification" to pushNotification.toString())
            AdobeAnalytics.trackAction("Notification", params)

            when (pushNotification) {
                PushReportType.REPORTS -> view.onBundleReady(
                    Bundle().apply {
                        putString("com.jalveria.kcolapp.EXTRA_TOP_LEVEL_NAVIGATION", NavigationSection.REPORTS.name)
                    }
                )

                PushReportType.WORKORDERDETAIL -> {
                    // Both ids are required. getString throws if either one is absent, and that
                    // sends the user to the fallback redirect instead of the detail screen.
                    val equipmentUrl = JSONObject(jsonString).getString("assetId")
                    val mwoUrl = JSONObject(jsonString).getString("serviceOrderId")
                    val bundle = Bundle().apply {
                        putString("com.jalveria.kcolapp.EXTRA_SCREEN", ScreenId.WORK_ORDER_DETAILS.toString())
                    }
                    equipmentUrl?.let { bundle.putString("equipment-id", it) }
                    bundle.putString("com.jalveria.kcolapp.ORDER_URL", mwoUrl)
                    view.onBundleReady(bundle)
                }

                PushReportType.MONTHLYSUMMARY -> {
                    // The bundle is sent from the callback, so it arrives after handlePushData
                    // returns. An Error or a Loading delivery sends an empty Bundle. An exception
                    // thrown inside the callback is not covered by this method's catch.
                    profileDataSource.loadPermissions { result ->
                        when (result) {
                            is Resource.Success -> view.onBundleReady(
                                Bundle().apply {
                                    if (result.data.completeUnitHistory) {
                                        putString("com.jalveria.kcolapp.EXTRA_TOP_LEVEL_NAVIGATION", NavigationSection.REPORTS.name)
                                        putString("create-report-type", ReportType.LIST_OF_WORK.name)
                                        putBoolean("create-report-auto-generated", true)
                                    } else {
                                        putString("com.jalveria.kcolapp.EXTRA_SCREEN", ScreenId.WORK_ORDERS_COMPLETED.toString())
                                    }
                                }
                            )

                            is Resource.Error -> view.onBundleReady(Bundle())
                            is Resource.Loading -> view.onBundleReady(Bundle())
                        }
                    }

                }

                PushReportType.RESTARTNOTIFICATION -> view.onBundleReady(
                    Bundle().apply {
                        putString("com.jalveria.kcolapp.EXTRA_SCREEN", ScreenId.RESTART_NOTIFICATION.toString())
                    }
                )

                PushReportType.QUARTERLYSUMMARY -> {
                    // Every "247" is removed before matching. For example, "247Overview" becomes
                    // "OVERVIEW", which is then compared with each PushTarget label in upper case.
                    val redirectMessage = JSONObject(jsonString).getString("Redirect").replace("247", "").uppercase()
                    // first throws NoSuchElementException when no label matches, so an unknown
                    // Redirect ends in the fallback.
                    val pushRedirect = PushTarget.values().first { it.label.uppercase() == redirectMessage }
                    when (pushRedirect) {
                        PushTarget.EQUIPMENTOVERVIEW -> view.onBundleReady(Bundle().apply {
                            putString("redirect", pushRedirect.label)
                        })

                        PushTarget.WORKORDEROVERVIEW -> view.onBundleReady(Bundle().apply {
                            putString("redirect", pushRedirect.label)
                        })

                        PushTarget.WORKORDEROVERVIEWUPCOMING -> view.onBundleReady(
                            Bundle().apply {
                                putString("com.jalveria.kcolapp.EXTRA_SCREEN", ScreenId.WORK_ORDERS_UPCOMING.toString())
                            }
                        )

                        PushTarget.OVERVIEW -> view.onBundleReady(Bundle().apply {
                            putString("redirect", pushRedirect.label)
                        })

                        PushTarget.RESTART_NOTIFICATION -> view.onBundleReady(
                            Bundle().apply {
                                putString("com.jalveria.kcolapp.EXTRA_SCREEN", ScreenId.RESTART_NOTIFICATION.toString())
                            }
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Fallback for any parse or lookup failure above: a redirect to the work order
            // overview.
            val pushRedirect = PushTarget.WORKORDEROVERVIEW
            view.onBundleReady(Bundle().apply {
                putString("redirect", pushRedirect.label)
            })
        }
    }
}
