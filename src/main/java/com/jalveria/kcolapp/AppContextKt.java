/*
 * Shortcut to the holder's AppContext; it throws the same exception when no instance has been set.
 */
package com.jalveria.kcolapp;

public final class AppContextKt {
    public static final AppContext getAppContext() {
        return AppContext.holder.getInstance();
    }
}
