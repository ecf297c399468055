/*
 * The activity hosts ProfileEditFragment with a ProfilePresenter built from the profile and
 * content repositories. It also owns a ChinaPhoneChangeUtils for as long as this activity instance
 * lives. The phone-change flow runs both ways: handleMessage starts it with this activity as host,
 * and results of the activities it launches return through onActivityResult, which forwards them.
 */
package com.jalveria.kcolapp.scene.settings.profile;

import android.content.Intent;
import android.os.Bundle;

import com.jalveria.kcolapp.R;
import com.jalveria.kcolapp.equipment.ChinaPhoneChangeUtils;
import com.jalveria.kcolapp.locator.ServiceLocator;
import com.jalveria.kcolapp.scene.BaseActivity;
import com.jalveria.kcolapp.scene.MessageHandler;
import com.jalveria.kcolapp.scene.Refreshable;

/**
 * Edit personal information, opened from settings for a result: ProfileEditFragment sets RESULT_OK
 * when a save closes it. Phone change and verification requests go to ChinaPhoneChangeUtils, whose
 * messages show in this layout's coordinatorLayout.
 */
public final class ProfileActivity extends BaseActivity implements Refreshable, MessageHandler {
    private ChinaPhoneChangeUtils chinaPhoneChangeUtils;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_profile);
        ProfileEditFragment profileFragment = (ProfileEditFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (profileFragment == null) {
            profileFragment = ProfileEditFragment.Factory.newInstance(false);
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, profileFragment).commit();
        }
        profileFragment.setPresenter(new ProfilePresenter(ServiceLocator.instance.getProfileRepository(), ServiceLocator.getContentRepository(), profileFragment));
        // This is created in every onCreate, so it is replaced on recreation along with the
        // presenter.
        this.chinaPhoneChangeUtils = new ChinaPhoneChangeUtils(this, ServiceLocator.getContentRepository(), ServiceLocator.instance.getProfileRepository());
    }

    // The fragment shows the profile itself; there is nothing else on this screen to update.
    @Override
    public void refresh() {
    }

    @Override
    public void handleMessage(String launchMode) {
        // launchMode is passed on unchanged.
        this.chinaPhoneChangeUtils.startPhoneChange(this, launchMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // super runs first, so results of requests started by fragments still reach them.
        super.onActivityResult(requestCode, resultCode, intent);
        // As in onboarding: -455 when the extra is absent, null without an intent.
        Integer phoneChangeResult = intent != null ? Integer.valueOf(intent.getIntExtra("phone_change_result_key", -455)) : null;
        // Results are forwarded whatever their requestCode, so results of unrelated requests reach
        // ChinaPhoneChangeUtils too.
        this.chinaPhoneChangeUtils.onActivityResult(requestCode, resultCode, phoneChangeResult);
    }
}
