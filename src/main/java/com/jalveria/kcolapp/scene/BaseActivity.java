/*
 * Common base for the app's activities. It wraps the base context with ViewPump and keeps one
 * static flag telling whether any activity built on it is currently resumed. Its logout closes the
 * activity stack, unregisters from Pushwoosh when push is enabled and handled, and opens the login
 * screen in logout mode.
 */
package com.jalveria.kcolapp.scene;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.jalveria.kcolapp.BuildConfig;
import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.push.PushScreenActivity;
import com.jalveria.kcolapp.scene.login.LoginActivity;
import com.pushwoosh.Pushwoosh;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class BaseActivity extends AppCompatActivity {
    public static final ResumedState companion = new ResumedState((DefaultConstructorMarker) null);
    /**
     * Shared by all subclasses. An outgoing activity is paused before the next one resumes, so the
     * flag is true whenever some subclass instance is in the resumed state.
     */
    private static boolean resumed;

    public static final class ResumedState {
        public ResumedState(DefaultConstructorMarker marker) {
            this();
        }

        private ResumedState() {
        }

        public final boolean isResumed() {
            return BaseActivity.isAnyResumed();
        }
    }

    public static final boolean isAnyResumed() {
        return resumed;
    }

    /**
     * Wrapping the context before it is attached routes view inflation for every subclass through
     * ViewPump.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    public final void logout() {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, before the login screen is started.
        finishAffinity();
        Boolean bool = BuildConfig.isPushEnabled;
        if (bool.booleanValue()) {
            AppLogger.instance.logValue("SwitchOnOffFeatures", "BaseActivity.logout() is called.push enabled. so unregistering to pushwoosh");
            Pushwoosh instance = Pushwoosh.getInstance();
            CharSequence pushToken = instance.getPushToken();
            // Unregister only when a push token is present and the push flag is set
            if (pushToken != null && pushToken.length() != 0 && PushScreenActivity.Companion.isPushHandled()) {
                Pushwoosh.getInstance().unregisterForPushNotifications();
                // Clearing the flag means a later logout skips the unregister call unless the flag
                // is set to true again.
                PushScreenActivity.Companion.setPushHandled(false);
            }
        }
        // The launch-mode extra tells the login screen that a logout opened it.
        Intent startIntent = new Intent(this, LoginActivity.class).putExtra(LoginActivity.Companion2.getLaunchModeKey(), "webview_mode_logout").addFlags(67108864);
        startActivity(startIntent);
    }
}
