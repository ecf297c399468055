/*
 * The simplest AppContext: getContext returns the Context passed to the constructor, with no null
 * check and no wrapping.
 */
package com.jalveria.kcolapp;

import android.content.Context;

public final class DefaultAppContext implements AppContext {
    @Override
    public Context getContext() {
        return this.context;
    }

    private final Context context;

    public DefaultAppContext(Context context) {
        this.context = context;
    }
}
