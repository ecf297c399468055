/*
 * Hosts the login screen. It reads the launch mode from the starting intent, picks the China or
 * the global login flow, places the matching web login fragment in the single content frame, and
 * wires a presenter to it. The fragment acts as the view and receives its presenter last, once
 * both exist. Every collaborator of the presenter comes from ServiceLocator, and both flows pass
 * the same repositories and services, differing only in the fragment and presenter types.
 */
package com.jalveria.kcolapp.scene.login;

import android.content.Intent;
import android.os.Bundle;

import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.equipment.ApiCacheUtils;
import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.scene.BaseActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LoginActivity extends BaseActivity {
    /**
     * Extra key under which callers put the launch mode string; Companion2.getLaunchModeKey
     * returns this same field.
     */
    public static String launchModeKey = "launch_mode_key";
    public static final Companion Companion2 = new Companion(null);
    private static final String TAG = "KMChinaLogin";
    private static final String WEBVIEW_MODE_DEFAULT = "webview_mode_login";

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getLaunchModeKey() {
            return LoginActivity.launchModeKey;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        String str;
        WebLoginFragment loginView;
        LoginPresenter loginPresenter;
        super.onCreate(bundle);
        setContentView(R.layout.activity_single_fragment);
        Intent intent = getIntent();
        Bundle extras;
        // Falls back to WEBVIEW_MODE_DEFAULT when there is no intent, no extras or no string under
        // launchModeKey. This means str is never null past this point, so the check below cannot
        // fail.
        if (intent == null || (extras = intent.getExtras()) == null || (str = extras.getString(launchModeKey)) == null) {
            str = WEBVIEW_MODE_DEFAULT;
        }
        Intrinsics.checkNotNullExpressionValue(str, "intent?.extras?.getStrin\u2026) ?: WEBVIEW_MODE_DEFAULT");
        AppLogger.instance.logValue(TAG, "LoginActivity.onCreate(): current launch_mode=" + str);
        // China and global builds use different login fragments and presenters
        if (new ApiCacheUtils().isCacheSupported()) {
            AppLogger.instance.logValue(TAG, "LoginActivity.onCreate(): Its China login");
            // After recreation the fragment manager has already restored the fragment into
            // content_frame, so that one is reused. Only a first launch creates and adds a new
            // fragment, which keeps two login fragments from stacking in the frame.
            loginView = (ChinaWebLoginFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (loginView == null) {
                ChinaWebLoginFragment.Companion companion = ChinaWebLoginFragment.Companion;
                Intent intent2 = getIntent();
                Intrinsics.checkNotNullExpressionValue(intent2, "intent");
                // The whole extras bundle is forwarded together with the resolved mode, so the
                // fragment gets the default mode even when the caller sent none.
                loginView = companion.newInstance(intent2.getExtras(), str);
                androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.content_frame, loginView);
                transaction.commit();
            }
            // A fresh presenter is built on every onCreate, including when the fragment was
            // reused, so a restored fragment always ends up with a new presenter.
            loginPresenter = new ChinaLoginPresenter(ServiceLocator.getSessionStore(), ServiceLocator.instance.getContactsRepository(),
                    ServiceLocator.getContentRepository(), ServiceLocator.instance.getEquipmentRepository(), ServiceLocator.instance.getLocationRepository(),
                    ServiceLocator.instance.getNotificationSettingsRepository(), ServiceLocator.instance.getProfileRepository(), ServiceLocator.instance.getSessionController(),
                    ServiceLocator.instance.getReportsRepository(), ServiceLocator.instance.getSearchRepository(), ServiceLocator.getWorkOrdersRepository(),
                    ServiceLocator.instance.getRequestRepairService(), ServiceLocator.instance.getPortfoliosRepository(), loginView, new PreferencesCache(), new ApiCacheUtils());
        } else {
            AppLogger.instance.logValue(TAG, "LoginActivity.onCreate(): Its Global login");
            loginView = (WebLoginFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
            if (loginView == null) {
                WebLoginFragment.Companion companion2 = WebLoginFragment.Companion;
                Intent intent3 = getIntent();
                Intrinsics.checkNotNullExpressionValue(intent3, "intent");
                loginView = companion2.newInstance(intent3.getExtras(), str);
                androidx.fragment.app.FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                transaction2.add(R.id.content_frame, loginView);
                transaction2.commit();
            }
            loginPresenter = new LoginPresenter(ServiceLocator.getSessionStore(), ServiceLocator.instance.getContactsRepository(),
                    ServiceLocator.getContentRepository(), ServiceLocator.instance.getEquipmentRepository(), ServiceLocator.instance.getLocationRepository(),
                    ServiceLocator.instance.getNotificationSettingsRepository(), ServiceLocator.instance.getProfileRepository(), ServiceLocator.instance.getSessionController(),
                    ServiceLocator.instance.getReportsRepository(), ServiceLocator.instance.getSearchRepository(), ServiceLocator.getWorkOrdersRepository(),
                    ServiceLocator.instance.getRequestRepairService(), ServiceLocator.instance.getPortfoliosRepository(), loginView, new PreferencesCache(), new ApiCacheUtils());
        }
        // Runs after either branch, once both the fragment and the presenter exist; this class
        // sets the fragment's presenter nowhere else.
        loginView.setPresenter(loginPresenter);
    }
}
