/*
 * Short-lived activity that forwards a push message to the right screen and then closes itself.
 * When it is the task root it starts the splash screen; otherwise it brings the main screen
 * forward. Any push data found under the PUSH_RECEIVE_EVENT extra is copied onto the outgoing
 * intent. It also owns a process-wide pushHandled flag, which BaseActivity.logout reads and
 * resets.
 */
package com.jalveria.kcolapp.push;

import android.content.Intent;
import android.os.Bundle;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.scene.BaseActivity;
import com.jalveria.kcolapp.scene.MainActivity;
import com.jalveria.kcolapp.scene.SplashActivity;

public final class PushScreenActivity extends BaseActivity {
    public static final PushHandledState Companion = new PushHandledState();
    /**
     * Static, so one value is shared by every instance, and it is read and written through either
     * the Companion or the static accessors.
     */
    private static boolean pushHandled;

    @Override
    protected void onCreate(Bundle bundle) {
        Intent newIntent;
        super.onCreate(bundle);
        setContentView(R.layout.activity_single_fragment_bar);
        AppLogger.instance.logValue("SwitchOnOffFeatures", "PushScreenActivity.onCreate() is called. Activity that launches either Splash or Main Activity to handle push message");
        // Being task root means no other activity of this task sits below, so the app starts from
        // the splash screen. Otherwise CLEAR_TOP with SINGLE_TOP drops the activities above an
        // existing main screen and reuses that instance.
        if (isTaskRoot()) {
            newIntent = new Intent(this, SplashActivity.class);
        } else {
            newIntent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        Bundle pushBundle = null;
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            Bundle extras = launchIntent.getExtras();
            pushBundle = extras != null ? extras.getBundle("PUSH_RECEIVE_EVENT") : null;
        }
        // The nested bundle's entries are copied flat into the new intent's extras, next to a
        // from-push marker. With no push bundle the target opens with neither.
        if (pushBundle != null) {
            newIntent.putExtra("com.jalveria.kcolapp.EXTRA_FROM_PUSH", true);
            newIntent.putExtras(pushBundle);
        }
        startActivity(newIntent);
        // Finishing here keeps this forwarding screen out of the back stack.
        finish();
    }

    public static final class PushHandledState {
        private PushHandledState() {
        }

        public final boolean isPushHandled() {
            return PushScreenActivity.isPushHandled();
        }

        public final void setPushHandled(boolean z) {
            PushScreenActivity.setPushHandled(z);
        }
    }

    public static final boolean isPushHandled() {
        return pushHandled;
    }

    public static final void setPushHandled(boolean z) {
        pushHandled = z;
    }

}
