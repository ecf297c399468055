/*
 * Logs a fixed KMChinaLogin message when called with true and does nothing on false, as a
 * one-argument callback with a single shared instance.
 */
package com.jalveria.kcolapp.scene.onboarding;

import com.jalveria.kcolapp.equipment.AppLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Logs when the profile had to be re-fetched because it was modified
final class ProfileModifiedLogger extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public static final ProfileModifiedLogger instance = new ProfileModifiedLogger();

    ProfileModifiedLogger() {
        super(1);
    }

    @Override
    public Unit invoke(Boolean z) {
        // Unboxes to the primitive overload, so a null argument throws a NullPointerException.
        invoke(z.booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean z) {
        if (z) {
            AppLogger.instance.logValue("KMChinaLogin", "OnboardActivity.onStart(): as profile modified, it was re-fetched from server");
        }
    }
}
