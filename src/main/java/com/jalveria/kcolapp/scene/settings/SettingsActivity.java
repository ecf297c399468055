/*
 * Hosts the settings screen in a single-fragment layout and wires a SettingsPresenter to that
 * fragment on each creation, pulling every dependency from ServiceLocator.
 */
package com.jalveria.kcolapp.scene.settings;

import android.os.Bundle;

import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.scene.BaseActivity;

public final class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_single_fragment);
        SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A fragment is added only when none is found, so after recreation the restored fragment
        // is reused instead of a second one being stacked on top.
        if (settingsFragment == null) {
            settingsFragment = SettingsFragment.Factory.newInstance();
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_frame, settingsFragment);
            transaction.commit();
        }
        // The presenter is rebuilt even for a restored fragment, with the fragment passed in as
        // its view; mask 16384 (bit 14) marks the null fifteenth argument as defaulted.
        settingsFragment.setPresenter(new SettingsPresenterImpl(ServiceLocator.getSessionStore(),
                ServiceLocator.Companion.getContactsRepository(), ServiceLocator.getContentRepository(),
                ServiceLocator.Companion.getEquipmentRepository(), ServiceLocator.Companion.getLocationRepository(),
                ServiceLocator.Companion.getNotificationSettingsRepository(), ServiceLocator.Companion.getProfileRepository(),
                ServiceLocator.Companion.getSessionController(), ServiceLocator.Companion.getReportsRepository(),
                ServiceLocator.Companion.getSearchRepository(), ServiceLocator.getWorkOrdersRepository(),
                ServiceLocator.Companion.getRequestRepairService(), settingsFragment, new PreferencesCache(null, 1, null), null, 16384, null));
    }
}
