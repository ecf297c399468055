package com.jalveria.kcolapp.scene.onboarding;

import com.jalveria.kcolapp.PreferencesCache;
import com.jalveria.kcolapp.profile.ProfileViewModelSource;
import com.jalveria.kcolapp.scene.Presenter;

public final class OnboardingPresenter implements Presenter {
    private final ProfileViewModelSource profileRepository;
    private final PreferencesCache sharedPreferences;
    private final OnboardingActivity view;

    public OnboardingPresenter(ProfileViewModelSource profileRepository, PreferencesCache sharedPreferences,
            OnboardingActivity view) {
        this.profileRepository = profileRepository;
        this.sharedPreferences = sharedPreferences;
        this.view = view;
    }

    @Override
    public void start() {
    }

    /**
     * Users with 24/7 equipment continue to the did-you-know step; everyone else is marked
     * onboarded and sent to main.
     */
    public final void routeToNextScreen() {
        if (profileRepository.is247User()) {
            view.launchDidYouKnow();
        } else {
            // The flag is written before finishing. 24/7 users are not flagged on this path.
            sharedPreferences.putBoolean("onboarding_showed", true);
            view.finishToMain();
        }
    }

    @Override
    public void stop() {
        Presenter.BasePresenterDefaults.stop(this);
    }
}
