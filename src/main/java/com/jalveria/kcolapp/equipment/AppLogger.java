package com.jalveria.kcolapp.equipment;

// All logging calls are no-ops.
public final class AppLogger {
    /**
     * Single shared instance, since the constructor is private. Every method ignores its
     * arguments.
     */
    public static final AppLogger instance = new AppLogger();
    /** The same instance under the names Java callers also use (Kotlin object and companion forms). */
    public static final AppLogger INSTANCE = instance;
    public static final AppLogger Companion = instance;

    private AppLogger() {
    }

    public final void logObject(Object obj) {
    }

    public final void logValue(String key, Object value) {
    }

    /** Static form for Kotlin callers that write AppLogger.logValue(key, text); a no-op too. */
    public static void logValue(String key, String value) {
    }

    public final void logErrorValue(Object value, Throwable t) {
    }

    public final void logError(String msg, Throwable t) {
    }

}
