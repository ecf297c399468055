package com.jalveria.kcolapp.equipment;

// All logging calls are no-ops.
public final class AppLogger {
    /**
     * Single shared instance, since the constructor is private. Every method ignores its
     * arguments.
     */
    public static final AppLogger instance = new AppLogger();

    private AppLogger() {
    }

    public final void logObject(Object obj) {
    }

    public final void logValue(String key, Object value) {
    }

    public final void logErrorValue(Object value, Throwable t) {
    }

    public final void logError(String msg, Throwable t) {
    }

}
