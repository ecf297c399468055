package com.jalveria.kcolapp.scene.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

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
    void setOnLanguageSelected(Function1<? super Integer, Unit> lVar);

    void showError(String str);

    void showLoadingState();

    void showPopupError();

    void showTitle(String str);
}
