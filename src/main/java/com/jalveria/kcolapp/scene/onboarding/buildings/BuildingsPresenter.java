/*
 * Presenter contract for the onboarding buildings screen, whose stop defers to the shared
 * Presenter defaults.
 */
package com.jalveria.kcolapp.scene.onboarding.buildings;

import com.jalveria.kcolapp.scene.Presenter;

public interface BuildingsPresenter extends Presenter {

    final class DefaultImpls {
        public static void stop(BuildingsPresenter presenter) {
            Presenter.BasePresenterDefaults.stop(presenter);
        }
    }
}
