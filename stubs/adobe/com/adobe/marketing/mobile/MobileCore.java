// Stand-in for the Adobe Experience Platform Mobile SDK's MobileCore (com.adobe.marketing.mobile), not served by any registry.
package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/**
 * Keeps the configuration the app gives and writes tracked states and actions to the log; nothing
 * is sent anywhere.
 */
public final class MobileCore {
    private static final String TAG = "AdobeMobileCore";
    private static Application application;
    private static LoggingMode logLevel = LoggingMode.ERROR;
    private static String appId;

    private MobileCore() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setLogLevel(LoggingMode mode) {
        logLevel = mode;
    }

    /**
     * Only keeps the ID for log lines, unlike the SDK, which fetches the app's remote
     * configuration with it.
     */
    public static void configureWithAppID(String id) {
        appId = id;
    }

    public static void trackState(String state, Map<String, String> contextData) {
        log("trackState " + state + " " + contextData);
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        log("trackAction " + action + " " + contextData);
    }

    private static void log(String message) {
        if (logLevel.ordinal() >= LoggingMode.DEBUG.ordinal()) {
            Log.d(TAG, "[" + appId + "] " + message);
        }
    }
}
