/*
 * Wraps the Adobe Mobile SDK behind the flag BuildFlags.isAdobeAnalyticsEnabled. configure gives
 * MobileCore the application, registers the Analytics, UserProfile, Identity, Lifecycle and Signal
 * extensions, and then configures the core with an app ID. trackState and trackAction pass a name
 * and string context data straight to MobileCore. Each method checks the flag first, so nothing
 * happens when the flag is false. The logic lives in the shared Companion, and the static methods
 * on the outer class only delegate to it.
 */
package com.jalveria.kcolapp;

import android.app.Application;

import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.LoggingMode;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.UserProfile;
import com.jalveria.kcolapp.equipment.AppLogger;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Map;

public final class AdobeAnalytics {

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void configure(Application app) {
            // The flag is a boxed Boolean that the if unboxes; BuildFlags sets it to TRUE, so this
            // branch runs.
            if (com.jalveria.kcolapp.BuildFlags.isAdobeAnalyticsEnabled) {
                AppLogger.instance.logValue("SwitchOnOffFeatures","KMAdobeAnalytics.configureAdobe().Adobe Analytics is Enabled..so continuing");
                MobileCore.setApplication(app);
                // DEBUG makes the SDK log verbosely for every build that reaches this line.
                MobileCore.setLogLevel(LoggingMode.DEBUG);
                Analytics.registerExtension();
                UserProfile.registerExtension();
                Identity.registerExtension();
                Lifecycle.registerExtension();
                Signal.registerExtension();
                MobileCore.configureWithAppID("YOUR_ADOBE_LAUNCH_APP_ID");
            }
        }
        /**
         * Passes the state name and map to MobileCore unchanged, with no null checks of its own.
         */
        public final void trackState(String state, Map<String, String> contextData) {
            if (com.jalveria.kcolapp.BuildFlags.isAdobeAnalyticsEnabled) {
                MobileCore.trackState(state,contextData);
            }
        }
        public final void trackAction(String action, Map<String, String> contextData) {
            if (com.jalveria.kcolapp.BuildFlags.isAdobeAnalyticsEnabled) {
                MobileCore.trackAction(action, contextData);
            }
        }
    }
    /**
     * The one shared Companion, built through the marker constructor; the marker argument is
     * ignored, so null is passed.
     */
    public static final Companion Companion = new Companion(null);

    /** Static forms for Kotlin callers that write AdobeAnalytics.trackAction(...) and so on. */
    public static void trackAction(String action, Map<String, String> contextData) {
        Companion.trackAction(action, contextData);
    }

    public static void trackState(String state, Map<String, String> contextData) {
        Companion.trackState(state, contextData);
    }

    /** A page view is tracked as a state. */
    public static void trackPage(String state, Map<String, String> contextData) {
        Companion.trackState(state, contextData);
    }
}
