package com.jalveria.kcolapp.scene.settings;

import android.os.Bundle;

import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.scene.BaseActivity;

import f.o;

@o(bv = {1, 0, 3}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b\u0007\u0010\bJ\u0019\u0010\u0005\u001a\u00020\u00042\b\u0010\u0003\u001a\u0004\u0018\u00010\u0002H\u0014\u00a2\u0006\u0004\b\u0005\u0010\u0006\u00a8\u0006\t", d2 = {"Lcom/jalveria/kcolapp/scene/settings/SettingsActivity;",
        "Lcom/jalveria/kcolapp/scene/BaseActivity;", "Landroid/os/Bundle;", "savedInstanceState", "", "onCreate",
        "(Landroid/os/Bundle;)V", "<init>", "()V", "app_prodRelease"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_single_fragment);
        SettingsFragment settingsFragment = (SettingsFragment) C().d(R.id.content_frame);
        if (settingsFragment == null) {
            settingsFragment = SettingsFragment.factory.newInstance();
            androidx.fragment.app.o transaction = C().b();
            transaction.b(R.id.content_frame, settingsFragment);
            transaction.h();
        }
        settingsFragment.setPresenter(new SettingsPresenterImpl(ServiceLocator.Companion.getDatabase(),
                ServiceLocator.Companion.getCameraService(), ServiceLocator.Companion.getPreferences(),
                ServiceLocator.Companion.getFileStorage(), ServiceLocator.Companion.getPaymentService(),
                ServiceLocator.Companion.getNotificationHub(), ServiceLocator.Companion.getImageCache(),
                ServiceLocator.Companion.getAccountStore(), ServiceLocator.Companion.getLocalStore(),
                ServiceLocator.Companion.getSessionManager(), ServiceLocator.Companion.getLocationTracker(),
                ServiceLocator.Companion.getRequestRepairManager(), settingsFragment, new PreferencesCache(null, 1, null), null, 16384, null));
    }
}
