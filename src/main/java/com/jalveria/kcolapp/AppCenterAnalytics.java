/*
 * Starts App Center with its Analytics and Crashes services and sends named events that carry
 * string properties. Every call is gated by BuildFlags.isAppCenterAnalyticsEnabled, which copies
 * the Adobe flag, so both analytics wrappers switch on and off together. trackEvent logs which
 * branch it took, so a disabled flag shows up in the log instead of events being dropped silently.
 */
package com.jalveria.kcolapp;

import android.app.Application;

import com.jalveria.kcolapp.equipment.AppLogger;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class AppCenterAnalytics {

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void configure(Application app) {
            if (com.jalveria.kcolapp.BuildFlags.isAppCenterAnalyticsEnabled) {
                AppLogger.instance.logValue("SwitchOnOffFeatures","KMAppCenterAnalytics.configure().AppCenter Analytics is Enabled..so continuing");
                // Listing both service classes starts analytics and crash reporting together under
                // one secret.
                AppCenter.start(app, "YOUR_APP_CENTER_APP_SECRET", Analytics.class, Crashes.class);
                // Turns analytics collection on in case it was switched off earlier.
                Analytics.setEnabled(true);
            }
        }
        public final void trackEvent(String eventName,HashMap<String, String> properties) {
            if (com.jalveria.kcolapp.BuildFlags.isAppCenterAnalyticsEnabled) {
                AppLogger.instance.logValue("SwitchOnOffFeatures","KMAppCenterAnalytics.trackEvent().AppCenter Analytics is Enabled..so continuing");
                Analytics.trackEvent(eventName,properties);
            }
           else {
                AppLogger.instance.logValue("SwitchOnOffFeatures","KMAppCenterAnalytics.trackEvent().AppCenter Analytics is Disabled..so returning");
            }
        }
    }
    public static final Companion Companion = new Companion(null);
}
