package com.jalveria.kcolapp;

/** Build settings, written by the build from pom.xml's properties. */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.jalveria.kcolapp";
    public static final String VERSION_NAME = "${project.version}";
    /** The oldest version the service still supports (ForceUpdateChecker); not final, so a test may raise it. */
    public static String MINIMUM_VERSION_NAME = "${force.update.minimum}";
    public static final Boolean isPushEnabled = ${push.enabled};
    /** The backend's REST API (the stand-in in stubs/backend by default). */
    public static final String API_BASE_URL = "${backend.url}/mobile/api/v2/";
    /** The web sign-in page, its user-info URL and the live-status websocket. */
    public static final String PORTAL_URL = "${backend.url}";
    public static final String COMMUNITY_URL = "${backend.url}";
    public static final String ONLINE_STATUS_URL = "${backend.ws.url}";
}
