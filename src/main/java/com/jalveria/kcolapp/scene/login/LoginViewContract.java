package com.jalveria.kcolapp.scene.login;

import f.b0;
import f.j0.c.l;

import com.jalveria.kcolapp.scene.MvpView;

public interface LoginViewContract extends MvpView<LoginPresenterContract> {
    void hideLoadingState();

    void onBackPressed();

    void onLoginStarted();

    void onLoginSuccess();

    void onLogoutComplete();

    void onRetryRequested();

    /**
     * Registers a callback that receives the chosen language as an Integer.
     */
    void setOnLanguageSelected(l<? super Integer, b0> lVar);

    void showError(String str);

    void showLoadingState();

    void showPopupError();

    void showTitle(String str);
}
