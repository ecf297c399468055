/*
 * Declares a provider of an Android Context, together with a process-wide holder for one
 * AppContext. A caller must store an instance through setInstance before getInstance is used.
 * Until then, getInstance throws UninitializedPropertyAccessException instead of returning null.
 */
package com.jalveria.kcolapp;

import android.content.Context;

import kotlin.UninitializedPropertyAccessException;

public interface AppContext {
    Context getContext();

    final class InstanceHolder {
        static final InstanceHolder INSTANCE = new InstanceHolder();

        private InstanceHolder() {
        }

        /**
         * The field is public and static, so it can also be set directly; storing null makes
         * getInstance throw again.
         */
        public static AppContext instance;

        public final AppContext getInstance() {
            AppContext appContext = instance;
            if (appContext != null) {
                return appContext;
            }
            throw new UninitializedPropertyAccessException("lateinit property instance has not been initialized");
        }

        public final void setInstance(AppContext appContext) {
            instance = appContext;
        }
    }

    InstanceHolder holder = InstanceHolder.INSTANCE;
}
